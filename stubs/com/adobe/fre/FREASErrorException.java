// Stand-in for the Adobe AIR runtime's exception of this name: the AIR runtime can't be had here.
package com.adobe.fre;

public class FREASErrorException extends Exception
{
	public FREASErrorException()
	{
	}

	public FREASErrorException(String message)
	{
		super(message);
	}
}
