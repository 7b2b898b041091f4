// Stand-in for the React Native runtime's ReadableMapKeySetIterator (React Native is not served by any registry in a matching version).
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
