package com.elveza.emlive.sdk.song;

public class SongCache {

    public static boolean isMusicFileExist(String arg0) {
        return false;
    }

    public static String getMusicFilePath(String arg0) {
        return null;
    }

    public static String getLrcFilePath(String arg0) {
        return null;
    }
}
