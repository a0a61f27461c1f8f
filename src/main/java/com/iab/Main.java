/*
 * Declares an empty main method that does nothing when run.
 */
package com.iab;

public class Main {
	
	public static void main(String[] args) { }
	
}
