// Stand-in for the Facebook SDK's GraphRequest: the SDK can't load here, and the Graph API is Facebook's service.
package com.facebook;

public class GraphRequest
{
	public interface Callback
	{
		void onCompleted(GraphResponse response);
	}

	public String getVersion()
	{
		return "v1.0-stand-in";
	}
}
