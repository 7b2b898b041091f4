/*
 * Sends a byte array, its length and a sign string fetched from native code to a native routine;
 * the native library loads once at class initialization.
 */
package com.lantalor;

public class Coffee {


    static {
        System.loadLibrary("em_pitu_tools");
    }


    private static String fetchDefaultSign(){
        return getDefaultSign();
    }
    public static byte[] drink(byte[] one) {
        String sign = fetchDefaultSign();
        // A null array throws NullPointerException here, before any native call.
        return nDrink(one, one.length, sign);
    }

    private static native byte[] nDrink(byte[] strParams,int one,String sign);

    public static native boolean isSign(String s);

        public static native String getDefaultSign();
}
