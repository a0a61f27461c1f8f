/*
 * Computes a Base64-encoded SHA digest of the app package's signing certificate.
 */
package com.dravevel.facebook.hashKey;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashKey
{
	public static String GET(Context context)
	{
		String key = "";
		
		try 
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			
			for (Signature signature : info.signatures) 
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				
				// Each pass overwrites key, so with several signatures the result is the last
				// one's digest; Base64.DEFAULT also appends a trailing newline.
				key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
			
		} 
		catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
		
		// Returns an empty string when the package or algorithm is not found or no signatures are
		// listed.
		return key;
	}
}
