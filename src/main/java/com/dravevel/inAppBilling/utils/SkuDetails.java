/*
 * Parses a product's JSON once, keeping both the text and the parsed object and taking the SKU
 * from productId; toJsonObj returns that same object, so a caller's changes to it persist.
 */
package com.dravevel.inAppBilling.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as Google Play lists them.
 */
public class SkuDetails
{
	private String mItemType;
	private String mSku;
	private String mJson;
	private JSONObject mJsonObj;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException
	{
		mItemType = itemType;
		mJson = jsonSkuDetails;
		mJsonObj = new JSONObject(mJson);
		mSku = mJsonObj.optString("productId");
	}

	public String getSku() { return mSku; }
	public String getType() { return mItemType; }
	public JSONObject toJsonObj() { return mJsonObj; }

	@Override
	public String toString() { return "SkuDetails:" + mJson; }
}
