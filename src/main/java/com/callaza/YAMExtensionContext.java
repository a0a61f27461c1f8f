/*
 * Extension context whose function map binds the names Init and Purchase to new function objects
 * on each call; dispose has nothing to release.
 */
package com.callaza;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class YAMExtensionContext extends FREContext
{
	@Override
	public void dispose()
	{
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		functionMap.put("Init", new Init());
		functionMap.put("Purchase", new Purchase());

		return functionMap;
	}
}
