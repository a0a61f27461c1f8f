/*
 * Passes the first argument as a product id to IABWorker.purchase. The outcome arrives later as a
 * purchase event, and exceptions are only logged.
 */
package com.belnetro;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabPurchase implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		try
		{
			IABWorker.purchase(args[0].getAsString());
		}
		catch(Exception e)
		{
			Log.i("IabConsume", "can't purchase sku == " + args[0]);
		}
		
		return null;
	}
}
