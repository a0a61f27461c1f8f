/*
 * Returns the cached product details as a JSON array string, joining each SkuDetails JSON with
 * commas. It reads only what queryNext has stored and never queries the store.
 */
package com.iab;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.util.Map;

import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class IabGetProducts implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		FREObject res = null;
		String pr = "[";
			
		int i = 0;
		for (Map.Entry<String, SkuDetails> entry : IABWorker.getProducts().entrySet()) {
			// A comma goes before every entry but the first, so two products give [a,b] and none
			// give [].
			if (i>0)pr += ",";
			Log.i(entry.getKey(), entry.getValue().getJson());
			pr += entry.getValue().getJson();
			i++;				
		}					
		
		pr += "]";
		IABWorker.log("IAB products", pr);
		
		try {
			res = FREObject.newObject(pr);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return res;
	}

	

}
