package com.elveza.emlive;

import com.elveza.emlive.common.utils.ServerEnvironment;

/**
 * The live module's web pages and upload address, all under the chosen server
 * (ServerEnvironment.getCurrentHost).
 */
public final class AppConfig {

    /** Where the feedback screen keeps the picture taken or picked for upload. */
    public static String picturePath = com.elveza.android.util.haitunutil.StorageUtil.getSdCardPath("emlive/feedback/feedback.jpg");

    private AppConfig() {
    }

    private static String page(String path) {
        return ServerEnvironment.getCurrentHost() + path;
    }

    public static String uploadUrl() {
        return page("/upload/feedback");
    }

    public static String getAgreementUrl() {
        return page("/h5/agreement.html");
    }

    public static String getProtocolUrl() {
        return page("/h5/protocol.html");
    }

    public static String getSecretProtocolUrl() {
        return page("/h5/privacy.html");
    }

    /** The page to get the full app from. */
    public static String getDownloadUrl() {
        return page("/h5/download.html");
    }

    public static String getRewardUrl() {
        return page("/h5/reward.html");
    }

    /**
     * Takes the user id through String.format.
     */
    public static String getContributionUrlFormat() {
        return page("/h5/contribution.html?uid=%s");
    }

    public static String getBindPhoneUrl() {
        return page("/h5/bindphone.html");
    }

    public static String getVerifyUrl() {
        return page("/h5/verify.html");
    }
}
