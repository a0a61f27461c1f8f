// Stand-in for Google Play's in-app billing service: Google Play is a billing service that can't be
// had here. It answers from what it is asked: each asked product id is listed with details made
// from that id; it owns what has been paid, and only a test's own call (payForTest) pays; a buy
// request for an item not paid answers unpaid (user canceled); consuming an item not owned answers
// an error. Purchases are signed with its own key pair, whose public key it gives to the developer.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService extends IInAppBillingService.Stub
{
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Context context;
	private final KeyPair keys;
	/** Owned purchases by purchase token: {type, sku, data, signature}. */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private int purchases;

	public InAppBillingService(Context context) throws GeneralSecurityException
	{
		this.context = context;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
	}

	/** The app's public key, as the developer console gives it. */
	public String getPublicKey()
	{
		return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	/** A test's own call: the user has paid for the item; "type" in its JSON is true for a product. */
	public void payForTest(String packageName, String sku, String type) throws JSONException, GeneralSecurityException
	{
		purchases++;
		String token = "token-" + purchases + "-" + sku;
		String data = new JSONObject().put("orderId", "order-" + purchases).put("packageName", packageName)
				.put("productId", sku).put("purchaseState", 0).put("purchaseToken", token).put("type", "inapp".equals(type)).toString();
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(keys.getPrivate());
		signature.update(data.getBytes());
		owned.put(token, new String[] {type, sku, data, Base64.encodeToString(signature.sign(), Base64.NO_WRAP)});
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		try
		{
			for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST"))
				details.add(new JSONObject().put("productId", id).put("type", type).put("title", id).toString());
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
		Bundle answer = response(RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	/**
	 * Only an item already paid gets a buy intent here; Google Play gives one for any item not
	 * owned and answers 7 (already owned) for an owned one.
	 */
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		for (String[] purchase : owned.values())
		{
			if (purchase[0].equals(type) && purchase[1].equals(sku))
			{
				Intent screen = new Intent(context, BuyScreen.class).putExtra("INAPP_PURCHASE_DATA", purchase[2]).putExtra("INAPP_DATA_SIGNATURE", purchase[3]);
				Bundle answer = response(RESULT_OK);
				answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
				return answer;
			}
		}
		return response(RESULT_USER_CANCELED);
	}

	/**
	 * continuationToken is ignored and no INAPP_PURCHASE_ITEM_LIST is sent, unlike Google Play.
	 */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : owned.values())
		{
			if (purchase[0].equals(type))
			{
				data.add(purchase[2]);
				signatures.add(purchase[3]);
			}
		}
		Bundle answer = response(RESULT_OK);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}

	private static Bundle response(int code)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	/** Google Play's purchase screen, for an item that has been paid: it answers the purchase. */
	public static class BuyScreen extends Activity
	{
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra("RESPONSE_CODE", InAppBillingService.RESULT_OK));
			finish();
		}
	}
}
