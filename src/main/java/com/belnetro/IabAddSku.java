package com.belnetro;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Adds the SKU in the first argument; any failure is ignored and null returned.
 */
public class IabAddSku implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		try
		{
			// Call this before IabInit; the SKUs reach the store only at init.
			IABWorker.addSku(args[0].getAsString());
		}
		catch(Exception e)
		{
		}
		return null;
	}
}
