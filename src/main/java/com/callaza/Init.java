/*
 * Starts YandexMetrica from an AIR extension call, using the first argument as the API key. The
 * activity of the context stored by YAMExtension supplies the application context for activation
 * and the application for activity auto-tracking.
 */
package com.callaza;

import android.app.Application;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class Init extends Application implements FREFunction
{
	private String ID = "YOUR_APPMETRICA_API_KEY";
	
	public FREObject call(FREContext context, FREObject[] args) 
    {
    	// If reading the argument fails, activation is skipped and the stack trace is printed; the
    	// caller gets null either way.
    	try {
    		ID = args[0].getAsString();
    		this.OnCreate();
		} catch (IllegalStateException  | FRETypeMismatchException | FREInvalidObjectException | FREWrongThreadException e) {e.printStackTrace();}
		
        return null;
    }
    
	public void OnCreate (){
	    super.onCreate();
	    YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(ID).withLogs().build();
	    // Needs YAMExtension.createContext to have run first, because getContext returns the
	    // context stored there.
	    YandexMetrica.activate(YAMExtension.getContext().getActivity().getApplicationContext(), config);
	    YandexMetrica.enableActivityAutoTracking(YAMExtension.getContext().getActivity().getApplication());
	}
}
