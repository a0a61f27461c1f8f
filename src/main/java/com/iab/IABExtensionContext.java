/*
 * Acts as the extension context that the AIR runtime talks to. It exposes eight named functions to
 * the app and registers itself with the activity wrapper, so activity results are forwarded to
 * IABWorker. On dispose it detaches those listeners and disposes the shared billing helper.
 */
package com.iab;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class IABExtensionContext extends FREContext 
implements ActivityResultCallback, StateChangeCallback {

	private AndroidActivityWrapper ActivityWrapper = null;
	
	/**
	 * Runs from IABWorker.init. The null check stops repeated init calls from registering the same
	 * listeners twice.
	 */
	public void initActivityWrapper(){
		if (ActivityWrapper == null){
			ActivityWrapper = AndroidActivityWrapper.CreateAndroidActivityWrapper(this.getActivity());		
	        ActivityWrapper.addActivityResultListener(this);
	        ActivityWrapper.addActivityStateChangeListner(this);
		}
	}
	
	@Override
	public void dispose() {
		if (ActivityWrapper != null){
			ActivityWrapper.removeActivityResultListener(this);
			ActivityWrapper.removeActivityStateChangeListner(this);
		}
		if (IABWorker._iabHelper != null)
			IABWorker._iabHelper.dispose();
	}

	/**
	 * The keys are the names the app uses to call these functions. Each call builds a fresh map
	 * with new function objects.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {	    
	    Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
	    functionMap.put("IabInit", new IabInit());
	    functionMap.put("IabConsume", new IabConsume());
	    functionMap.put("IabPurchase", new IabPurchase());
	    functionMap.put("IabGetPurchase", new IabGetPurchase());
	    functionMap.put("IabGetProducts", new IabGetProducts());
	    functionMap.put("IabAddSku", new IabAddSku());
	    functionMap.put("IabAddStore", new IabAddStore());
	    functionMap.put("IabSetDebugMode", new IabSetDebugMode());
	    return functionMap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to IABWorker, which lets the billing helper claim purchase
		// results before anything else sees them.
		Log.i("IAB", "TRY HANDLE ACTIVITY");
		IABWorker.handleOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		
	}

}
