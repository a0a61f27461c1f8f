/*
 * An Activity that shares a link through the Facebook share dialog. On creation it stores itself
 * in AirCommand.SHARE_ACTIVITY, reads the share model and content URL from its launch extras, and
 * for the link model shows a ShareDialog wired to a MyFacebookCallback_share. onActivityResult
 * hands dialog results to the same CallbackManager, which is how the registered callback receives
 * the outcome.
 */
package com.dravevel.facebook.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dravevel.facebook.AirCommand;
import com.dravevel.facebook.callBacks.MyFacebookCallback_share;
import com.dravevel.facebook.consts.ShareModels;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class MyShare extends Activity
{
	private CallbackManager _callbackManager;
	private Bundle _extras;
	private int _shareModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		AirCommand.SHARE_ACTIVITY = this;
		
		_callbackManager = CallbackManager.Factory.create();
		// getExtras() returns null when the launching Intent carries no extras, so the next line
		// needs the caller to have set at least SHARE_MODEL.
		_extras = getIntent().getExtras();
		_shareModel = _extras.getInt("SHARE_MODEL");	// 0 = link , 1 = photo , 2 = video
		
		// A model value matching none of the cases leaves this Activity open with no dialog shown.
		switch (_shareModel)
		{
			case ShareModels.LINK:
				toShareLink();
				break;
			case ShareModels.PHOTO:
				toSharePhoto();
				break;
			case ShareModels.VIDEO:
				toShareVideo();
				break;
		}
	}

	private void toShareLink()
	{
		ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
		
		// Uri.parse throws NullPointerException on a null string, so the launching Intent must
		// supply CONTENT_URL for the link model.
		contentBuilder.setContentUrl(Uri.parse(_extras.getString("CONTENT_URL")));
		
		final ShareLinkContent content = contentBuilder.build();
		
		ShareDialog shareDialog = new ShareDialog(this);
		
		//callback
		MyFacebookCallback_share fbShareCallback = new MyFacebookCallback_share(this);
		
		// The callback must be registered on the same CallbackManager that onActivityResult
		// forwards to, or the share result never reaches it.
		shareDialog.registerCallback(_callbackManager, fbShareCallback);
		shareDialog.show(content);		
	}
	
	// photo sharing is not implemented
	private void toSharePhoto()
	{
	}
	
	// video sharing is not implemented
	private void toShareVideo()
	{
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding the registered share callback is never invoked.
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
	}
}
