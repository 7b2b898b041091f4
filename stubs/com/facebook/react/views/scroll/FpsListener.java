// Stand-in for the React Native runtime's FpsListener (React Native is not served by any registry in a matching version).
package com.facebook.react.views.scroll;

public interface FpsListener {
    void enable(String tag);

    void disable(String tag);

    boolean isEnabled();
}
