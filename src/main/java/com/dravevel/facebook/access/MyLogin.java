/*
 * Runs the Facebook login flow as a short-lived activity: onCreate registers a login callback with
 * the SDK and starts a read or publish permission request, onActivityResult hands the SDK's result
 * to the callback manager, and the callback calls loginSuccess, loginCanceled or loginError. Each
 * of these sends a status event to the AS3 context when one exists and then finishes the activity,
 * and onDestroy detaches the callback.
 */
package com.dravevel.facebook.access;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravevel.facebook.AirCommand;
import com.dravevel.facebook.MyExtension;
import com.dravevel.facebook.callBacks.MyFacebookCallback_login;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

public class MyLogin extends Activity
{
	private CallbackManager _callbackManager;
	private Bundle _extras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// save a static reference to this activity
		AirCommand.LOGIN_ACTIVITY = this;
		
		// init the facebook callback
		_callbackManager = CallbackManager.Factory.create();
		
		// get extras from extension
		_extras = getIntent().getExtras();
		
		// register FACEBOOK callBack
		MyFacebookCallback_login fcb = new MyFacebookCallback_login(this);
		LoginManager.getInstance().registerCallback(_callbackManager, fcb);
		
		// start login screen
		if (_extras.getBoolean("IS_PUBLISH_PERMISSION")) LoginManager.getInstance().logInWithPublishPermissions(this, _extras.getStringArrayList("PERMISSIONS"));
		else LoginManager.getInstance().logInWithReadPermissions(this, _extras.getStringArrayList("PERMISSIONS"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Without this forwarding the registered callback would never receive the login result.
		_callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Passing null clears the callback so the SDK no longer calls into this finished activity.
		LoginManager.getInstance().registerCallback(_callbackManager, null);
	}
	
	
	// functions
	// ----------------------------------------------------------------------------
	public void loginSuccess()
	{
		if (MyExtension.AS3_CONTEXT != null) MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onLoginSuccess", "");
		
		finish();
	}
	
	
	public void loginCanceled()
	{
		if (MyExtension.AS3_CONTEXT != null) MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onLoginCanceled", "");
		
		finish();
	}
	
	
	public void loginError(String $message)
	{
		if (MyExtension.AS3_CONTEXT != null) MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onLoginError", $message);
		
		finish();
	}
}
