/*
 * Gives the runtime the extension's callable functions, mapping each name the script side calls to
 * the FREFunction object that handles it.
 */
package com.belnetro;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class IABExtensionContext extends FREContext
{
	@Override
	public void dispose()
	{
	}

	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// Builds a new map on every call. The keys are the exact names the script side must use,
		// so renaming one breaks that call.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put("IabInit", new IabInit());
		functionMap.put("IabConsume", new IabConsume());
		functionMap.put("IabPurchase", new IabPurchase());
		functionMap.put("IabGetPurchase", new IabGetPurchase());
		functionMap.put("IabGetProducts", new IabGetProducts());
		functionMap.put("IabAddSku", new IabAddSku());
		functionMap.put("IabSetDebugMode", new IabSetDebugMode());
		functionMap.put("IabSetOperationMode", new IabSetOperationMode());
		
		return functionMap;
	}
}
