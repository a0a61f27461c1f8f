/*
 * Wraps the billing service behind a callback API: startSetup must succeed before
 * launchPurchaseFlow, queryInventoryAsync or consumeAsync, which otherwise throw
 * IllegalStateException. Those three share one busy flag, set by flagStartAsync and cleared by
 * flagEndAsync, so a request made while another runs throws IabAsyncInProgressException. Queries
 * and consumes run as a Runnable posted to the main-thread handler; a purchase instead stores its
 * request code, item type and listener, which handleActivityResult reads when the result arrives.
 * Outcomes are reported as IabResult values built from the service's response codes or from this
 * class's negative codes.
 */
package com.dravevel.inAppBilling.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import nativeTestInAppBilling.ExConsts;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (version 3). One asynchronous operation runs at a
 * time; its listener is called on the main thread. Each purchase's signature is checked against
 * the public key unless ExConsts.IGNORE_SECURITY is set.
 */
public class IabHelper
{
	/**
	 * Codes 0 and 3 are the service's own; the negative codes below are produced by this helper
	 * for failures detected on its side.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;
	public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

	/**
	 * Item types sent to the service; subs is only queried or bought when setup found
	 * subscriptions supported.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	/**
	 * Bundle keys of the service's requests and replies; GET_SKU_DETAILS_ITEM_LIST is the only one
	 * this helper writes, the rest it reads.
	 */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	/**
	 * Called either from onServiceConnected or, when no billing service resolves, directly inside
	 * startSetup.
	 */
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	/**
	 * Gets the inventory even on failure; it then holds whatever earlier steps added before the
	 * failing one.
	 */
	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/** Like QueryInventoryFinishedListener, and also hands back the SKU that the query was for. */
	public interface QueryInventoryFinishedListener2
	{
		void onQueryInventoryFinished2(IabResult result, Inventory inv, String sku);
	}

	/**
	 * info is null on every failure; on success it is the parsed purchase whose signature passed
	 * verifyPurchase.
	 */
	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * Gets back the same Purchase object passed to consumeAsync, with the result of consuming it.
	 */
	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** Thrown when an asynchronous operation is asked for while another one runs. */
	public static class IabAsyncInProgressException extends Exception
	{
		public IabAsyncInProgressException(String message)
		{
			super(message);
		}
	}

	/**
	 * mDebugLog gates only logDebug; verification warnings and errors are logged under mDebugTag
	 * whatever its value.
	 */
	private boolean mDebugLog = false;
	private String mDebugTag = "IabHelper";
	/**
	 * mSetupDone becomes true only after in-app billing support is confirmed, and false again on
	 * dispose.
	 */
	private boolean mSetupDone = false;
	private boolean mSubscriptionsSupported = false;
	/**
	 * mAsyncInProgress and mAsyncOperation form the shared busy flag; flagStartAsync and
	 * flagEndAsync change them under this object's lock.
	 */
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";
	private Context mContext;
	/**
	 * Null until the service connects, and again after a disconnect or dispose.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Bound to the main looper, so posted queries and consumes run on the main thread whichever
	 * thread called them.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Base64 X.509 public key, decoded anew on each verification.
	 */
	private String mSignatureBase64;

