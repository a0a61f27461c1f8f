package com.iab;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabPurchase implements FREFunction{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		
		try {
			IABWorker.purchase(arg1[0].getAsString());
		} catch (Exception e) {
			Log.i("IabPurchase", "can't purchase sku == "+arg1[0]);
		}

		
		return null;
	}

	

}
