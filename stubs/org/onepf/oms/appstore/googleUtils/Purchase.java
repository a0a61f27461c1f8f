// Stand-in for OpenIAB's Purchase: OpenIAB and the stores it talks to can't be had here.
package org.onepf.oms.appstore.googleUtils;

public class Purchase
{
	private final String sku;
	private final String originalJson;

	public Purchase(String sku, String originalJson)
	{
		this.sku = sku;
		this.originalJson = originalJson;
	}

	public String getSku()
	{
		return sku;
	}

	public String getOriginalJson()
	{
		return originalJson;
	}
}
