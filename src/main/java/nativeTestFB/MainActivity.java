/*
 * Creates an access-token tracker and a profile tracker, each handed this activity, in onCreate
 * and stops both in onDestroy; checkLoginStatus writes the token and its permissions to the log
 * under the FACEBOOK tag.
 */
package nativeTestFB;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dravevel.facebook.callBacks.MyAccessTokenTracker;
import com.dravevel.facebook.callBacks.MyProfileTracker;
import com.facebook.AccessToken;

/**
 * Tracks the login state while it lives: each new token reaches checkLoginStatus.
 */
public class MainActivity extends Activity
{
	private MyAccessTokenTracker _accessTokenTracker;
	private MyProfileTracker _profileTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		_accessTokenTracker = new MyAccessTokenTracker(this);
		_profileTracker = new MyProfileTracker(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Stopping the trackers here keeps later token changes from reaching a destroyed activity,
		// which the Facebook extension test checks.
		_accessTokenTracker.stopTracking();
		_profileTracker.stopTracking();
	}

	public void checkLoginStatus(AccessToken $accessToken)
	{
		Log.i("FACEBOOK", "login status: logged in with token " + $accessToken.getToken() + ", permissions " + $accessToken.getPermissions());
	}
}
