package com.dravevel.inAppBilling.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravevel.inAppBilling.AirCommand;
import com.dravevel.inAppBilling.MyExtension;

/**
 * Activity that exists only to run one purchase flow and report its outcome, then finish itself.
 */
public class MyPurchase extends Activity
{
	private Bundle _extras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// save a static reference to this activity
		AirCommand.PURCHASE_ACTIVITY = this;
		
		// get extras from extension
		_extras = getIntent().getExtras();
		final String sku = _extras.getString("SKU");
		// TYPE true means a one-time product, false a subscription.
		String itemType = _extras.getBoolean("TYPE") ? IabHelper.ITEM_TYPE_INAPP : IabHelper.ITEM_TYPE_SUBS;
		
		try
		{
			AirCommand.billing().launchPurchaseFlow(this, sku, itemType, _extras.getInt("REQUEST_CODE"), new IabHelper.OnIabPurchaseFinishedListener()
			{
				public void onIabPurchaseFinished(IabResult result, Purchase purchase)
				{
					// on success the rest of the purchase's info is queried and sent as onPurchaseSuccess
					if (result.isSuccess()) AirCommand.getPurchaseInfo(sku);
					else purchaseFailed(result.getMessage());
					
					// Finishing after either outcome keeps the activity from outliving its single
					// purchase.
					finish();
				}
			}, _extras.getString("PAYLOAD"));
		}
		catch (IabHelper.IabAsyncInProgressException e)
		{
			// Another flow is already running, so no result will come back here: report the
			// failure and close at once.
			purchaseFailed(e.getMessage());
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// the purchase flow's answer goes to the helper
		if (!AirCommand.billing().handleActivityResult(requestCode, resultCode, data))
		{
			// Only results the helper does not claim reach the default handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void purchaseFailed(String message)
	{
		// The failure is dropped without notice when no AIR context is set.
		if (MyExtension.AS3_CONTEXT != null) MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onPurchaseFailed", message);
	}
}
