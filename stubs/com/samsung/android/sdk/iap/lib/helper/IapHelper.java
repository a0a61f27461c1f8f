// Stand-in for the Samsung IAP library's IapHelper: Samsung's store is a billing service that can't
// be had here. It answers on the main thread, from what it is asked: the products are the asked ids;
// the owned list is what has been paid, and only a test's own call (payForTest) pays; a payment for
// an item not paid answers unpaid. In OPERATION_MODE_TEST_FAILURE every request answers an error.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IapHelper
{
	public static final int ERROR_NONE = 0;
	public static final int ERROR_PAYMENT_IS_CANCELED = 1;
	public static final int ERROR_ITEM_NOT_OWNED = -1;
	public static final int ERROR_TEST_FAILURE = -2;

	private static IapHelper sInstance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Paid purchases by purchase id. */
	private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
	private int purchases;
	private HelperDefine.OperationMode mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

	private IapHelper(Context context)
	{
		this.context = context;
	}

	/** One helper per application. */
	public static IapHelper getInstance(Context context)
	{
		Context application = context.getApplicationContext();
		if (sInstance == null || sInstance.context != application)
			sInstance = new IapHelper(application);
		return sInstance;
	}

	public void setOperationMode(HelperDefine.OperationMode mode)
	{
		this.mode = mode;
	}

	/** A test's own call: the user has paid for the item. Returns the purchase id. */
	public String payForTest(String itemId) throws JSONException
	{
		String purchaseId = "purchase-" + (++purchases) + "-" + itemId;
		owned.put(purchaseId, item(itemId).put("purchaseId", purchaseId));
		return purchaseId;
	}

	public void getProductsDetails(String productIds, final OnGetProductsDetailsListener listener)
	{
		final ArrayList<ProductVo> products = new ArrayList<ProductVo>();
		for (String id : productIds.split(","))
			if (!id.trim().isEmpty())
				products.add(new ProductVo(item(id.trim())));
		final ErrorVo error = error(ERROR_NONE);
		handler.post(() -> listener.onGetProducts(error, error.getErrorCode() == ERROR_NONE ? products : null));
	}

	public void getOwnedList(String productType, final OnGetOwnedListListener listener)
	{
		final ArrayList<OwnedProductVo> list = new ArrayList<OwnedProductVo>();
		for (JSONObject purchase : owned.values())
			list.add(new OwnedProductVo(purchase));
		final ErrorVo error = error(ERROR_NONE);
		handler.post(() -> listener.onGetOwnedProducts(error, error.getErrorCode() == ERROR_NONE ? list : null));
	}

	/**
	 * No payment screen opens; the library's startPayment shows Samsung's purchase UI.
	 */
	public void startPayment(String itemId, String passThroughParam, boolean showSuccessDialog, final OnPaymentListener listener)
	{
		JSONObject paid = null;
		for (JSONObject purchase : owned.values())
			if (purchase.optString("itemId").equals(itemId))
				paid = purchase;
		final ErrorVo error = error(paid == null ? ERROR_PAYMENT_IS_CANCELED : ERROR_NONE);
		final PurchaseVo purchase = error.getErrorCode() == ERROR_NONE ? new PurchaseVo(paid) : null;
		handler.post(() -> listener.onPayment(error, purchase));
	}

	public void consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener)
	{
		ArrayList<String> ids = new ArrayList<String>();
		for (String id : purchaseIds.split(","))
			ids.add(id.trim());
		final ErrorVo error = error(owned.keySet().containsAll(ids) ? ERROR_NONE : ERROR_ITEM_NOT_OWNED);
		final ArrayList<ConsumeVo> consumed = error.getErrorCode() == ERROR_NONE ? new ArrayList<ConsumeVo>() : null;
		if (consumed != null)
			for (String id : ids)
				consumed.add(new ConsumeVo(owned.remove(id)));
		handler.post(() -> listener.onConsumePurchasedItems(error, consumed));
	}

	private ErrorVo error(int code)
	{
		if (mode == HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE)
			code = ERROR_TEST_FAILURE;
		return new ErrorVo(code, code == ERROR_NONE ? "" : "error " + code);
	}

	private static JSONObject item(String itemId)
	{
		try
		{
			return new JSONObject().put("itemId", itemId).put("itemName", itemId);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
