// Stand-in for the Adobe AIR runtime's FREContext. The AIR app's Activity is the one the host gave
// AndroidActivityWrapper; status events are kept for the host, which reads them with takeStatusEvents.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
	private final List<String[]> statusEvents = new ArrayList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
	}

	/**
	 * Only queued for takeStatusEvents, where AIR dispatches a StatusEvent to ActionScript.
	 */
	public void dispatchStatusEventAsync(String code, String level)
	{
		synchronized (statusEvents)
		{
			statusEvents.add(new String[] {code, level});
		}
	}

	/** The host's side: the events sent since the last call, each as {code, level}. */
	public List<String[]> takeStatusEvents()
	{
		synchronized (statusEvents)
		{
			List<String[]> taken = new ArrayList<String[]>(statusEvents);
			statusEvents.clear();
			return taken;
		}
	}
}
