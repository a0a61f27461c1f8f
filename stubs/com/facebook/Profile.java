// Stand-in for the Facebook SDK's Profile: the SDK can't load here, and Facebook Login is a sign-in service.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class Profile
{
	private static Profile current;
	static final List<ProfileTracker> trackers = new ArrayList<ProfileTracker>();

	private final String firstName;
	private final String lastName;

	public Profile(String firstName, String lastName)
	{
		this.firstName = firstName;
		this.lastName = lastName;
	}

	/** Tells each tracker of the change. */
	public static void setCurrentProfile(Profile profile)
	{
		Profile old = current;
		current = profile;
		for (ProfileTracker tracker : new ArrayList<ProfileTracker>(trackers))
			tracker.onCurrentProfileChanged(old, profile);
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}
}
