/*
 * Builds a default GraphRequest once and keeps its API version, which getVersion returns
 * unchanged.
 */
package com.dravevel.facebook.graph;

import com.facebook.GraphRequest;

public class Graph 
{
	private String version;
	private GraphRequest request;
	
	public Graph()
	{
		request = new GraphRequest();
		
		version = request.getVersion();
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public void request(String $command)
	{
		
	}
}
