package com.iab;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabConsume implements FREFunction{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		    	
		try {
			IABWorker.consume(arg1[0].getAsString());
		} catch (Exception e) {
			Log.i("IabConsume", "can't consume sku == "+arg1[0]);
		}
		
		return null;
	}
	

}
