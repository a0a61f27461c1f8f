// Stand-in for the Samsung IAP library's OwnedProductVo: Samsung's store is a billing service that can't be had here.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

public class OwnedProductVo extends BaseVo
{
	public OwnedProductVo(JSONObject json)
	{
		super(json);
	}
}
