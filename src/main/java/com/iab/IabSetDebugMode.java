/*
 * Reads the first AIR argument as a boolean for IABWorker.setDebugMode; an exception is logged
 * under the IabSetDebugMode tag and null is returned.
 */
package com.iab;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabSetDebugMode implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		try {
			IABWorker.setDebugMode(args[0].getAsBool());
		} catch (Exception e) {
			Log.i("IabSetDebugMode", "can't set debug mode == "+args[0]);
		}
		
		return null;
	}

}
