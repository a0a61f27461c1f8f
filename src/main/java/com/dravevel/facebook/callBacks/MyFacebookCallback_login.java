/*
 * Routes the SDK's login outcome to the owning MyLogin screen, which reports it and closes itself;
 * each handler does nothing when no screen was given.
 */
package com.dravevel.facebook.callBacks;

import com.dravevel.facebook.access.MyLogin;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public class MyFacebookCallback_login implements FacebookCallback<LoginResult>
{
	private MyLogin _activity;
	
	public MyFacebookCallback_login(MyLogin $activity)
	{
		_activity = $activity;
	}
	
	@Override
	public void onSuccess(LoginResult $result) 
	{	
		if (_activity != null) _activity.loginSuccess();
	}

	@Override
	public void onCancel() 
	{
		if (_activity != null) _activity.loginCanceled();
	}

	@Override
	public void onError(FacebookException $exception) 
	{
		// Only the exception's message crosses to AS3, not the exception itself.
		if (_activity != null) _activity.loginError($exception.getMessage());
	}
}
