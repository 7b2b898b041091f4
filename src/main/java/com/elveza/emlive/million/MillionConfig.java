package com.elveza.emlive.million;

public class MillionConfig {

    public static Object placeId;

    public static boolean isMillionShare(int arg0) {
        return false;
    }

    public static String getShareId(int arg0) {
        return null;
    }

    public static String getPlatformId(int arg0) {
        return null;
    }

    public static int getShareType(int arg0) {
        return 0;
    }

    public static int getShareData(int arg0) {
        return 0;
    }

    public static Object currentPlaceId;

    public static int getQuestionShareType(Object arg0) {
        return 0;
    }
}
