package com.elveza.emlive.common.utils;

import com.elveza.android.util.PrefUtil;

/**
 * Which live server the module talks to. Each environment's address comes from a setting: the
 * system property emlive.host / emlive.test.host, else the saved preference, else this machine.
 * The choice between the two is saved and read again at the next start.
 */
public final class ServerEnvironment {

    private static final String KEY_IS_TEST = "emlive_server_is_test";
    private static final String KEY_HOST = "emlive_server_host";
    private static final String KEY_TEST_HOST = "emlive_server_test_host";
    private static final String DEFAULT_HOST = "http://localhost";

    public static boolean isTest = readIsTest();

    private ServerEnvironment() {
    }

    private static boolean readIsTest() {
        try {
            return PrefUtil.getBoolean(KEY_IS_TEST, false);
        } catch (RuntimeException e) {
            // no preferences yet (the app context is not set up)
            return false;
        }
    }

    private static String setting(String property, String prefKey) {
        String value = System.getProperty(property);
        if (value != null && !value.isEmpty()) {
            return value;
        }
        try {
            value = PrefUtil.getString(prefKey, null);
        } catch (RuntimeException e) {
            value = null;
        }
        return value != null && !value.isEmpty() ? value : DEFAULT_HOST;
    }

    /**
     * The base address of the chosen environment, without a trailing slash.
     */
    public static String getCurrentHost() {
        String host = isTest ? setting("emlive.test.host", KEY_TEST_HOST) : setting("emlive.host", KEY_HOST);
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /** The million show's long link: the system properties emlive.longlink.host / .port, else this machine. */
    public static String getLongLinkHost() {
        return System.getProperty("emlive.longlink.host", "localhost");
    }

    public static int getLongLinkPort() {
        return Integer.getInteger("emlive.longlink.port", 8081);
    }

    public static void switchToTest() {
        isTest = true;
        PrefUtil.putBoolean(KEY_IS_TEST, true);
    }

    public static void switchToRelease() {
        isTest = false;
        PrefUtil.putBoolean(KEY_IS_TEST, false);
    }
}
