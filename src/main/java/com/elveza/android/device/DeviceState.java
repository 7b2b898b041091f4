/*
 * Global switch, on by default, that DeviceInfoUtils checks before reading the MAC address or
 * phone number.
 */
package com.elveza.android.device;

public class DeviceState {
    private static boolean isEnabled = true;

    public static boolean isEnabled() {
        return isEnabled;
    }

    public static void setEnabled(boolean isEnabled) {
        DeviceState.isEnabled = isEnabled;
    }
}
