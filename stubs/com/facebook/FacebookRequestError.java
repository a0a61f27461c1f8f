// Stand-in for the Facebook SDK's FacebookRequestError: the SDK can't load here, and the Graph API is Facebook's service.
package com.facebook;

public class FacebookRequestError
{
	private final String errorMessage;

	public FacebookRequestError(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
}