	/**
	 * These three describe the one pending purchase; handleActivityResult matches against
	 * mRequestCode and clears mPurchaseListener when it handles the result.
	 */
	private int mRequestCode;
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey)
	{
		// Only the application context is kept, so the helper holds no reference to the caller's
		// activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag)
	{
		mDebugLog = enable;
		mDebugTag = tag;
	}

	private void logDebug(String msg)
	{
		if (mDebugLog) Log.d(mDebugTag, msg);
	}

	/** Binds Google Play's billing service and checks that it supports in-app billing. */
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		// Only a successful setup blocks a repeat call; a failed one leaves mSetupDone false.
		if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");

		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				logDebug("Billing service disconnected.");
				// Only the service reference is dropped; mSetupDone keeps its value.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				String packageName = mContext.getPackageName();
				try
				{
					// 3 is the billing API version used on every service call here; in-app support
					// is required, while subscription support is optional and only recorded.
					int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK)
					{
						listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
						return;
					}
					mSubscriptionsSupported = mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
					// Set only here, after both checks pass and before the listener is told of
					// success.
					mSetupDone = true;
				}
				catch (RemoteException e)
				{
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
					return;
				}
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		};

		// Restricting the intent to the store's package means only that package's service can
		// match and be bound.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When nothing resolves, the listener is called synchronously, before startSetup returns.
		List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
		if (services != null && !services.isEmpty())
		{
			mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		}
		else
		{
			// Cleared so that dispose later skips unbindService for a connection that was never
			// bound.
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/** Unbinds the service; the helper can't be used after this. */
	public void dispose() throws IabAsyncInProgressException
	{
		// Refuses while an operation runs, so a posted Runnable or pending purchase result never
		// meets a nulled context or service.
		if (mAsyncInProgress)
			throw new IabAsyncInProgressException("Can't dispose because an async operation (" + mAsyncOperation + ") is in progress.");
		logDebug("Disposing.");
		mSetupDone = false;
		// Unbinds only when a binding was started and the helper is not yet disposed; a second
		// dispose just logs and clears already-null fields.
		if (mServiceConn != null && mContext != null) mContext.unbindService(mServiceConn);
		mContext = null;
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	public boolean subscriptionsSupported()
	{
		return mSubscriptionsSupported;
	}

	/**
	 * Asks Google Play to buy the SKU; the answer comes to handleActivityResult, which the
	 * activity given here must call from its onActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException
	{
		// The setup check comes first, so an unset helper throws without touching the busy flag.
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");

		// Each early failure clears the busy flag before calling the listener, so the listener may
		// start another operation at once.
		if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported)
		{
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
			return;
		}

		try
		{
			logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
			// extraData goes to the service unchanged; a non-OK code in the reply ends the flow
			// with that code.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
			int response = getResponseCodeFromBundle(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}

			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// Stored before the intent is sent so that handleActivityResult can match a result
			// arriving afterwards.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mPurchasingItemType = itemType;
			// The busy flag stays set on this path; only handleActivityResult clears it, once the
			// matching result arrives.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (SendIntentException e)
		{
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
		catch (RemoteException e)
		{
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	/** True when the result is the answer to the purchase flow that this helper started. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Needs both the matching request code and a pending listener, so a foreign or repeated
		// result returns false and leaves all state alone.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;

		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Listener cleared and flag ended before the listener runs, so it can start the next
		// operation.
		mPurchaseListener = null;
		flagEndAsync();

		IabResult result;
		Purchase purchase = null;
		if (data == null)
		{
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		}
		else
		{
			// A missing RESPONSE_CODE extra counts as OK, as getResponseCodeFromBundle reads it.
			int responseCode = getResponseCodeFromBundle(data.getExtras());
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

			// Outcomes: RESULT_OK with code 0 parses and verifies; RESULT_OK with any other code,
			// such as 3, reports that code; RESULT_CANCELED reports -1005 whatever the code; any
			// other result code reports -1006.
			if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK)
			{
				if (purchaseData == null || dataSignature == null)
				{
					result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
				}
				else
				{
					try
					{
						// The Purchase is built before verification so the failure message can
						// name its SKU, and is then dropped on failure.
						purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
						if (verifyPurchase(purchaseData, dataSignature))
						{
							result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
						}
						else
						{
							result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
							purchase = null;
						}
					}
					catch (JSONException e)
					{
						result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
					}
				}
			}
			else if (resultCode == Activity.RESULT_OK)
			{
				result = new IabResult(responseCode, "Problem purchasing item.");
			}
			else if (resultCode == Activity.RESULT_CANCELED)
			{
				result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
			}
			else
			{
				result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** Queries the owned purchases, and with querySkuDetails the details of those and of moreSkus. */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) throws IabAsyncInProgressException
	{
		queryAsync(querySkuDetails, moreSkus, listener, null, null);
	}

	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) throws IabAsyncInProgressException
	{
		queryAsync(querySkuDetails, null, listener, null, null);
	}

	/** The same query, whose listener also gets the SKU it was asked for. */
	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener2 listener, String sku) throws IabAsyncInProgressException
	{
		queryAsync(querySkuDetails, null, null, listener, sku);
	}

	/**
	 * The public overloads fill one of listener and listener2 and pass null for the other; the
	 * Runnable calls listener2 whenever listener is null.
	 */
	private void queryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener, final QueryInventoryFinishedListener2 listener2, final String sku) throws IabAsyncInProgressException
	{
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		// The Runnable runs on the main looper after this method returns, so the listener is never
		// called from inside queryInventoryAsync, and the service calls also run on that thread.
		mHandler.post(new Runnable()
		{
			public void run()
			{
				Inventory inv = new Inventory();
				IabResult result = queryInventory(inv, querySkuDetails, moreSkus);
				// Flag cleared before the listener runs, so the listener may start another
				// operation.
				flagEndAsync();
				if (listener != null) listener.onQueryInventoryFinished(result, inv);
				else listener2.onQueryInventoryFinished2(result, inv, sku);
			}
		});
	}

	private IabResult queryInventory(Inventory inv, boolean querySkuDetails, List<String> moreSkus)
	{
		try
		{
			// Steps stop at the first non-OK code: if in-app purchases come back OK but their
			// details query returns 3, subscriptions are never queried and the result carries 3.
			int response = queryPurchases(inv, ITEM_TYPE_INAPP);
			if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
				response = querySkuDetails(ITEM_TYPE_INAPP, inv, moreSkus);
			if (response == BILLING_RESPONSE_RESULT_OK && mSubscriptionsSupported)
			{
				// Subscription details are asked only for owned subscription SKUs; moreSkus
				// applies to the in-app query alone.
				response = queryPurchases(inv, ITEM_TYPE_SUBS);
				if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails)
					response = querySkuDetails(ITEM_TYPE_SUBS, inv, null);
			}
			return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory (querying owned items or prices).");
		}
		catch (RemoteException e)
		{
			// Either exception ends the whole query; items added by earlier steps stay in inv.
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		}
		catch (JSONException e)
		{
			return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
	}

	/** Adds the owned purchases whose signature holds; answers a verification failure if any doesn't. */
	private int queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException
	{
		logDebug("Querying owned items, item type: " + itemType);
		// The last argument is passed as null and no further call follows, so this one reply is
		// all that is read.
		Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), itemType, null);
		int response = getResponseCodeFromBundle(ownedItems);
		if (response != BILLING_RESPONSE_RESULT_OK) return response;

		ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
		ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
		// A missing list makes the reply a bad response even when its code is OK.
		if (purchaseDataList == null || signatureList == null) return IABHELPER_BAD_RESPONSE;

		boolean verificationFailed = false;
		// Lists are paired by index; a failed signature skips only that item, so with three items
		// where the second fails, two are added and the result is -1003.
		for (int i = 0; i < purchaseDataList.size(); ++i)
		{
			if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i)))
			{
				inv.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i)));
			}
			else
			{
				Log.w(mDebugTag, "Purchase signature verification **FAILED**. Not adding item.");
				verificationFailed = true;
			}
		}
		return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
	}

	private int querySkuDetails(String itemType, Inventory inv, List<String> moreSkus) throws RemoteException, JSONException
	{
		// Starts from the owned SKUs of this type and appends moreSkus without duplicates: owned
		// [a] with moreSkus [a, b] queries [a, b].
		ArrayList<String> skuList = new ArrayList<String>(inv.getAllOwnedSkus(itemType));
		if (moreSkus != null)
			for (String sku : moreSkus)
				if (!skuList.contains(sku)) skuList.add(sku);
		// No service call when there is nothing to ask about.
		if (skuList.isEmpty()) return BILLING_RESPONSE_RESULT_OK;

		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
		Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), itemType, querySkus);
		// Without a details list, an OK or absent code is turned into a bad response, so a missing
		// list is never reported as success.
		if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST))
		{
			int response = getResponseCodeFromBundle(skuDetails);
			return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
		}
		for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST))
			inv.addSkuDetails(new SkuDetails(itemType, json));
		return BILLING_RESPONSE_RESULT_OK;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException
	{
		checkSetupDone("consume");
		flagStartAsync("consume");
		mHandler.post(new Runnable()
		{
			public void run()
			{
				IabResult result;
				// A null or empty token fails with -1007 without calling the service.
				String token = purchase.getToken();
				String sku = purchase.getSku();
				if (token == null || token.equals(""))
				{
					result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + sku);
				}
				else
				{
					try
					{
						int response = mService.consumePurchase(3, mContext.getPackageName(), token);
						result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + sku : "Error consuming sku " + sku);
					}
					catch (RemoteException e)
					{
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
					}
				}
				// Flag cleared before the listener runs, as in the query path, so the listener can
				// chain another operation.
				flagEndAsync();
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/** Checks the signature of the purchase data against the public key given to the helper. */
	private boolean verifyPurchase(String signedData, String signature)
	{
		// When this flag is set every purchase passes, whatever its signature.
		if (ExConsts.IGNORE_SECURITY) return true;
		try
		{
			// Malformed Base64 (IllegalArgumentException) or a bad key is caught below and counts
			// as a failed check rather than an exception.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the UTF-8 bytes of the purchase JSON exactly as received.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (GeneralSecurityException | IllegalArgumentException | UnsupportedEncodingException e)
		{
			Log.e(mDebugTag, "Signature verification failed: " + e);
			return false;
		}
	}

	private static int getResponseCodeFromBundle(Bundle b)
	{
		// An absent bundle or key reads as OK; Integer is returned as is, Long is narrowed to int
		// (0L becomes 0), and any other type throws.
		Object o = b == null ? null : b.get(RESPONSE_CODE);
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		if (o instanceof Integer) return (Integer) o;
		if (o instanceof Long) return (int) ((Long) o).longValue();
		throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
	}

	private void checkSetupDone(String operation)
	{
		if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
	}

	/**
	 * synchronized so that two threads cannot both see the flag clear and start at once.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException
	{
		if (mAsyncInProgress)
			throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
		mAsyncOperation = operation;
		mAsyncInProgress = true;
		logDebug("Starting async operation: " + operation);
	}

	private synchronized void flagEndAsync()
	{
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}
}
