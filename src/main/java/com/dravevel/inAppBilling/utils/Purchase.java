/*
 * Keeps a purchase's raw JSON and signature as given and parses the JSON once in the constructor
 * for its product id and token; malformed JSON makes the constructor throw JSONException.
 */
package com.dravevel.inAppBilling.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it: its JSON and the signature over that JSON.
 */
public class Purchase
{
	private String mItemType;
	private String mSku;
	private String mToken;
	private String mOriginalJson;
	private String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException
	{
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(mOriginalJson);
		mSku = o.optString("productId");
		// The token is read from a token key, falling back to purchaseToken when that key is
		// absent.
		mToken = o.optString("token", o.optString("purchaseToken"));
		mSignature = signature;
	}

	public String getItemType() { return mItemType; }
	public String getSku() { return mSku; }
	public String getToken() { return mToken; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
