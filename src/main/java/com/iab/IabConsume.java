/*
 * Passes the first argument as a sku to IABWorker.consume and returns null. An exception is
 * logged, and the consume result arrives later as a status event.
 */
package com.iab;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabConsume implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		    	
		try {
			IABWorker.consume(args[0].getAsString());
		} catch (Exception e) {
			Log.i("IabConsume", "can't consume sku == "+args[0]);
		}
		
		return null;
	}
	

}
