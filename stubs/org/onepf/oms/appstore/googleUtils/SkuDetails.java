// Stand-in for OpenIAB's SkuDetails: OpenIAB and the stores it talks to can't be had here.
package org.onepf.oms.appstore.googleUtils;

public class SkuDetails
{
	private final String json;

	/**
	 * Keeps the text unparsed; OpenIAB's parses it and throws JSONException on bad JSON.
	 */
	public SkuDetails(String json)
	{
		this.json = json;
	}

	public String getJson()
	{
		return json;
	}
}
