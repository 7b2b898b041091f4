package com.elveza.android;

import com.elveza.config.ABTestConfig;

/**
 * The A/B test switch as the screens read it: on when the app configuration turns the test on.
 */
public class ABTestManager {

    private ABTestManager() {
    }

    public static boolean getABTestValue() {
        Boolean on = ABTestConfig.aBTestSwitch.get();
        return on != null && on;
    }

    public static boolean getValue() {
        return getABTestValue();
    }
}
