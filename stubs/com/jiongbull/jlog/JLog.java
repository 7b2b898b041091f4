// Small working replacement for the JLog logging library's JLog (not served by any registry): holds the settings.
package com.jiongbull.jlog;

public class JLog {
    private static Settings settings;

    public static void setSettings(Settings s) {
        settings = s;
    }

    public static Settings getSettings() {
        return settings;
    }
}
