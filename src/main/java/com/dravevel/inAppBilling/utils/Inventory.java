/*
 * Collects product details and owned purchases in two HashMaps keyed by SKU, filled by the
 * package-private add methods; a second entry for the same SKU replaces the first, and a lookup of
 * an absent SKU returns null.
 */
package com.dravevel.inAppBilling.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The products' details and the owned purchases, by SKU, as one inventory query found them.
 */
public class Inventory
{
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
	public List<Purchase> getAllPurchases() { return new ArrayList<Purchase>(mPurchaseMap.values()); }

	/**
	 * The returned SKUs follow the HashMap's iteration order, which is not fixed.
	 */
	List<String> getAllOwnedSkus(String itemType)
	{
		List<String> result = new ArrayList<String>();
		for (Purchase p : mPurchaseMap.values())
			if (p.getItemType().equals(itemType)) result.add(p.getSku());
		return result;
	}

	void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }
	void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
