/*
 * Bridges an AIR runtime to in-app billing: call() reads a command name from params[0] and runs
 * init, payment, purchase queries, consumption, the install-source lookup or a demo dialog. Most
 * results return asynchronously as status events on MyExtension.AS3_CONTEXT, dispatched from the
 * listener fields. The IabHelper lives in static _billing, which is set only after setup succeeds,
 * so getPurchases, consume and getPurchaseInfo all need a successful init first. A purchase runs
 * doPayment (records SKU and billing type, starts MyPurchase), then getPurchaseInfo, then
 * toGetPurchasesInfo; for billing type 1 it continues through toGetPurchasesThenConsumeOne and
 * onConsumeFinished. A non-null _currProductInfo marks that such a purchase flow, not a standalone
 * consume, is running.
 */
package com.dravevel.inAppBilling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravevel.inAppBilling.utils.IabHelper;
import com.dravevel.inAppBilling.utils.IabResult;
import com.dravevel.inAppBilling.utils.Inventory;
import com.dravevel.inAppBilling.utils.MyPurchase;
import com.dravevel.inAppBilling.utils.Purchase;
import com.dravevel.inAppBilling.utils.SkuDetails;
import com.myflashlab.Conversions;

import java.util.ArrayList;
import java.util.List;

import nativeTestInAppBilling.ExConsts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirCommand implements FREFunction
{
    /**
     * Reassigned on every call() so the static getPurchaseInfo can reach the instance listener
     * toGetPurchasesInfo; it stays null until call() has run once.
     */
    private static AirCommand _thisReference;
    private Activity _flashActivity;
    private Intent _purchaseIntent;
    
    // You will need this in your dispose function
    private static IabHelper _billing;
    public static Activity PURCHASE_ACTIVITY;
    
    /**
     * Set by init from params[2]; it is both the list of IDs requested during setup and the order
     * of entries in the onInitSuccess result.
     */
    private ArrayList<String> _productIDs;
    
    /**
     * Constant names must match the command strings exactly, because call() maps them with
     * valueOf, which throws IllegalArgumentException for any other name.
     */
    private enum commands {
    	isTestVersion,	init,	dispose,	getPurchases,	doPayment,	consume,	fromWhereTheAppHasBeenInstalled,
    }
    
    IabHelper.QueryInventoryFinishedListener mGotInventoryListenerForProductDetails = new IabHelper.QueryInventoryFinishedListener()
    {
       public void onQueryInventoryFinished(IabResult result, Inventory inventory)
       {
    	   if(result.isFailure())
    	   {
    		   MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onInitFail", result.getMessage());
    	   }
    	   else
    	   {
    		   JSONArray jsonArr = new JSONArray();
    		   
    		   // Iterates the requested IDs rather than the inventory, so the result follows the
    		   // _productIDs order and IDs the store does not know are skipped.
    		   for (int i = 0; i < _productIDs.size(); i++)
    		   {
        		   SkuDetails productDetails = inventory.getSkuDetails(_productIDs.get(i));
        		   
        		   if (productDetails != null)
        		   {
        			   jsonArr.put(productDetails.toJsonObj());
        			   toTrace("mGotInventoryListenerForProductDetails, productDetails" + productDetails.toString());
        		   }
        		   else
        		   {
        			   if (ExConsts.DEBUGGING) Log.i("IN_APP_BILLING", "BAD PRODUCT ID!");
        		   }
    		   }
    		   
    		   // If none matched, for example three IDs all unknown to the store, init reports
    		   // onInitFail even though billing setup itself succeeded.
    		   if (jsonArr.length() < 1)
    		   {
				   MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onInitFail", "No product match found on server!");
    		   }
    		   else
    		   {
				   MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onInitSuccess", jsonArr.toString());
    		   }
        	   
    	   }
      }
    };
    
    /**
     * Stored by doPayment and cleared when a purchase flow ends with a success or partial-success
     * event.
     */
    private String _currProductID;
    /**
     * Built from the purchase JSON in toGetPurchasesInfo; while non-null, the consume listeners
     * report purchase events instead of consume events.
     */
    private JSONObject _currProductInfo;
    /**
     * The doPayment billing type: 0 or 1 for a product, 2 for a subscription; 1 also makes the
     * purchase be consumed before success is reported.
     */
    private int _currBillingType;

    
    // call this method after a product is purchased to query its remaining info
    // (if it is a consumable type, it will be consumed as well)
    // an "onPurchaseSuccess" event is dispatched once the info is available
    public static void getPurchaseInfo(String sku)
    {
        // now we need to query the database, to get other info of the _currProductID that is already purchased
		try {
        // Needs _thisReference from an earlier call() and a _billing from a successful init.
        _billing.queryInventoryAsync(true, _thisReference.toGetPurchasesInfo, sku);

		} catch (IabHelper.IabAsyncInProgressException e2) {
			toTrace( e2.getMessage() );
		}
    }
    
    
    
    // This listener is registered on QueryInventory as well. You will be able to get
    // all the extra info that you need from here
	IabHelper.QueryInventoryFinishedListener toGetPurchases = new IabHelper.QueryInventoryFinishedListener()
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			toTrace("-------- toGetPurchases --------");
			
			toTrace("$result.isFailure() = " + result.isFailure());
			
			if (result.isFailure())
			{
				MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onPurchaseQueryFailed", result.getMessage());
			}
			else
			{
				toTrace("toGetPurchases 01");
				
				List<Purchase> allPurchases = inventory.getAllPurchases();
				Purchase currPurchase;
				
				toTrace("toGetPurchases 02, allPurchases.size() = " + allPurchases.size());
				
				JSONArray jsonArr = new JSONArray();

				for (int i=0; i<allPurchases.size(); i++)
				{
					currPurchase = allPurchases.get(i);

					try
					{
						toTrace("/t toGetPurchases getOriginalJson() = " + currPurchase.getOriginalJson());
						
						JSONObject obj = new JSONObject(currPurchase.getOriginalJson());
						
						// The purchase JSON's boolean "type" field maps to billingType 0 when true
						// and 2 otherwise, so a purchase made with type 1 is reported here as 0.
						if (obj.getBoolean("type") == true)
						{
							obj.put("billingType", 0);
						}
						else
						{
							obj.put("billingType", 2);
						}
						
						jsonArr.put( obj );
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				toTrace("toGetPurchases 03, loop dinished");
				
				MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onPurchaseQuerySuccess", jsonArr.toString());
			}
			
			toTrace("-------------------------");
		}
	};

	// This listener is registered on QueryInventory as well. You will be able to get
    // all the extra info that you need from here
	IabHelper.QueryInventoryFinishedListener2 toGetPurchasesInfo = new IabHelper.QueryInventoryFinishedListener2()
	{
		public void onQueryInventoryFinished2(IabResult result, Inventory inventory, String sku)
		{
			toTrace("-------- toGetPurchasesInfo --------");
			
			toTrace("$result.isFailure() = " + result.isFailure());
			
			if (result.isFailure())
			{
				toTrace("$result.getMessage() = " + result.getMessage());
				
				MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onRareErrorOccured", result.getMessage());
			}
			else
			{
				Purchase purchase = inventory.getPurchase(sku);
				
				if (purchase != null)
				{
					try {
						_currProductInfo = new JSONObject(purchase.getOriginalJson());
						// Attaches the billing type chosen in doPayment, so AIR sees the same
						// value it passed in.
						_currProductInfo.put("billingType", _currBillingType);
						
						toTrace("purchase != null, getSignature() = " + purchase.getSignature() + "_currBillingType = " + _currBillingType);
						
						// For type 1 the success event waits until consumption finishes;
						// _currProductInfo stays set so the consume listeners know a purchase flow
						// is running.
						if (_currBillingType == 1)
						{
							toTrace("toGetPurchasesThenConsumeOne" + " $sku = " + sku);

							try {
							_billing.queryInventoryAsync(true, toGetPurchasesThenConsumeOne, sku);
							
							} catch (IabHelper.IabAsyncInProgressException e) {
								toTrace( e.getMessage() );
							}
						}
						else
						{
							toTrace("_currProductInfo = " + _currProductInfo.toString());

							MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onPurchaseSuccess", _currProductInfo.toString());
							// Clearing both fields ends the purchase flow, so a later standalone
							// consume reports onConsumeSuccess or onConsumeFailed.
							_currProductInfo = null;
							_currProductID = null;
						}
						
					} catch (org.json.JSONException e) {
						
						toTrace("purchase != null BUT: " + e.getMessage());
						
						e.printStackTrace();
					}
				}
				else
				{
					toTrace("purchase == null");
					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onRareErrorOccured", "purchaseNotFound");
				}
			}
		}
	};
	
	// QueryInventoryFinishedListener2 : used when we want to catch the $sku
	IabHelper.QueryInventoryFinishedListener2 toGetPurchasesThenConsumeOne = new IabHelper.QueryInventoryFinishedListener2()
	{
		public void onQueryInventoryFinished2(IabResult result, Inventory inventory, String sku)
		{
			toTrace("---------- toGetPurchasesThenConsumeOne --------");
			
			toTrace("isFailure = " + result.isFailure());
			
			if (result.isFailure())
			{
				// During a purchase flow the purchase itself already went through, so a failed
				// inventory query reports onPurchaseSuccessPartially with the product info rather
				// than onConsumeFailed.
				if (_currProductInfo == null)
				{
					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onConsumeFailed", result.getMessage());
				}
				else
				{
					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onPurchaseSuccessPartially", _currProductInfo.toString());
					_currProductInfo = null;
					_currProductID = null;
				}
			}
			else
			{
				Purchase purchase = inventory.getPurchase(sku);
				
				if (purchase != null)
				{
					toTrace("toGetPurchasesThenConsumeOne, purchase != null, now calling: _billing.consumeAsync");
					try {
					// The consume outcome arrives in onConsumeFinished.
					_billing.consumeAsync(purchase, onConsumeFinished);
					
					} catch (IabHelper.IabAsyncInProgressException e) {
						toTrace( e.getMessage() );
					}
				}
				else
				{
					toTrace("toGetPurchasesThenConsumeOne, purchase == null");
					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onRareErrorOccured", "purchaseNotFound");
				}
			}
		}
	};

	IabHelper.OnConsumeFinishedListener onConsumeFinished = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			toTrace("------- onConsumeFinished... -----------");
			
			toTrace("isSuccess = " + result.isSuccess());
			
			// Four outcomes: success and failure each split on whether a purchase flow is running,
			// giving onPurchaseSuccess, onConsumeSuccess, onPurchaseSuccessPartially or
			// onConsumeFailed.
			if (result.isSuccess())
			{
				if (_currProductInfo == null)
				{
					toTrace("isSuccess, _currProductInfo == null");
					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onConsumeSuccess", "");
				}
				else
				{
					toTrace("isSuccess, _currProductInfo = " + _currProductInfo.toString());
					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onPurchaseSuccess", _currProductInfo.toString());
					_currProductInfo = null;
					_currProductID = null;
				}
			}
			else
			{
				if (_currProductInfo == null)
				{
					toTrace("!isSuccess, _currProductInfo == null");
					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onConsumeFailed", result.getMessage());
				}
				else
				{
					toTrace("!isSuccess, _currProductInfo = " + _currProductInfo.toString());
					MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onPurchaseSuccessPartially", _currProductInfo.toString());
					_currProductInfo = null;
					_currProductID = null;
				}
			}
		}
	};	
	
	/**
	 * Set once the demo dialog has been shown; isDialogClicked is set when its OK button is
	 * pressed.
	 */
	private boolean isDialogCalled = false;
	private boolean isDialogClicked = false;
	@Override
	public FREObject call(FREContext context, FREObject[] params)
	{
		_thisReference = this;
		
		FREObject theReturnedResult = null;
		String command = Conversions.AirToJava_String(params[0]);
		_flashActivity = context.getActivity();
		
		// Built once per instance and reused; doPayment replaces its extras on each payment.
		if (_purchaseIntent == null)
		{
			_purchaseIntent = new Intent(_flashActivity.getApplicationContext(), MyPurchase.class);
		}
		
		toTrace("command: "  + command);
		
		switch ( commands.valueOf(command) )
		{
			case isTestVersion:
				showTestVersionDialog();
				break;
				
			// init
			case init:
			
				ExConsts.IGNORE_SECURITY = Conversions.AirToJava_Boolean(params[3]);
				ExConsts.DEBUGGING = Conversions.AirToJava_Boolean(params[3]);
				ExConsts.THE_TARGET_MARKET = Conversions.AirToJava_Integer(params[4]);
				
				// Must be assigned before toInit, because the setup callback queries these IDs.
				_productIDs = Conversions.AirToJava_Array_Type_String(params[2]);
				
				// params[1] is passed to IabHelper as the public key.
				toInit(_flashActivity, Conversions.AirToJava_String(params[1]));
				
				toTrace("command init: IGNORE_SECURITY = " + ExConsts.IGNORE_SECURITY + "THE_TARGET_MARKET = " + ExConsts.THE_TARGET_MARKET + "_productIDs = " + _productIDs);
				break;
			
			// dispose
			case dispose:
				toDispose();
				break;
				
			// getPurchases
			case getPurchases:
				// Just asking for the purchases
				try {
					// Needs _billing from a successful init; the result arrives in toGetPurchases
					// as onPurchaseQuerySuccess or onPurchaseQueryFailed.
					_billing.queryInventoryAsync(true, toGetPurchases);

				} catch (IabHelper.IabAsyncInProgressException e2) {
					toTrace( e2.getMessage() );
				}
				break;
				
			// doPayment
			case doPayment:
				// params[1] = billing type , params[2] = product id , params[3] = payload
				
				// clear the extras left from a previous payment
				_purchaseIntent.replaceExtras((Bundle)null);
				
				int billingType = Conversions.AirToJava_Integer(params[1]);
				
				// Types 0 and 1 launch a product purchase with request code 10001 and type 2 a
				// subscription with 10002; any other value adds neither TYPE nor REQUEST_CODE.
				if (billingType == 0 || billingType == 1)
				{
					_purchaseIntent.putExtra("TYPE", true);		// true=PRODUCT , false=SUBSCRIPTION
					_purchaseIntent.putExtra("REQUEST_CODE", 10001);
				}
				else if (billingType == 2)
				{
					_purchaseIntent.putExtra("TYPE", false);		// true=PRODUCT , false=SUBSCRIPTION
					_purchaseIntent.putExtra("REQUEST_CODE", 10002);
				}

				_purchaseIntent.putExtra("SKU", Conversions.AirToJava_String(params[2]));
				_purchaseIntent.putExtra("PAYLOAD", Conversions.AirToJava_String(params[3]));
				
				_currProductID = Conversions.AirToJava_String(params[2]);
				_currBillingType = billingType;
				
				// Returns true as soon as the Activity is started; the purchase outcome only
				// arrives later through the events.
				_flashActivity.startActivity(_purchaseIntent);
				
				theReturnedResult = Conversions.JavaToAir_Boolean(true);
				break;
				
			// consume
			case consume:
				// params[1] = sku
				try {
					// Unless a purchase flow is running, _currProductInfo is null here, so the
					// result comes back as onConsumeSuccess or onConsumeFailed.
					_billing.queryInventoryAsync(true, toGetPurchasesThenConsumeOne, Conversions.AirToJava_String(params[1]));
					
				} catch (IabHelper.IabAsyncInProgressException e2) {
					toTrace( e2.getMessage() );
				}
				break;
				
			case fromWhereTheAppHasBeenInstalled:
				// PackageManager returns null when no installer is recorded for the app, for
				// example after a side-loaded install.
				theReturnedResult = Conversions.JavaToAir_String( fromWhereTheAppHasBeenInstalled() );
				break;
		}
		return theReturnedResult;
	}
	
	private void showTestVersionDialog()
	{
		AlertDialog.Builder myDialogBuilder = new AlertDialog.Builder(_flashActivity);
	    			
		myDialogBuilder.setTitle("ANE DEMO VERSION");
		myDialogBuilder.setMessage("You are using a demo version of this extension! www.sample-vendor.example");
		// Not cancelable, so only the OK button closes the dialog.
		myDialogBuilder.setCancelable(false);
		
		myDialogBuilder.setPositiveButton("OK",
	           			
		new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
				isDialogClicked = true;
			}
		});
		AlertDialog myAlert = myDialogBuilder.create();
		myAlert.show();
			
		isDialogCalled = true;
	}
	
	private void toInit(Activity theActivity, String publicKey)
	{
		// Init does nothing once _billing exists, so a repeated init sends no second onInit event;
		// _billing is set only when setup ends, so an init made while setup is running starts
		// another helper.
		if (_billing == null)
		{
		    toTrace("toInit - Started");
			
	 	    final IabHelper billing = new IabHelper(theActivity, publicKey);

	 	    billing.enableDebugLogging(ExConsts.DEBUGGING, "IN_APP_BILLING");
			
		    billing.startSetup(new IabHelper.OnIabSetupFinishedListener()
			{
				public void onIabSetupFinished(IabResult result)
				{
				    toTrace("toInit - onIabSetupFinished");
					
					if ( result.isSuccess() )
				    {
					    toTrace("toInit - onIabSetupFinished - isSuccess");
				        if ( isGooglePlayAvailable() )
				        {
						    toTrace("toInit - onIabSetupFinished - isSuccess - isGooglePlayAvailable");
				            // The helper becomes visible to the other commands only after setup
				            // succeeded and a store package was found.
				            _billing = billing;
				            _billing.enableDebugLogging(ExConsts.DEBUGGING, "IN_APP_BILLING");
				            
				            // Init also requires subscription support; without it init fails and
				            // the helper is disposed.
				            if ( isSubscriptionsSupported() )
				            {
							    toTrace("toInit - onIabSetupFinished - isSuccess - isGooglePlayAvailable - isSubscriptionsSupported");
				            	
				            	try {
				                	_billing.queryInventoryAsync(true, _productIDs, mGotInventoryListenerForProductDetails);

								} catch (IabHelper.IabAsyncInProgressException e2) {
									toTrace( e2.getMessage() );
								}
				            }
				            else
				            {
							    toTrace("toInit - onIabSetupFinished - isSuccess - isGooglePlayAvailable - !isSubscriptionsSupported");
				            	MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onInitFail", "User is not eligible for subscriptions or maybe she's not logged into the device with her gmail account!");
				            	toDispose();
				            }
				        }
				        else
				        {
						    toTrace("toInit - onIabSetupFinished - isSuccess - !isGooglePlayAvailable");
				    	    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onInitFail", "Google Play App is not found!");
				    	    toDispose();
				        }
				    }
				    else
				    {
					    toTrace("toInit - onIabSetupFinished - !isSuccess");

				    	MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onInitFail", result.getMessage());
				    	toDispose();
				    }
				}
		    });
		}
	}
	
	private void toDispose()
	{
		// Repeating dispose, or disposing before init, does nothing.
		if (_billing != null)
		{
			try {
			_billing.dispose();
			
			} catch (IabHelper.IabAsyncInProgressException e2) {
				toTrace( e2.getMessage() );
			}

			// Cleared so the next init builds and sets up a new helper.
			_billing = null;
		}
	}
	
	private boolean isGooglePlayAvailable()
	{
	    boolean flag = false;
	    // Scans installed packages for either store package name and stops at the first match.
	    List<PackageInfo> packageinfos = _flashActivity.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
	    for ( PackageInfo packageinfo : packageinfos )
	    {
	        if( packageinfo.packageName.equals("com.google.market") || packageinfo.packageName.equals("com.android.vending") )
	        {
	            flag = true;
	            break;
	        }
	    }
	    return flag;
	}
	
	private boolean isSubscriptionsSupported()
	{
	    // Called only after _billing has been assigned in the setup callback.
	    return _billing.subscriptionsSupported();
	}
	
	/**
	 * Static so the static getPurchaseInfo can use it too.
	 */
	private static void toTrace(String str)
	{
		com.myflashlab.dependency.overrideAir.MyExtension.toTrace("IN_APP_BILLING", "AirCommand", str);
	}
	
	private String fromWhereTheAppHasBeenInstalled()
	{
        return _flashActivity.getPackageManager().getInstallerPackageName( _flashActivity.getPackageName() );
	}
	
	/**
	 * Returns null before a successful init and after dispose.
	 */
	public static IabHelper billing()
	{
		return _billing;
	}
}
