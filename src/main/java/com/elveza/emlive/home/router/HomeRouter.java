package com.elveza.emlive.home.router;

public class HomeRouter {

    public static Object rechargePage() {
        return null;
    }

    public static Object protocolPage() {
        return null;
    }

    public static String getBindPhoneUrl() {
        return null;
    }

    public static Object getHomeIntent() {
        return null;
    }

    public static String getChargeAgreementUrl() {
        return null;
    }
}
