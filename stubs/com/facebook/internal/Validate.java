// Stand-in for the Facebook SDK's Validate: the SDK can't load here.
package com.facebook.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookSdk;

public final class Validate
{
	/** True when an activity of the app takes the custom tab's redirect to fb<app id>://. */
	public static boolean hasCustomTabRedirectActivity(Context context)
	{
		Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("fb" + FacebookSdk.getApplicationId() + "://authorize"));
		return !context.getPackageManager().queryIntentActivities(redirect, 0).isEmpty();
	}
}
