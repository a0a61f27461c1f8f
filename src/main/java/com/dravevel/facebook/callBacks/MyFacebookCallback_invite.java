/*
 * Finishes the given activity on every invite dialog outcome and then reports it to the AS3
 * context as onInviteSuccess, onInviteCanceled or onInviteError, skipping the event when no
 * context exists.
 */
package com.dravevel.facebook.callBacks;

import android.app.Activity;

import com.dravevel.facebook.MyExtension;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.AppInviteDialog;

public class MyFacebookCallback_invite implements FacebookCallback<AppInviteDialog.Result>
{
	private Activity _activity;

	public MyFacebookCallback_invite(Activity $activity)
	{
		_activity = $activity;
	}
	
	@Override
	public void onSuccess(AppInviteDialog.Result $result)
	{
		_activity.finish();

		// If sending the success event throws, a cancel event is sent instead.
		try 
		{
			if(MyExtension.AS3_CONTEXT != null) MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onInviteSuccess", "");
		}
		
		catch(Exception e) 
		{
			if(MyExtension.AS3_CONTEXT != null) MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onInviteCanceled", "");
		}
	}

	@Override
	public void onCancel()
	{
		_activity.finish();

		if(MyExtension.AS3_CONTEXT != null) MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onInviteCanceled", "");
	}

	@Override
	public void onError(FacebookException $error)
	{
		_activity.finish();
		
		// The error payload is the exception's message.
		if(MyExtension.AS3_CONTEXT != null) MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onInviteError", $error.getMessage());
	}
}
