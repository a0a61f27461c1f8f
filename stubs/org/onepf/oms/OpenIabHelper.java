// Stand-in for OpenIAB's OpenIabHelper: OpenIAB and the stores it talks to are billing services that
// can't be had here. It answers on the main thread, from what it is given: setup connects the first
// preferred store that has a key (an empty key is none); a SKU's details come from its mapping to
// that store's SKU; the inventory holds what has been paid, and only a test's own call (payForTest)
// pays; the store's purchase screen answers unpaid for a SKU not paid; dispose releases the store,
// and requests made after it fail.
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class OpenIabHelper
{
	private static final Map<String, Map<String, String>> storeSkus = new HashMap<String, Map<String, String>>();
	private static boolean debugLogging;
	private static Context ownerApplication;
	/** What has been paid, by SKU, in the one application that runs. */
	private static Map<String, Purchase> owned;
	private static int purchases;

	private final Context context;
	private final Options options;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String connectedStore;
	private int purchaseRequestCode = -1;
	private IabHelper.OnIabPurchaseFinishedListener purchaseListener;

	public OpenIabHelper(Context context, Options options)
	{
		this.context = context;
		this.options = options;
	}

	public static void enableDebugLogging(boolean enabled)
	{
		debugLogging = enabled;
	}

	public static void mapSku(String sku, String storeName, String storeSku)
	{
		if (!storeSkus.containsKey(storeName))
			storeSkus.put(storeName, new HashMap<String, String>());
		storeSkus.get(storeName).put(sku, storeSku);
	}

	private static Map<String, Purchase> owned(Context context)
	{
		if (ownerApplication != context.getApplicationContext())
		{
			ownerApplication = context.getApplicationContext();
			owned = new LinkedHashMap<String, Purchase>();
			purchases = 0;
		}
		return owned;
	}

	/** A test's own call: the user has paid for the SKU in the connected store. */
	public void payForTest(String sku) throws JSONException
	{
		Map<String, Purchase> paid = owned(context);
		paid.put(sku, new Purchase(sku, details(sku).put("orderId", "order-" + (++purchases)).toString()));
	}

	private JSONObject details(String sku) throws JSONException
	{
		Map<String, String> skus = storeSkus.get(connectedStore);
		String storeSku = skus != null && skus.containsKey(sku) ? skus.get(sku) : sku;
		return new JSONObject().put("sku", sku).put("productId", storeSku).put("store", connectedStore);
	}

	private void answer(Runnable answer)
	{
		handler.post(answer);
	}

	public void startSetup(final IabHelper.OnIabSetupFinishedListener listener)
	{
		for (String store : options.preferredStoreNames)
			if (connectedStore == null && !TextUtils.isEmpty(options.storeKeys.get(store)))
				connectedStore = store;
		if (debugLogging)
			Log.d("OpenIabHelper", "connected store: " + connectedStore);
		final IabResult result = new IabResult(connectedStore != null, connectedStore != null ? "Setup successful." : "No suitable appstore was found");
		answer(() -> listener.onIabSetupFinished(result));
	}

	public String getConnectedAppstoreName()
	{
		return connectedStore;
	}

	public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener)
	{
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final IabHelper.QueryInventoryFinishedListener listener)
	{
		final Inventory inventory = new Inventory(new ArrayList<Purchase>(owned(context).values()));
		try
		{
			if (querySkuDetails && moreSkus != null)
				for (String sku : moreSkus)
					inventory.addSkuDetails(sku, new SkuDetails(details(sku).toString()));
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
		final IabResult result = new IabResult(connectedStore != null, connectedStore != null ? "Inventory refresh successful." : "Not set up");
		answer(() -> listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null));
	}

	/** Starts the store's purchase screen; its result comes back through handleActivityResult. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, IabHelper.OnIabPurchaseFinishedListener listener, String extraData)
	{
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		act.startActivityForResult(new Intent(act, PurchaseScreen.class).putExtra("sku", sku), requestCode);
	}

	/** True only for the result of a purchase that this helper started. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (purchaseListener == null || requestCode != purchaseRequestCode)
			return false;
		IabHelper.OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		Purchase purchase = resultCode == Activity.RESULT_OK ? owned(context).get(data.getStringExtra("sku")) : null;
		listener.onIabPurchaseFinished(new IabResult(purchase != null, purchase != null ? "Success" : "User canceled: not paid"), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener)
	{
		boolean consumed = owned(context).remove(purchase.getSku()) != null;
		final IabResult result = new IabResult(consumed, consumed ? "Successful consume of sku " + purchase.getSku() : "Item not owned: " + purchase.getSku());
		answer(() -> listener.onConsumeFinished(purchase, result));
	}

	public void dispose()
	{
		connectedStore = null;
		purchaseListener = null;
	}

	/** The store's purchase screen: the user pays only for what a test has paid. */
	public static class PurchaseScreen extends Activity
	{
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			String sku = getIntent().getStringExtra("sku");
			setResult(owned(this).containsKey(sku) ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("sku", sku));
			finish();
		}
	}

	public static class Options
	{
		private final List<String> preferredStoreNames = new ArrayList<String>();
		private final Map<String, String> storeKeys = new HashMap<String, String>();

		public static class Builder
		{
			private final Options options = new Options();

			public Builder setStoreSearchStrategy(int strategy)
			{
				return this;
			}

			/**
			 * Ignored here; in OpenIAB the verify mode decides whether purchases are checked
			 * against the store keys.
			 */
			public Builder setVerifyMode(int verifyMode)
			{
				return this;
			}

			public Builder setCheckInventory(boolean checkInventory)
			{
				return this;
			}

			public Builder addAvailableStoreNames(String... storeNames)
			{
				return this;
			}

			public Builder addPreferredStoreName(String... storeNames)
			{
				options.preferredStoreNames.addAll(Arrays.asList(storeNames));
				return this;
			}

			public Builder addStoreKey(String storeName, String publicKey)
			{
				options.storeKeys.put(storeName, publicKey);
				return this;
			}

			public Options build()
			{
				return options;
			}
		}
	}
}
