// Stand-in for the Facebook SDK's AccessTokenTracker: the SDK can't load here. It tracks from its creation until stopTracking.
package com.facebook;

public abstract class AccessTokenTracker
{
	public AccessTokenTracker()
	{
		startTracking();
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void startTracking()
	{
		if (!AccessToken.trackers.contains(this))
			AccessToken.trackers.add(this);
	}

	public void stopTracking()
	{
		AccessToken.trackers.remove(this);
	}
}
