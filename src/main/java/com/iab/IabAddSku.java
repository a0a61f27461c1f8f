/*
 * Reads three AIR arguments as strings and forwards them to IABWorker.addSku; an exception is
 * logged under the IabAddSku tag and null is returned.
 */
package com.iab;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabAddSku implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		try {
			IABWorker.addSku(args[0].getAsString(), args[1].getAsString(), args[2].getAsString());
		} catch (Exception e) {
			Log.i("IabAddSku", "can't add sku == "+args[0]);
		}
		
		return null;
	}

}
