package com.iab;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabInit implements FREFunction{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		
		try {
			IABWorker.init();
		} catch (Exception e) {
			Log.i("IabInit", "Something went wrong. Iab not inited");
			Log.i("IabInit", "store name == "+arg1[0]);
			Log.i("IabInit", "store key == "+arg1[1]);
		}
			
		return null;
	}

}
