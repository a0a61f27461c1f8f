/*
 * Integer codes for share content kinds: link 0, photo 1, video 2.
 */
package com.dravevel.facebook.consts;

public class ShareModels 
{
	public final static int LINK = 0;
	public final static int PHOTO = 1;
	public final static int VIDEO = 2;
}
