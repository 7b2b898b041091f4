package com.elveza.emlive;

public class AppConfig {

    public static Object picturePath;

    public static Object uploadUrl() {
        return null;
    }

    public static String getRewardUrl() {
        return null;
    }

    public static Object getContributionUrlFormat() {
        return null;
    }

    public static String getAgreementUrl() {
        return null;
    }

    public static String getProtocolUrl() {
        return null;
    }

    public static String getSecretProtocolUrl() {
        return null;
    }

    public static String getBindPhoneUrl() {
        return null;
    }

    public static String getVerifyUrl() {
        return null;
    }
}
