// Stand-in for the Samsung IAP library's OnIapBindListener: Samsung's store is a billing service that can't be had here.
package com.samsung.android.sdk.iap.lib.listener;

public interface OnIapBindListener
{
	void onBindIapFinished(int result);
}
