/*
 * Passes each new non-null access token to MainActivity.checkLoginStatus; a change to no token is
 * ignored and reaches no callback.
 */
package com.dravevel.facebook.callBacks;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

import nativeTestFB.MainActivity;

public class MyAccessTokenTracker extends AccessTokenTracker
{
	private MainActivity _activity;

	public MyAccessTokenTracker(MainActivity $activity)
	{		
		_activity = $activity;
	}
	
	@Override
	protected void onCurrentAccessTokenChanged(AccessToken $oldAccessToken, AccessToken $currentAccessToken)
	{
		if ($currentAccessToken != null) _activity.checkLoginStatus($currentAccessToken);
	}
}
