// Stand-in for the Samsung IAP library's PurchaseVo: Samsung's store is a billing service that can't be had here.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

public class PurchaseVo extends BaseVo
{
	public PurchaseVo(JSONObject json)
	{
		super(json);
	}
}
