// Stand-in for the Adobe AIR runtime's AndroidActivityWrapper: the one wrapper of the AIR app's
// Activity, which hands that Activity's results, state changes and configuration changes to the
// listeners that extensions add, until they remove them. The AIR app's Activity (the host's part)
// calls the on* methods.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper
{
	public enum ActivityState
	{
		STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED
	}

	private static AndroidActivityWrapper sWrapper;

	private final Activity activity;
	private final List<ActivityResultCallback> resultListeners = new ArrayList<ActivityResultCallback>();
	private final List<StateChangeCallback> stateListeners = new ArrayList<StateChangeCallback>();

	private AndroidActivityWrapper(Activity activity)
	{
		this.activity = activity;
	}

	/** The wrapper of the given Activity; a new one when the AIR app's Activity has changed. */
	public static AndroidActivityWrapper CreateAndroidActivityWrapper(Activity activity)
	{
		if (sWrapper == null || sWrapper.activity != activity)
			sWrapper = new AndroidActivityWrapper(activity);
		return sWrapper;
	}

	public static AndroidActivityWrapper GetAndroidActivityWrapper()
	{
		return sWrapper;
	}

	public Activity getActivity()
	{
		return activity;
	}

	public void addActivityResultListener(ActivityResultCallback listener)
	{
		if (!resultListeners.contains(listener))
			resultListeners.add(listener);
	}

	public void addActivityStateChangeListner(StateChangeCallback listener)
	{
		if (!stateListeners.contains(listener))
			stateListeners.add(listener);
	}

	public void removeActivityResultListener(ActivityResultCallback listener)
	{
		resultListeners.remove(listener);
	}

	public void removeActivityStateChangeListner(StateChangeCallback listener)
	{
		stateListeners.remove(listener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		for (ActivityResultCallback listener : new ArrayList<ActivityResultCallback>(resultListeners))
			listener.onActivityResult(requestCode, resultCode, data);
	}

	public void onActivityStateChanged(ActivityState state)
	{
		for (StateChangeCallback listener : new ArrayList<StateChangeCallback>(stateListeners))
			listener.onActivityStateChanged(state);
	}

	public void onConfigurationChanged(Configuration config)
	{
		for (StateChangeCallback listener : new ArrayList<StateChangeCallback>(stateListeners))
			listener.onConfigurationChanged(config);
	}
}
