/*
 * Starts billing setup through IABWorker.init, which uses the stores and skus registered earlier.
 * The first two arguments are only logged, and only when init throws.
 */
package com.iab;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabInit implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		try {
			IABWorker.init();
		} catch (Exception e) {
			Log.i("IabInit", "Something went wrong. Iab not inited");
			Log.i("IabInit", "store name == "+args[0]);
			Log.i("IabInit", "store key == "+args[1]);
		}
			
		return null;
	}

}
