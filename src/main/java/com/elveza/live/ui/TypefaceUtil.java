package com.elveza.live.ui;

public class TypefaceUtil {

    public static int TYPE_FACE;
}
