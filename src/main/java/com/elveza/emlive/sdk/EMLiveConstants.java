package com.elveza.emlive.sdk;

public class EMLiveConstants {

    public static String EMLIVE_BASE_URL;
}
