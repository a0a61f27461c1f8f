// Stand-in for the Facebook SDK's LoginManager: the SDK can't load here, and Facebook Login is a sign-in service. A login grants
// the permissions asked with a new token, and tells the registered callback on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

public class LoginManager
{
	private static final LoginManager instance = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance()
	{
		return instance;
	}

	/**
	 * callbackManager is ignored; the callback is called directly, unlike the SDK.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
	{
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		logIn(permissions);
	}

	public void logInWithPublishPermissions(Activity activity, Collection<String> permissions)
	{
		logIn(permissions);
	}

	private void logIn(Collection<String> permissions)
	{
		final AccessToken token = new AccessToken(UUID.randomUUID().toString(), permissions, Collections.<String>emptySet());
		new Handler(Looper.getMainLooper()).post(() -> {
			AccessToken.setCurrentAccessToken(token);
			if (callback != null)
				callback.onSuccess(new LoginResult(token));
		});
	}

	public void logOut()
	{
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
