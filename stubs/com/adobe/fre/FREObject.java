// Stand-in for the Adobe AIR runtime's FREObject: an ActionScript value as the native side sees it.
package com.adobe.fre;

public class FREObject
{
	protected final Object value;

	protected FREObject(Object value)
	{
		this.value = value;
	}

	/**
	 * The AIR runtime throws FREWrongThreadException when this is called off the thread that
	 * called the extension; this stub does no thread check.
	 */
	public static FREObject newObject(String value) throws FREWrongThreadException
	{
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException
	{
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException
	{
		return new FREObject(value);
	}

	public static FREObject newObject(double value) throws FREWrongThreadException
	{
		return new FREObject(value);
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException, IllegalStateException
	{
		return as(String.class);
	}

	public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException, IllegalStateException
	{
		return as(Boolean.class);
	}

	public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException, IllegalStateException
	{
		return as(Integer.class);
	}

	public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException, IllegalStateException
	{
		return as(Number.class).doubleValue();
	}

	private <T> T as(Class<T> type) throws FRETypeMismatchException
	{
		if (!type.isInstance(value))
			throw new FRETypeMismatchException("expected " + type.getSimpleName() + ", got " + value);
		return type.cast(value);
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
