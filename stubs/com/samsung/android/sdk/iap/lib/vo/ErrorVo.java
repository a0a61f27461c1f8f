// Stand-in for the Samsung IAP library's ErrorVo: Samsung's store is a billing service that can't be had here.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo
{
	private final int errorCode;
	private final String errorString;

	public ErrorVo(int errorCode, String errorString)
	{
		this.errorCode = errorCode;
		this.errorString = errorString;
	}

	/** 0 is success. */
	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorString()
	{
		return errorString;
	}
}
