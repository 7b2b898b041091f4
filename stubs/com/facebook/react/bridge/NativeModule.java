// Stand-in for the React Native runtime's NativeModule (React Native is not served by any registry in a matching version).
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    boolean canOverrideExistingModule();

    void onCatalystInstanceDestroy();
}
