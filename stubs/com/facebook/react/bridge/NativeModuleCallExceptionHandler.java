// Stand-in for the React Native runtime's NativeModuleCallExceptionHandler (React Native is not served by any registry in a matching version).
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
