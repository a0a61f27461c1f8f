// Stand-in for OpenIAB's Inventory: OpenIAB and the stores it talks to can't be had here.
package org.onepf.oms.appstore.googleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory
{
	private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	private final List<Purchase> purchases;

	public Inventory(List<Purchase> purchases)
	{
		this.purchases = purchases;
	}

	public void addSkuDetails(String sku, SkuDetails details)
	{
		skuMap.put(sku, details);
	}

	public List<Purchase> getAllPurchases()
	{
		return new ArrayList<Purchase>(purchases);
	}

	public Map<String, SkuDetails> getSkuMap()
	{
		return skuMap;
	}
}
