/*
 * Dispatches commands from AIR to the Facebook SDK: the first argument names a commands constant
 * and the rest are its parameters. Sharing, login and invites run as separate activities, using
 * three intents that are built on first use and cleared before each launch. Like buttons are kept
 * in a list under ids counted up from zero. App events go through a logger that init creates.
 * Activity results from the AIR wrapper reach the like-button callback manager once it exists.
 * User-property updates report back through the context stored by MyExtension.
 */
package com.dravevel.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravevel.facebook.access.MyLogin;
import com.dravevel.facebook.consts.ShareModels;
import com.dravevel.facebook.graph.Graph;
import com.dravevel.facebook.hashKey.HashKey;
import com.dravevel.facebook.invite.MyInvite;
import com.dravevel.facebook.likeBtn.LikeBtn;
import com.dravevel.facebook.sharing.MyShare;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Validate;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.myflashlab.Conversions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AirCommand implements FREFunction, ActivityResultCallback {
    /**
     * Constant names must match the command strings from AIR exactly, because call resolves them
     * with valueOf; an unknown string throws IllegalArgumentException.
     */
    private enum commands {
        isTestVersion, init, getHashKey, getSdkVersion, createLikeBtn, setPositionLikeBtn, updateLikeBtn, removeLikeBtn, removeAllLikeBtns, isLikeBtnVisible, setLikeBtnVisibility, shareModel_link,
        isLogin, logout, login, graphRequest, getGraphVersion, getToken, getPermissions, getDeclinedPermissions, appInvite,
        appEvents_logPurchase, appEvents_logPushNotificationOpen, appEvents_logEvent, appEvents_setUserId, appEvents_clearUserId, appEvents_updateUserProperties,
    }

    public static Activity SHARE_ACTIVITY;
    public static Activity LOGIN_ACTIVITY;
    public static Activity INVITE_ACTIVITY;

    /**
     * Wrapper around the AIR host activity, used to register this object as an activity result
     * listener.
     */
    private AndroidActivityWrapper _aaw;

    /**
     * isDialogCalled is set once the demo dialog is shown; isDialogClicked is set once OK closes
     * it.
     */
    private boolean isDialogCalled = false;
    private boolean isDialogClicked = false;

    /**
     * Share, login and invite intents are reused across calls; each launch first clears their
     * extras, so values from an earlier request don't carry over.
     */
    private Intent _shareIntent;
    private Intent _loginIntent;
    /**
     * Created together with the like-button list on the first createLikeBtn; until then
     * onActivityResult forwards nothing.
     */
    private CallbackManager _callbackManagerForLikeBtn;
    private Intent _inviteIntent;

    /**
     * Created on the first getGraphVersion.
     */
    private Graph _graph;
    /**
     * Set by init, so the appEvents_log commands need init to have run first.
     */
    private AppEventsLogger _logger;

    /**
     * Buttons in creation order; ids come from _likeBtnCount, which only increases, so removed ids
     * leave gaps and are never handed out again.
     */
    private ArrayList<LikeBtn> _likeBtns;
    private int _likeBtnCount = 0;


    /**
     * Registering here means every result the wrapper reports for the host activity reaches
     * onActivityResult.
     */
    public AirCommand() {
        // add android activity result listener
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        _aaw.addActivityResultListener(this);
    }

    /**
     * The dialog can't be cancelled with back or an outside tap, so only OK closes it.
     */
    private void showTestVersionDialog(FREContext context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context.getActivity());
        dialogBuilder.setTitle("ANE DEMO VERSION");
        dialogBuilder.setMessage("You are using a demo version of this extension! www.ane-vendor.example");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // OK button was clicked
                dialog.dismiss();
                isDialogClicked = true;
            }
        });

        AlertDialog myAlert = dialogBuilder.create();
        myAlert.show();

        isDialogCalled = true;
    }

    public FREObject call(FREContext context, FREObject[] arg) {
        // arg[0] always holds the command name; each command's own parameters start at arg[1].
        String command = Conversions.AirToJava_String(arg[0]);
        FREObject result = null;

        // The intents are built from the activity's application context on the first call of any
        // command, before the switch runs.
        if (_shareIntent == null) {
            _shareIntent = new Intent(context.getActivity().getApplicationContext(), MyShare.class);
        }
        if (_loginIntent == null) {
            _loginIntent = new Intent(context.getActivity().getApplicationContext(), MyLogin.class);
        }
        if (_inviteIntent == null) {
            _inviteIntent = new Intent(context.getActivity().getApplicationContext(), MyInvite.class);
        }

        // Cases that don't assign result, such as init or logout, return null to AIR.
        switch (commands.valueOf(command)) {
            case isTestVersion:
                this.showTestVersionDialog(context);
                break;

            case init:
                // The app id is set before sdkInitialize, so the SDK starts with it; the logger is
                // then made for the same activity.
                FacebookSdk.setApplicationId(Conversions.AirToJava_String(arg[1]));
                FacebookSdk.sdkInitialize(context.getActivity());
                FacebookSdk.setIsDebugEnabled(false);
                _logger = AppEventsLogger.newLogger(context.getActivity());
                break;

            case getHashKey:
                String hashKey = HashKey.GET(context.getActivity());
                result = Conversions.JavaToAir_String(hashKey);
                break;

            case getSdkVersion:
                result = Conversions.JavaToAir_String(FacebookSdk.getSdkVersion());
                break;

            case createLikeBtn:
                // List and callback manager are created together, so a non-null list means the
                // manager exists too.
                if (_likeBtns == null) {
                    _likeBtns = new ArrayList<LikeBtn>();
                    _callbackManagerForLikeBtn = CallbackManager.Factory.create();
                }

                // arg1, arg2, arg3 and arg5 are integers, arg4 and arg6 are strings, and the
                // current counter becomes the button's id.
                LikeBtn likeBtn = new LikeBtn(
                        context.getActivity(),
                        Conversions.AirToJava_Integer(arg[1]),
                        Conversions.AirToJava_Integer(arg[2]),
                        Conversions.AirToJava_Integer(arg[3]),
                        Conversions.AirToJava_String(arg[4]),
                        Conversions.AirToJava_Integer(arg[5]),
                        Conversions.AirToJava_String(arg[6]),
                        _likeBtnCount
                );

                likeBtn.create();
                _likeBtns.add(likeBtn);

                // The id is returned before the increment, so the first button gets 0 and the
                // second gets 1.
                result = Conversions.JavaToAir_Integer(_likeBtnCount);
                _likeBtnCount++;
                break;
            case setPositionLikeBtn:
                int id4 = Conversions.AirToJava_Integer(arg[1]);
                int x = Conversions.AirToJava_Integer(arg[2]);
                int y = Conversions.AirToJava_Integer(arg[3]);

                // An unknown id makes findLikeBtn return null, and the request is ignored.
                LikeBtn likeBtn2 = findLikeBtn(id4);
                if (likeBtn2 != null) {
                    likeBtn2.setPosition(x, y);
                }

                break;
            case updateLikeBtn:
                int id5 = Conversions.AirToJava_Integer(arg[1]);
                LikeBtn likeBtn3 = findLikeBtn(id5);
                if (likeBtn3 != null) {
                    likeBtn3.update(
                            Conversions.AirToJava_Integer(arg[2]),
                            Conversions.AirToJava_String(arg[3]),
                            Conversions.AirToJava_Integer(arg[4])
                    );
                }
                break;
            case removeLikeBtn:
                int id2 = Conversions.AirToJava_Integer(arg[1]);
                LikeBtn likeBtn4 = findLikeBtn(id2);
                if (likeBtn4 != null) {
                    likeBtn4.dispose();
                    // The button is disposed and dropped from the list, but its id is not reused.
                    _likeBtns.remove(likeBtn4);
                }

                break;
            case removeAllLikeBtns:
                if (_likeBtns != null) {
                    // Disposes every button first and then clears the list in one step; the id
                    // counter keeps its value.
                    int lng = _likeBtns.size();
                    for (int i = 0; i < lng; i++) {
                        LikeBtn godamnLikeBtnsIsNotDisposing = _likeBtns.get(i);
                        godamnLikeBtnsIsNotDisposing.dispose();
                    }
                    _likeBtns.clear();
                }
                break;
            case isLikeBtnVisible:
                int id3 = Conversions.AirToJava_Integer(arg[1]);
                LikeBtn likeBtn5 = findLikeBtn(id3);
                if (likeBtn5 != null) {
                    // An unknown id leaves result null rather than false.
                    result = Conversions.JavaToAir_Boolean(likeBtn5.visible);
                }
                break;
            case setLikeBtnVisibility:
                int id6 = Conversions.AirToJava_Integer(arg[1]);
                LikeBtn likeBtn6 = findLikeBtn(id6);
                if (likeBtn6 != null) {
                    likeBtn6.setVisibility(Conversions.AirToJava_Boolean(arg[2]));
                }
                break;
            case shareModel_link:
                String contentURL = Conversions.AirToJava_String(arg[1]);

                // Passing a null Bundle to replaceExtras drops the extras from the previous share
                // before the new ones are added.
                _shareIntent.replaceExtras((Bundle) null);
                _shareIntent.putExtra("SHARE_MODEL", ShareModels.LINK);
                _shareIntent.putExtra("CONTENT_URL", contentURL);

                context.getActivity().startActivity(_shareIntent);
                // true only means the share activity was started; the outcome of the share is not
                // reported here.
                result = Conversions.JavaToAir_Boolean(true);
                break;

            case isLogin:
                // Login status is simply whether the SDK holds a current access token.
                if (AccessToken.getCurrentAccessToken() != null) {
                    result = Conversions.JavaToAir_Boolean(true);
                } else {
                    result = Conversions.JavaToAir_Boolean(false);
                }
                break;

            case login:
                _loginIntent.replaceExtras((Bundle) null);
                // The permissions from arg1, and the arg2 flag saying whether they are publish
                // permissions, go to the login activity as extras.
                _loginIntent.putExtra("PERMISSIONS", Conversions.AirToJava_Array_Type_String(arg[1]));
                _loginIntent.putExtra("IS_PUBLISH_PERMISSION", Conversions.AirToJava_Boolean(arg[2]));

                context.getActivity().startActivity(_loginIntent);
                // true reports only that the login activity was launched, not whether login
                // succeeded.
                result = Conversions.JavaToAir_Boolean(true);
                break;

            case logout:
                LoginManager.getInstance().logOut();
                break;

            case getGraphVersion:
                if (_graph == null) {
                    _graph = new Graph();
                }
                result = Conversions.JavaToAir_String(_graph.getVersion());
                break;

            case getToken:
                // getToken, getPermissions and getDeclinedPermissions read the current token
                // directly, so a login must have happened first.
                result = Conversions.JavaToAir_String(AccessToken.getCurrentAccessToken().getToken());
                break;

            case getPermissions: {
                Set<String> myset = AccessToken.getCurrentAccessToken().getPermissions();
                ArrayList<String> arrayList = new ArrayList<String>();

                // Copies the set into a list for the conversion helper; the order follows the
                // set's iteration order.
                for (String val : myset) {
                    arrayList.add(val);
                }

                result = Conversions.JavaToAir_Array_Type_String(arrayList);
                break;
            }

            case getDeclinedPermissions: {
                Set<String> myset = AccessToken.getCurrentAccessToken().getDeclinedPermissions();
                ArrayList<String> arrayList = new ArrayList<String>();

                for (String val : myset) {
                    arrayList.add(val);
                }

                result = Conversions.JavaToAir_Array_Type_String(arrayList);
                break;
            }

            case appInvite:
                // The invite activity is launched only when the SDK says the dialog can be shown;
                // otherwise false is returned and nothing starts.
                if (AppInviteDialog.canShow()) {
                    _inviteIntent.replaceExtras((Bundle) null);
                    _inviteIntent.putExtra("LINK_URL", Conversions.AirToJava_String(arg[1]));
                    _inviteIntent.putExtra("IMG_URL", Conversions.AirToJava_String(arg[2]));
                    context.getActivity().startActivity(_inviteIntent);
                    result = Conversions.JavaToAir_Boolean(true);
                } else {
                    result = Conversions.JavaToAir_Boolean(false);
                }
                break;

            case appEvents_logPurchase:
                // The arg1 amount becomes a BigDecimal. arg2 must be a currency code that
                // Currency.getInstance accepts, such as USD, or it throws. arg3 is a JSON object
                // of parameters.
                _logger.logPurchase(
                        BigDecimal.valueOf(Conversions.AirToJava_Double(arg[1])),
                        Currency.getInstance(Conversions.AirToJava_String(arg[2])),
                        jsonToBundle(Conversions.AirToJava_String(arg[3]))
                );
                break;
            case appEvents_logPushNotificationOpen:
                _logger.logPushNotificationOpen(
                        jsonToBundle(Conversions.AirToJava_String(arg[1]))
                );
                break;
            case appEvents_logEvent:
                String eventName = Conversions.AirToJava_String(arg[1]);
                double valueToSum = Conversions.AirToJava_Double(arg[2]);
                Bundle bundle = jsonToBundle(Conversions.AirToJava_String(arg[3]));

                // A negative valueToSum means no value. For example, -1 with {} calls
                // logEvent(name), while 2.5 with {"level":"3"} calls logEvent(name, 2.5, bundle).
                // Zero counts as a value.
                if (valueToSum < 0) {
                    if (bundle == null) {
                        _logger.logEvent(eventName);
                    } else {
                        _logger.logEvent(eventName, bundle);
                    }
                } else {
                    if (bundle == null) {
                        _logger.logEvent(eventName, valueToSum);
                    } else {
                        _logger.logEvent(eventName, valueToSum, bundle);
                    }
                }
                break;
            case appEvents_setUserId:
                AppEventsLogger.setUserID(
                        Conversions.AirToJava_String(arg[1])
                );
                break;
            case appEvents_clearUserId:
                AppEventsLogger.clearUserID();
                break;
            case appEvents_updateUserProperties: {
                // The result arrives asynchronously: success, or the SDK's error message, goes to
                // AIR as a status event through MyExtension's stored context.
                AppEventsLogger.updateUserProperties(
                        jsonToBundle(Conversions.AirToJava_String(arg[1])),
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                if (response.getError() != null) {
                                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onUpdateUserPropertiesError", response.getError().getErrorMessage());
                                } else {
                                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onUpdateUserPropertiesSuccess", "");
                                }
                            }
                        }

                );
                break;
            }
        }

        return result;
    }

    /**
     * Receives every activity result that the AIR wrapper reports to this listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // the callback manager only exists once a like button has been created
        if (_callbackManagerForLikeBtn != null) {
            _callbackManagerForLikeBtn.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Searches the list in order and returns the first button with a matching id, or null. The
     * list must exist, which only createLikeBtn ensures.
     */
    private LikeBtn findLikeBtn(int id) {
        int lng = _likeBtns.size();
        for (int i = 0; i < lng; i++) {
            LikeBtn result = _likeBtns.get(i);
            if (result.id == id) {
                return result;
            }
        }

        return null;
    }

    /**
     * Returns null for a null string, exactly "{}", or a string that is not a JSON object.
     * Otherwise it copies each value as a string.
     */
    private Bundle jsonToBundle(String jsonStr) {
        Bundle parameters = null;

        // Only the exact text {} is rejected. " {}" with a leading space still parses and yields
        // an empty Bundle, not null. {"a":1} yields a=1 as a string.
        if (jsonStr != null && !"{}".equals(jsonStr)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(jsonStr);
            } catch (JSONException e) {
                return null;
            }

            parameters = new Bundle();
            Iterator<String> iter = obj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    // A key whose value can't be read as a string is skipped, and the remaining
                    // keys are still copied.
                    parameters.putString(key, obj.getString(key));
                } catch (JSONException e) {
                }
            }
        }

        return parameters;
    }

    /**
     * Custom tabs count as allowed only when both checks pass; each failed check logs separately,
     * so both messages can appear in one call.
     */
    private boolean isCustomTabsAllowed(Context context) {
        boolean isCustomTabsAllowed = true;

        if (isChromeCustomTabsSupported(context) == false) {
            Log.d("FACEBOOK", "isChromeCustomTabsSupported false");
            isCustomTabsAllowed = false;
        }

        if (Validate.hasCustomTabRedirectActivity(context) == false) {
            Log.d("FACEBOOK", "hasCustomTabRedirectActivity false");
            isCustomTabsAllowed = false;
        }

        return isCustomTabsAllowed;
    }

    private boolean isChromeCustomTabsSupported(Context context) {
        // Asks the package manager whether the Chrome package offers a service for the custom tabs
        // action; a null or empty result means not supported.
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        serviceIntent.setPackage("com.android.chrome");

        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        return resolveInfos != null && !resolveInfos.isEmpty();
    }
}
