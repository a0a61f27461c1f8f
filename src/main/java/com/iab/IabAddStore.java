package com.iab;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabAddStore implements FREFunction{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		
		try {
			IABWorker.addStore(arg1[0].getAsString(), arg1[1].getAsString());
		} catch (Exception e) {
			Log.i("IabAddStore", "can't add store == "+arg1[0]);
		}
		
		return null;
	}

}
