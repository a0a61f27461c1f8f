/*
 * Creates a YAMExtensionContext on each createContext call and keeps the newest one in a static
 * field, so Init can reach its activity.
 */
package com.callaza;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class YAMExtension implements FREExtension
{
	
    private static FREContext _context = null;
    
    public void dispose ()
    {}
    
    public void initialize ()
    {}
    
    public FREContext createContext (String extId)
    {
        _context = new YAMExtensionContext();
        return _context;
    }
   
    public static FREContext getContext()
    {
        return _context;
    }

}
