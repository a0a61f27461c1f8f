// Stand-in for the Samsung IAP library's HelperDefine: Samsung's store is a billing service that can't be had here.
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine
{
	public enum OperationMode
	{
		OPERATION_MODE_PRODUCTION, OPERATION_MODE_TEST, OPERATION_MODE_TEST_FAILURE
	}
}
