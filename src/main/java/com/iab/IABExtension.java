/*
 * Creates the extension context and keeps the latest one in a static field, so IABWorker can reach
 * the activity and send events through it.
 */
package com.iab;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class IABExtension implements FREExtension{
	
	private static FREContext _context = null;
	
    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
        _context = new IABExtensionContext();
        return _context;
    }

    @Override
    public void dispose() {
    	
    }
    
    public static FREContext getContext() {
    	return _context;
    }

}
