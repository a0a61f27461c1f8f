/*
 * Passes the first argument to IABWorker.setOperationMode, which takes effect only before init.
 * Failures are ignored.
 */
package com.belnetro;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabSetOperationMode implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		try
		{
			IABWorker.setOperationMode(args[0].getAsString());
		}
		catch(Exception e)
		{
		}
		return null;
	}
}
