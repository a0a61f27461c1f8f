// Stand-in for the Samsung IAP library's ProductVo: Samsung's store is a billing service that can't be had here.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

public class ProductVo extends BaseVo
{
	public ProductVo(JSONObject json)
	{
		super(json);
	}
}
