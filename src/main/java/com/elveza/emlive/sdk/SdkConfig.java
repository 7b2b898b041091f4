package com.elveza.emlive.sdk;

public class SdkConfig {

    public static Object endPoint;
}
