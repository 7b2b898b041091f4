package com.elveza.server.kaihu.api;

/**
 * Public mutable statics. Assigning one changes the value for every later reader.
 */
public class KaihuConfig {
    public static String host = "10.10.81.44";
    public static int port = 8906;
    public static int retryCount = 5;
    public static int timeoutSeconds = 15;
    public static String defaultCookie = "";
    public static String deviceId = "";
    public static String channelCode = "";
    /** Where the HK account-opening sign page uploads the signature picture: a setting, localhost by default. */
    public static String UPLOAD_URL = System.getProperty("kaihu.upload.url", "http://localhost/");
}
