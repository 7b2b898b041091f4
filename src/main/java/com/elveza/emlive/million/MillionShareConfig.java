package com.elveza.emlive.million;

public class MillionShareConfig {

    public static Object shareContent;

    public static Object shareUrl;
}
