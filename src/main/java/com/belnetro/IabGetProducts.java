/*
 * Turns the cached product details into a JSON array string for the script side. Each product's
 * JSON is joined with commas inside brackets.
 */
package com.belnetro;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.util.List;

public class IabGetProducts  implements FREFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		// Reads the worker's stored list directly, so it holds only what onGetProducts saved.
		List<ProductVo> products = IABWorker.getProducts();
		String productsString = "[";
		for(int i = 0; i < products.size(); i++)
		{
			// A comma goes before every item except the first. Two items give [a,b], and none
			// gives [].
			if(i > 0)
			{
				productsString += ",";
			}
			Log.i("IAB",products.get(i).toString());
			productsString += products.get(i).getJsonString();
		}
		productsString += "]";
		// Stays null if the object cannot be created on the current thread.
		FREObject result = null;
		try
		{
			result = FREObject.newObject(productsString);
		}
		catch (FREWrongThreadException e) 
		{
			e.printStackTrace();
		}
		return result;
	}

}
