// Stand-in for the Adobe AIR runtime's exception of this name: the AIR runtime can't be had here.
package com.adobe.fre;

public class FREWrongThreadException extends Exception
{
	public FREWrongThreadException()
	{
	}

	public FREWrongThreadException(String message)
	{
		super(message);
	}
}
