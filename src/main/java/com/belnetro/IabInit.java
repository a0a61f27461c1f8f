/*
 * Starts the worker's one-time setup. Results arrive later as status events, not as a return
 * value.
 */
package com.belnetro;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IabInit implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		IABWorker.init();
		return null;
	}
}
