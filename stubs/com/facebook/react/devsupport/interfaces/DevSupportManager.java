// Stand-in for the React Native runtime's DevSupportManager (React Native is not served by any registry in a matching version): developer tools are not available.
package com.facebook.react.devsupport.interfaces;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.devsupport.DevInternalSettings;

public interface DevSupportManager {
    boolean getDevSupportEnabled();

    void setDevSupportEnabled(boolean enabled);

    DevInternalSettings getDevSettings();

    void handleException(Exception e);

    void showNewJSError(String message, ReadableArray details, int errorCookie);

    void updateJSError(String message, ReadableArray details, int errorCookie);

    void hideRedboxDialog();

    void handleReloadJS();

    /** The manager in use here: holds the flag and settings, shows nothing. */
    class Disabled implements DevSupportManager {
        private boolean enabled;
        private final DevInternalSettings settings = new DevInternalSettings();

        public Disabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public boolean getDevSupportEnabled() {
            return enabled;
        }

        @Override
        public void setDevSupportEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public DevInternalSettings getDevSettings() {
            return settings;
        }

        @Override
        public void handleException(Exception e) {
            android.util.Log.e("ReactNative", "exception in native call", e);
        }

        @Override
        public void showNewJSError(String message, ReadableArray details, int errorCookie) {
            android.util.Log.e("ReactNative", message);
        }

        @Override
        public void updateJSError(String message, ReadableArray details, int errorCookie) {
            android.util.Log.e("ReactNative", message);
        }

        /** No red box is ever shown here (errors go to the log), so none is open to hide. */
        @Override
        public void hideRedboxDialog() {
        }

        /** No JavaScript bundle runs in this stand-in, so there is none to reload. */
        @Override
        public void handleReloadJS() {
            android.util.Log.i("ReactNative", "reload requested; no JavaScript bundle runs here");
        }
    }
}
