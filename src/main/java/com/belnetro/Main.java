/*
 * An empty entry point that runs no code.
 */
package com.belnetro;

public class Main 
{
	public static void main( String[] args )
	{
	}
}
