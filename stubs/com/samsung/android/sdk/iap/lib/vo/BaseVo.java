// Stand-in for the Samsung IAP library's value objects: Samsung's store is a billing service that can't be had here.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

public class BaseVo
{
	private final String itemId;
	private final String jsonString;

	protected BaseVo(JSONObject json)
	{
		itemId = json.optString("itemId");
		jsonString = json.toString();
	}

	public String getItemId()
	{
		return itemId;
	}

	public String getJsonString()
	{
		return jsonString;
	}
}
