// Stand-in for the Samsung IAP library's ConsumeVo: Samsung's store is a billing service that can't be had here.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

public class ConsumeVo extends BaseVo
{
	public ConsumeVo(JSONObject json)
	{
		super(json);
	}
}
