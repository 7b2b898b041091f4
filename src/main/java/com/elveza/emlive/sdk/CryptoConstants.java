package com.elveza.emlive.sdk;

public class CryptoConstants {

    /** The key the server's encrypted fields use; this build holds none (see CipherUtil). */
    public static String KEY;

    public static String BASE_URL;

    public static String PLAY_URL_KEY;
}
