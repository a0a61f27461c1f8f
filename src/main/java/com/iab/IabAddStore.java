/*
 * Reads two AIR arguments as strings and forwards them to IABWorker.addStore; an exception is
 * logged under the IabAddStore tag and null is returned.
 */
package com.iab;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabAddStore implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		try {
			IABWorker.addStore(args[0].getAsString(), args[1].getAsString());
		} catch (Exception e) {
			Log.i("IabAddStore", "can't add store == "+args[0]);
		}
		
		return null;
	}

}
