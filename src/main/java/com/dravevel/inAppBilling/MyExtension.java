package com.dravevel.inAppBilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MyExtension implements FREExtension {
	
	/**
	 * Static, so AirCommand and MyPurchase can dispatch events without holding a context reference.
	 * It is null before createContext and after dispose.
	 */
	public static FREContext AS3_CONTEXT;
	
	@Override
	public FREContext createContext(String extId) {
		// Each call replaces the static context, so only the newest one gets events.
		AS3_CONTEXT = new MyContext();
		return AS3_CONTEXT;
	}

	@Override
	public void dispose() {
		AS3_CONTEXT.dispose();
		// Cleared so that nothing dispatches to a disposed context.
		AS3_CONTEXT = null;
	}

	@Override
	public void initialize() {

	}
}
