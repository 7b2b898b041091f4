// Stand-in for the React Native runtime's DefaultHardwareBackBtnHandler (React Native is not served by any registry in a matching version).
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
