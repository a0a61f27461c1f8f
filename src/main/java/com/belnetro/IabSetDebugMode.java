/*
 * Sets the worker's debug logging from the first argument read as a boolean. Any failure is
 * ignored.
 */
package com.belnetro;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabSetDebugMode implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		try
		{
			IABWorker.setDebugMode(args[0].getAsBool());
		}
		catch(Exception e)
		{
		}
		return null;
	}
}
