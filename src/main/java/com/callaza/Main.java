/*
 * Empty entry point; main does nothing with its arguments.
 */
package com.callaza;

public class Main {

    public static void main(String[] args) {
    }


}
