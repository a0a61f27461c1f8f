// Stand-in for OpenIAB's IabResult: OpenIAB and the stores it talks to can't be had here.
package org.onepf.oms.appstore.googleUtils;

public class IabResult
{
	private final boolean success;
	private final String message;

	/**
	 * Takes a flag, unlike OpenIAB's, which takes a response code.
	 */
	public IabResult(boolean success, String message)
	{
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public String getMessage()
	{
		return message;
	}
}
