/*
 * Finishes the given activity on every share outcome and then reports it to the AS3 context as
 * onSharingSuccess, onSharingCanceled or onSharingError, skipping the event when no context
 * exists.
 */
package com.dravevel.facebook.callBacks;

import android.app.Activity;

import com.dravevel.facebook.MyExtension;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public class MyFacebookCallback_share implements FacebookCallback<Sharer.Result>
{
	private Activity _activity;

	public MyFacebookCallback_share(Activity $activity)
	{
		_activity = $activity;
	}
	
	@Override
	public void onSuccess(Sharer.Result $result)
	{
		_activity.finish();

		// If sending the success event throws, a cancel event is sent instead.
		try 
		{
			if(MyExtension.AS3_CONTEXT != null) MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onSharingSuccess", "");
		}
		
		catch(Exception e) 
		{
			if(MyExtension.AS3_CONTEXT != null) MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onSharingCanceled", "");
		}
	}

	@Override
	public void onCancel()
	{
		_activity.finish();

		if(MyExtension.AS3_CONTEXT != null) MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onSharingCanceled", "");
	}

	@Override
	public void onError(FacebookException $error)
	{
		_activity.finish();
		
		// The error payload is the exception's message.
		if(MyExtension.AS3_CONTEXT != null) MyExtension.AS3_CONTEXT.dispatchStatusEventAsync("onSharingError", $error.getMessage());
	}
}
