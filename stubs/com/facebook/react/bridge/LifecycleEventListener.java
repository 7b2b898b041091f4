// Stand-in for the React Native runtime's LifecycleEventListener (React Native is not served by any registry in a matching version).
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
