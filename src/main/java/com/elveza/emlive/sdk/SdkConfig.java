package com.elveza.emlive.sdk;

/**
 * The live SDK's settings: endPoint is the server address the push registration reports (the
 * base address of ApiClient unless set).
 */
public class SdkConfig {

    public static String endPoint = ApiClient.getBaseUrl();
}
