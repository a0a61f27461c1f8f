// Stand-in for the Facebook SDK's ProfileTracker: the SDK can't load here. It tracks from its creation until stopTracking.
package com.facebook;

public abstract class ProfileTracker
{
	public ProfileTracker()
	{
		startTracking();
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void startTracking()
	{
		if (!Profile.trackers.contains(this))
			Profile.trackers.add(this);
	}

	public void stopTracking()
	{
		Profile.trackers.remove(this);
	}
}
