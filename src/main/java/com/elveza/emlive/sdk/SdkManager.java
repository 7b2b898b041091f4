package com.elveza.emlive.sdk;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public static void getAccountService() {
    }

    public static void getAccountApi() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public static void getUserManager() {
    }

    public static void getMillionManager() {
    }

    public static void getUserConfig() {
    }

    public static Object getUserService() {
        return null;
    }

    public static Object getMessageService() {
        return null;
    }

    public static void getChannelService() {
    }

    public static void getLoginService() {
    }

    public static Object getDirectMessageManager() {
        return null;
    }

    public Object loadCountries() {
        return null;
    }

    public boolean isFriend(String arg0) {
        return false;
    }

    public Object requestLiveVCode(Object arg0) {
        return null;
    }

    public Object requestVCode(Object arg0) {
        return null;
    }

    public Object register(String arg0, String arg1, String arg2, int arg3, String arg4) {
        return null;
    }
}
