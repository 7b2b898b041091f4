// Stand-in for the React Native runtime's DevInternalSettings (React Native is not served by any registry in a matching version).
package com.facebook.react.devsupport;

import com.facebook.react.packagerconnection.PackagerConnectionSettings;

public class DevInternalSettings {
    private final PackagerConnectionSettings packagerConnectionSettings = new PackagerConnectionSettings();

    public PackagerConnectionSettings getPackagerConnectionSettings() {
        return packagerConnectionSettings;
    }
}
