// Stand-in for the Facebook SDK's AppInviteDialog: the SDK can't load here, and app invites are Facebook's service. It can show
// once the SDK is set up; showing an invite tells the registered callback, on the main thread, of
// the links that were sent.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog
{
	public static final class Result
	{
		private final Bundle data;

		public Result(Bundle data)
		{
			this.data = data;
		}

		public Bundle getData()
		{
			return data;
		}
	}

	private FacebookCallback<Result> callback;

	public AppInviteDialog(Activity activity)
	{
	}

	public static boolean canShow()
	{
		return FacebookSdk.isInitialized();
	}

	/**
	 * Ignores the callback manager; the SDK delivers results only through its onActivityResult.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback)
	{
		this.callback = callback;
	}

	public void show(final AppInviteContent content)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			if (content.getApplinkUrl() == null)
			{
				callback.onError(new FacebookException("Must specify a non-empty applinkUrl"));
				return;
			}
			Bundle data = new Bundle();
			data.putString("applink_url", content.getApplinkUrl());
			data.putString("preview_image_url", content.getPreviewImageUrl());
			callback.onSuccess(new Result(data));
		});
	}
}
