// Stand-in for the Facebook SDK's AccessToken: the SDK can't load here, and Facebook Login is a sign-in service.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AccessToken
{
	private static AccessToken current;
	static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

	private final String token;
	private final Set<String> permissions;
	private final Set<String> declinedPermissions;

	public AccessToken(String token, Collection<String> permissions, Collection<String> declinedPermissions)
	{
		this.token = token;
		this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
		this.declinedPermissions = Collections.unmodifiableSet(new HashSet<String>(declinedPermissions));
	}

	public static AccessToken getCurrentAccessToken()
	{
		return current;
	}

	/** Tells each tracker of the change. */
	public static void setCurrentAccessToken(AccessToken token)
	{
		AccessToken old = current;
		current = token;
		// Here trackers are called at once on the caller's thread, while the Facebook SDK sends a
		// local broadcast that trackers receive later.
		for (AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(trackers))
			tracker.onCurrentAccessTokenChanged(old, token);
	}

	public String getToken()
	{
		return token;
	}

	public Set<String> getPermissions()
	{
		return permissions;
	}

	public Set<String> getDeclinedPermissions()
	{
		return declinedPermissions;
	}
}
