package com.elveza.emlive.sdk;

public class CryptoConstants {

    public static int KEY;

    public static String BASE_URL;

    public static int PLAY_URL_KEY;
}
