/*
 * Holds all in-app purchase state in static fields and drives the IAP helper through a single
 * private instance that also receives every helper callback. init gets the helper, applies the
 * operation mode, and requests product details for the SKUs added so far along with the owned item
 * list. The callbacks fill the product list and purchase map and send status events back through
 * the extension context. Set the operation mode and call addSku before init, because init reads
 * them only once. purchase and consume do nothing until init has succeeded.
 */
package com.belnetro;

import android.util.Log;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnIapBindListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IABWorker implements OnPaymentListener, OnConsumePurchasedItemsListener, OnGetOwnedListListener, OnGetProductsDetailsListener, OnIapBindListener 
{	
	public static final String OPERATION_PRODUCTION = "production";
	public static final String OPERATION_TEST_SUCCESS = "test_success";
	public static final String OPERATION_TEST_FAIL = "test_fail";
	
	public static final String ON_INVOKE_ERROR = "onInvokeError";
	public static final String ON_INVOKE_SUCCESS = "onInvokeSuccess";
	public static final String ON_PURCHASE_ERROR = "onPurchaseError";
	public static final String ON_PURCHASE_SUCCESS = "onPurchaseSuccess";
	public static final String ON_CONSUME_ERROR = "onConsumeError";
	public static final String ON_CONSUME_SUCCESS = "onConsumeSuccess";

	private static IABWorker _instance;
	/**
	 * Set by onGetOwnedProducts and onGetProducts respectively. ON_INVOKE_SUCCESS is sent by
	 * whichever callback finds both flags set.
	 */
	private static Boolean invokePurchase = false;
	private static Boolean invokeProduct = false;
	/**
	 * Set only after the helper is obtained. It keeps init from running twice and gates purchase
	 * and consume.
	 */
	private static Boolean isInited = false;
	private static Boolean isDebug = false;
	private static IapHelper _iapHelper = null;
	/**
	 * Stays in test mode unless setOperationMode picks another mode before init.
	 */
	private static HelperDefine.OperationMode _operationMode = HelperDefine.OperationMode.OPERATION_MODE_TEST;
	/**
	 * Comma-separated SKU list handed unchanged to getProductsDetails.
	 */
	private static String _productIds = "";
	/**
	 * Null until a product-details callback arrives with no error and a non-null list.
	 */
	private static ArrayList<ProductVo> _productsInfo = null;	
	/**
	 * Keyed by item id, so an owned item reported again replaces the earlier entry.
	 */
	private static Map<String, OwnedProductVo> _purchase_map = new HashMap<String, OwnedProductVo>();
	
	/**
	 * Writes to the Android log only while debug mode is on.
	 */
	public static void Logger(String message)
	{
		if(isDebug) 
			Log.i("SAMSUNG IAB", message);
	}
	
	/**
	 * A string that matches none of the three constants leaves the current mode unchanged.
	 */
	public static void setOperationMode(String mode) 
	{
		if(OPERATION_PRODUCTION.equals(mode))
		{
			_operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
		}
		if(OPERATION_TEST_SUCCESS.equals(mode))
		{
			_operationMode = HelperDefine.OperationMode.OPERATION_MODE_TEST;
		}
		if(OPERATION_TEST_FAIL.equals(mode))
		{
			_operationMode = HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE;
		}
	}
	
	/**
	 * Returns a new list built from the map's values, in HashMap iteration order.
	 */
	public static ArrayList<OwnedProductVo> getPurchase()
	{
		return new ArrayList<OwnedProductVo>(_purchase_map.values());
	}
	
	/**
	 * Returns the stored list itself, not a copy. It is null before product details arrive.
	 */
	public static ArrayList<ProductVo> getProducts()
	{
		return _productsInfo;
	}
	
	/**
	 * Appends with a comma and space after the first entry. For example, addSku("a") then
	 * addSku("b") gives "a, b".
	 */
	public static void addSku(String sku)
	{
		if(_productIds == "")
		{
			_productIds += sku;
		}
		else
		{
			_productIds += ", " + sku;
		}
	}
	
	public static void setDebugMode(Boolean debugMode) 
	{
		isDebug = debugMode;
	}
	
	private IABWorker()
	{
				
	}
	
	/**
	 * If the helper is null, this sends ON_INVOKE_ERROR and leaves isInited false, so a later call
	 * tries again. Both requests are sent before isInited is set, and their answers come back
	 * through this instance's listener methods.
	 */
	public static void init()
	{		
		if(!isInited)
		{
			_instance = new IABWorker();
			_iapHelper = IapHelper.getInstance(IABExtension.getContext().getActivity().getApplicationContext());
	
			if (_instance == null || _iapHelper == null)
			{
				Logger("ON_INVOKE_ERROR");
				Logger("ERROR WITH SDK CONNECTION");
				IABExtension.getContext().dispatchStatusEventAsync(ON_INVOKE_ERROR, "");
			}
			else
			{
				_iapHelper.setOperationMode(_operationMode);
				_iapHelper.getProductsDetails(_productIds, _instance);
				_iapHelper.getOwnedList("item", _instance);
				
				isInited = true;
			}
		}
	}
	
	@Override
	public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeVoList) 
	{
		// Success needs a non-null error object with code 0. A null errorVo counts as failure
		// here, unlike in the other callbacks.
		if (errorVo != null && errorVo.getErrorCode() == 0)
		{
			Logger("CONSUME SUCCESS");
			IABExtension.getContext().dispatchStatusEventAsync(ON_CONSUME_SUCCESS, "");
		}
		else
		{
			Logger("CONSUME ERROR");
			IABExtension.getContext().dispatchStatusEventAsync(ON_CONSUME_ERROR, "");
		}
	}

	@Override
	public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedProductVoList) 
	{
		// A null errorVo with a list counts as success. A null list with no error sends no event.
		if (errorVo != null && errorVo.getErrorCode() != 0)
		{
			Logger("ON_INVOKE_ERROR");
			Logger(String.valueOf(errorVo.getErrorCode()));
			IABExtension.getContext().dispatchStatusEventAsync(ON_INVOKE_ERROR, "");
		}
		else if(ownedProductVoList != null)
		{			
			for (OwnedProductVo item : ownedProductVoList)
			{
				_purchase_map.put(item.getItemId(),  item);				
			}
			
			Logger("onInvokePurchase");
			invokePurchase = true;
			
			// Initialization succeeds once both owned items and product details have arrived
			if(invokePurchase && invokeProduct)
			{
				Logger("ON_INVOKE_SUCCESS");
				IABExtension.getContext().dispatchStatusEventAsync(ON_INVOKE_SUCCESS, "");
			}
		}
	}

	@Override
	public void onBindIapFinished(int errorCode) 
	{
	
	}

	@Override
	public void onGetProducts(ErrorVo errorVO, ArrayList<ProductVo> productsList) 
	{
		// Errors are only logged. invokeProduct stays false, so neither callback sends
		// ON_INVOKE_SUCCESS.
		if (errorVO != null && errorVO.getErrorCode() != 0)
		{
			Logger("ON_INVOKE_PRODUCTS_ERROR");
			Logger(String.valueOf(errorVO.getErrorCode()));
		}
		else
		{
			if(productsList != null)
			{
				Logger("onInvokePoducts");
				_productsInfo = productsList;
			}
			
			// Set even when the list is null, so success can be reported with no product details
			// stored.
			invokeProduct = true;
			
			if(invokePurchase && invokeProduct)
			{
				Logger("ON_INVOKE_SUCCESS");
				IABExtension.getContext().dispatchStatusEventAsync(ON_INVOKE_SUCCESS, "");
			}
		}
	}

	@Override
	public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) 
	{
		// A missing purchase object counts as failure even when no error code is reported.
		if((errorVo != null && errorVo.getErrorCode() != 0) || purchaseVo == null)
		{
			Logger("PURCHASE ERROR");
			IABExtension.getContext().dispatchStatusEventAsync(ON_PURCHASE_ERROR, "");
		}
		else
		{
			Logger("PURCHASE SUCCESS");
			
			Logger(purchaseVo.getJsonString());
			
			String purchaseInfo = purchaseVo.getJsonString();
			// The purchase JSON goes to the script side as the event's second argument.
			IABExtension.getContext().dispatchStatusEventAsync(ON_PURCHASE_SUCCESS, purchaseInfo);
		}
	}
	
	public static void purchase(String productId)
	{
		if(isInited)
		{
			// Ignored before init. The result arrives later in onPayment.
			_iapHelper.startPayment(productId, "", true, _instance);
		}
	}
	
	public static void consume(String purchaseId)
	{
		if(isInited)
		{
			// Ignored before init. The result arrives later in onConsumePurchasedItems.
			_iapHelper.consumePurchasedItems(purchaseId,_instance);
		}
	}
}
