/*
 * Returns every purchase in IABWorker's map as a JSON array of their original store JSON, joined
 * the same way as the product list. An empty map yields [].
 */
package com.iab;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.util.List;

import org.onepf.oms.appstore.googleUtils.Purchase;

public class IabGetPurchase implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		FREObject res = null;
		String pr = "[";
			
		List<Purchase> all = IABWorker.getPurchase();
		for (int i=0; i< all.size(); i++ ){
			if (i>0) pr += ",";
			Log.i("IAB", all.get(i).toString());
			pr += all.get(i).getOriginalJson();
		}	
		
				
		pr += "]";
		
		
		try {
			res = FREObject.newObject(pr);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return res;
	}
	

}
