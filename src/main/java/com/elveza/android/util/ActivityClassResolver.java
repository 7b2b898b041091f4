package com.elveza.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面类查找: the screen class of a short screen name, for code that opens a screen of another
 * module without depending on it. A name that is not known, or whose class is not in the app,
 * gives null.
 */
public class ActivityClassResolver {

    private static final Map<String, String> CLASS_NAMES = new HashMap<>();

    static {
        CLASS_NAMES.put("BrokerConfigActivity", "com.elveza.android.tel_to_security.activity.BrokerConfigActivity");
        CLASS_NAMES.put("BrokersListActivity", "com.elveza.android.tel_to_security.activity.BrokersListActivity");
        CLASS_NAMES.put("StatementActivity", "com.elveza.android.tel_to_security.activity.StatementActivity");
        CLASS_NAMES.put("TradeActivity", "com.elveza.android.tel_to_security.activity.TradeMianActivity");
    }

    private ActivityClassResolver() {
    }

    public static Class<?> resolve(String name) {
        String className = CLASS_NAMES.get(name);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Class<?> getActivityClass(String name) {
        return resolve(name);
    }
}
