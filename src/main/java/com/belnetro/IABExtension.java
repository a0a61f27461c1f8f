/*
 * Entry point the runtime uses to create the extension context. The context is kept in a static
 * field so that other classes can send events through it.
 */
package com.belnetro;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class IABExtension implements FREExtension
{
	private static FREContext _context = null;
	
	@Override
	public FREContext createContext(String context)
	{
		_context = new IABExtensionContext();
		return _context;
	}
	
	/**
	 * Returns null until createContext has run. Callers such as IABWorker.init rely on the runtime
	 * having created the context first.
	 */
	public static FREContext getContext()
	{
		return _context;
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public void initialize()
	{
	}

}
