package com.iab;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabAddSku implements FREFunction{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		
		try {
			IABWorker.addSku(arg1[0].getAsString(), arg1[1].getAsString(), arg1[2].getAsString());
		} catch (Exception e) {
			Log.i("IabAddSku", "can't add sku == "+arg1[0]);
		}
		
		return null;
	}

}
