package com.myflashlab.dependency.overrideAir;

import android.util.Log;

public class MyExtension
{
	/**
	 * Writes a trace line to the Android log under the given tag.
	 */
	public static void toTrace(String tag, String className, String message)
	{
		// Logged at info level as "className: message".
		Log.i(tag, className + ": " + message);
	}
}
