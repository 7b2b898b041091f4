package com.elveza.android.push.sdk;

/**
 * Settings of the app's own push connection.
 */
public class PushConstants {

    /**
     * The XMPP service (domain) of the push server; a setting (system property "push.xmpp.service"),
     * "localhost" when none is given.
     */
    public static final String SERVICE_NAME = System.getProperty("push.xmpp.service", "localhost");

    private PushConstants() {
    }
}
