// Stand-in for the Adobe AIR runtime's exception of this name: the AIR runtime can't be had here.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception
{
	public FRETypeMismatchException()
	{
	}

	public FRETypeMismatchException(String message)
	{
		super(message);
	}
}
