// Stand-in for the React Native runtime's ReadableType (React Native is not served by any registry in a matching version).
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
