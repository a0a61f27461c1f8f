// Stand-in for the Facebook SDK's FacebookSdk: the SDK can't load here, and its services are sign-in and ad services.
package com.facebook;

import android.content.Context;

public final class FacebookSdk
{
	private static String applicationId;
	private static boolean initialized;

	public static void setApplicationId(String id)
	{
		applicationId = id;
	}

	public static String getApplicationId()
	{
		return applicationId;
	}

	/**
	 * Unlike the SDK, ignores the manifest's app id.
	 */
	public static void sdkInitialize(Context context)
	{
		initialized = applicationId != null;
	}

	public static boolean isInitialized()
	{
		return initialized;
	}

	/** The stand-in writes no debug log. */
	public static void setIsDebugEnabled(boolean enabled)
	{
	}

	public static String getSdkVersion()
	{
		return "1.0-stand-in";
	}
}
