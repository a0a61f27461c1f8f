/*
 * Activity that opens an app invite dialog as soon as it is created, using the app-link and
 * preview-image URLs from its starting intent's extras. It registers fbInviteCallback on its own
 * callback manager and forwards every activity result to that manager, which is how the dialog's
 * outcome reaches the callback.
 */
package com.dravevel.facebook.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravevel.facebook.AirCommand;
import com.dravevel.facebook.callBacks.MyFacebookCallback_invite;
import com.facebook.CallbackManager;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

public class MyInvite extends Activity
{
	private CallbackManager _callbackManager;
	private Bundle _extras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Publishes this instance through AirCommand's static field; each new instance replaces
		// the previous one.
		AirCommand.INVITE_ACTIVITY = this;
		
		_callbackManager = CallbackManager.Factory.create();
		// The starting intent must carry extras, since toInvite reads them without a null check.
		_extras = getIntent().getExtras();
		
		toInvite();
	}

	private void toInvite()
	{
		AppInviteContent.Builder contentBuilder = new AppInviteContent.Builder();
		
		contentBuilder.setApplinkUrl(_extras.getString("LINK_URL"));
		contentBuilder.setPreviewImageUrl(_extras.getString("IMG_URL"));
		
		final AppInviteContent content = contentBuilder.build();
		
		AppInviteDialog inviteDialog = new AppInviteDialog(this);
		
		//callback
		MyFacebookCallback_invite fbInviteCallback = new MyFacebookCallback_invite(this);
		
		inviteDialog.registerCallback(_callbackManager, fbInviteCallback);
		inviteDialog.show(content);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding the dialog's result never reaches fbInviteCallback.
		_callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
