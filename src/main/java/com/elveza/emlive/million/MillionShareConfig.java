package com.elveza.emlive.million;

public class MillionShareConfig {

    public static String shareContent;

    public static String shareUrl;
}
