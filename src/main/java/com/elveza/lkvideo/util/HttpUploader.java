package com.elveza.lkvideo.util;

import java.util.HashMap;

public class HttpUploader {

    public static String uploadImage(String arg0, HashMap arg1, byte[] arg2) {
        return null;
    }

    public static String upload(String arg0, HashMap arg1, byte[] arg2) {
        return null;
    }
}
