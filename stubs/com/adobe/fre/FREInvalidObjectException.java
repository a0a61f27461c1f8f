// Stand-in for the Adobe AIR runtime's exception of this name: the AIR runtime can't be had here.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception
{
	public FREInvalidObjectException()
	{
	}

	public FREInvalidObjectException(String message)
	{
		super(message);
	}
}
