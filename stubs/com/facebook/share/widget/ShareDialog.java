// Stand-in for the Facebook SDK's ShareDialog: the SDK can't load here, and sharing is Facebook's service. Showing content tells
// the registered callback, on the main thread, of the link that was shared.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog
{
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity)
	{
	}

	/**
	 * Ignores the callback manager; the SDK answers only through its onActivityResult.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback)
	{
		this.callback = callback;
	}

	public void show(final ShareLinkContent content)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			if (content.getContentUrl() == null)
				callback.onError(new FacebookException("Must specify a content URL to share"));
			else
				callback.onSuccess(new Sharer.Result(content.getContentUrl().toString()));
		});
	}
}
