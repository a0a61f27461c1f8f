/*
 * Starts a purchase for the sku given as the first argument and returns null. The result arrives
 * later as a status event.
 */
package com.iab;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabPurchase implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		try {
			IABWorker.purchase(args[0].getAsString());
		} catch (Exception e) {
			Log.i("IabPurchase", "can't purchase sku == "+args[0]);
		}

		
		return null;
	}

	

}
