/*
 * Extension context that exposes a single AirCommand under one name, building a new map and a new
 * AirCommand on every getFunctions call; dispose keeps nothing.
 */
package com.dravevel.facebook;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class MyContext extends FREContext {

	@Override
	public void dispose() {

	}

	/**
	 * One function, "command", whose first argument names the command.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("command", new AirCommand());
		return functionMap;
	}
}
