// Stand-in for the Adobe AIR runtime's FREArray: an ActionScript Array or Vector as the native side sees it.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

public class FREArray extends FREObject
{
	private FREArray(List<FREObject> items)
	{
		super(items);
	}

	@SuppressWarnings("unchecked")
	private List<FREObject> items()
	{
		return (List<FREObject>) value;
	}

	public static FREArray newArray(int numElements) throws FREASErrorException, FREWrongThreadException, IllegalStateException
	{
		List<FREObject> items = new ArrayList<FREObject>();
		for (int i = 0; i < numElements; i++)
			items.add(null);
		return new FREArray(items);
	}

	public long getLength() throws FREInvalidObjectException, FREWrongThreadException, IllegalStateException
	{
		return items().size();
	}

	public FREObject getObjectAt(long index) throws FREInvalidObjectException, IllegalArgumentException, FREWrongThreadException, IllegalStateException
	{
		return items().get((int) index);
	}

	public void setObjectAt(long index, FREObject object) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException, IllegalStateException
	{
		while (items().size() <= index)
			items().add(null);
		items().set((int) index, object);
	}
}
