/*
 * Watches the SDK's current profile and, whenever it changes to a non-null profile, writes the
 * first and last name to the log under the FACEBOOK tag; a change to no profile logs nothing.
 */
package com.dravevel.facebook.callBacks;

import android.util.Log;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

import nativeTestFB.MainActivity;

public class MyProfileTracker extends ProfileTracker
{
	private MainActivity _activity;
	
	public MyProfileTracker(MainActivity $activity)
	{		
		_activity = $activity;
	}
	
	@Override
	protected void onCurrentProfileChanged(Profile $oldProfile, Profile $currentProfile)
	{
		if ($currentProfile != null)
		{
			Log.i("FACEBOOK", "onCurrentProfileChanged --------------------------------------------------");
			Log.i("FACEBOOK", "profile name = " + $currentProfile.getFirstName() +" "+ $currentProfile.getLastName());
			Log.i("FACEBOOK", "----------------------- --------------------------------------------------");
		}
	}
}
