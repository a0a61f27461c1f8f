/*
 * Builds a JSON array string of the owned purchases the worker has collected. Each item's JSON is
 * joined with commas inside brackets, and the result is returned to the script side.
 */
package com.belnetro;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.List;

public class IabGetPurchase  implements FREFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		// Works on a fresh copy of the map's values, so the order is whatever the HashMap yields.
		List<OwnedProductVo> purchases = IABWorker.getPurchase();
		String purchasesString = "[";
		for(int i = 0; i < purchases.size(); i++)
		{
			if(i > 0)
			{
				purchasesString += ",";
			}
			Log.i("IAB",purchases.get(i).toString());
			purchasesString += purchases.get(i).getJsonString();
		}
		purchasesString += "]";
		// Stays null when creating the FREObject fails with a wrong-thread exception.
		FREObject result = null;
		try
		{
			result = FREObject.newObject(purchasesString);
		}
		catch (FREWrongThreadException e) 
		{
			e.printStackTrace();
		}
		return result;
	}

}
