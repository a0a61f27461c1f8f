/*
 * Sends a YandexMetrica custom event from an AIR extension call. Four string arguments give an
 * outer key, an inner key, a value and the event name, which are joined into nested JSON text.
 * Argument failures are printed, and reporting failures are logged.
 */
package com.callaza;

import android.app.Application;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.yandex.metrica.YandexMetrica;

public class Purchase extends Application implements FREFunction
{
	private String ID ="0";
	private String currency ="0";
	private String cost ="0";
	private String nameEvent = "Purchase";
	
	public FREObject call(FREContext context, FREObject[] args) 
    {
    	try {
    		ID = args[0].getAsString();
    		currency = args[1].getAsString();
    		cost = args[2].getAsString();
    		nameEvent = args[3].getAsString();
    		this.OnCreate();
		} catch (IllegalStateException  | FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {e.printStackTrace();}
		
        return null;
    }
    
	public void OnCreate (){
	    super.onCreate();
	    
	    try {
	    	// For ID order1, currency USD and cost 9.99, this gives {"order1":{"USD":"9.99"}}.
	    	String event = "{\""+ID+"\":{\""+currency+"\":\""+cost+"\"}}";
	    	YandexMetrica.reportEvent(nameEvent, event);
		} catch (Throwable e) {
			Log.d("tagggg", e.toString());
			Log.d("tagggg",String.valueOf(e.getMessage()));
			
			
			}   
	}
}
