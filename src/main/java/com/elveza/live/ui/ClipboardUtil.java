package com.elveza.live.ui;

public class ClipboardUtil {

    public static void copy(String arg0) {
    }
}
