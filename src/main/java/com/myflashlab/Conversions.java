/*
 * Each method wraps one FREObject getter or factory in a try/catch, so no exception reaches the
 * caller; the cost is that a real null, false or 0 cannot be told apart from a failed conversion.
 */
package com.myflashlab;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import java.util.ArrayList;

/**
 * Converts between AIR's values and Java's. A value of the wrong type is printed and gives null,
 * false or 0.
 */
public class Conversions
{
	public static String AirToJava_String(FREObject obj)
	{
		try { return obj.getAsString(); }
		catch (Exception e) { e.printStackTrace(); return null; }
	}

	public static boolean AirToJava_Boolean(FREObject obj)
	{
		try { return obj.getAsBool(); }
		catch (Exception e) { e.printStackTrace(); return false; }
	}

	public static int AirToJava_Integer(FREObject obj)
	{
		try { return obj.getAsInt(); }
		catch (Exception e) { e.printStackTrace(); return 0; }
	}

	public static double AirToJava_Double(FREObject obj)
	{
		try { return obj.getAsDouble(); }
		catch (Exception e) { e.printStackTrace(); return 0; }
	}

	/**
	 * All or nothing: if the cast fails or any element cannot be read as a string, the partly
	 * built list is dropped and null comes back.
	 */
	public static ArrayList<String> AirToJava_Array_Type_String(FREObject obj)
	{
		try
		{
			FREArray array = (FREArray) obj;
			ArrayList<String> list = new ArrayList<String>();
			for (long i = 0; i < array.getLength(); i++)
				list.add(array.getObjectAt(i).getAsString());
			return list;
		}
		catch (Exception e) { e.printStackTrace(); return null; }
	}

	public static FREObject JavaToAir_String(String value)
	{
		try { return FREObject.newObject(value); }
		catch (Exception e) { e.printStackTrace(); return null; }
	}

	public static FREObject JavaToAir_Boolean(boolean value)
	{
		try { return FREObject.newObject(value); }
		catch (Exception e) { e.printStackTrace(); return null; }
	}

	public static FREObject JavaToAir_Integer(int value)
	{
		try { return FREObject.newObject(value); }
		catch (Exception e) { e.printStackTrace(); return null; }
	}

	public static FREArray JavaToAir_Array_Type_String(ArrayList<String> list)
	{
		try
		{
			// Sized to the list up front and filled in order; a null list or a failing element
			// likewise gives null rather than a partial array.
			FREArray array = FREArray.newArray(list.size());
			for (int i = 0; i < list.size(); i++)
				array.setObjectAt(i, FREObject.newObject(list.get(i)));
			return array;
		}
		catch (Exception e) { e.printStackTrace(); return null; }
	}
}
