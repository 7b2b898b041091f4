// Stand-in for the React Native runtime's ReactBridge (React Native is not served by any registry in a matching version): there is no native bridge library to load.
package com.facebook.react.bridge;

public class ReactBridge {
    public static void staticInit() {
    }
}
