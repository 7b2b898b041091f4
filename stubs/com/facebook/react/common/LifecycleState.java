// Stand-in for the React Native runtime's LifecycleState (React Native is not served by any registry in a matching version).
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE, BEFORE_RESUME, RESUMED
}
