// Stand-in for the React Native runtime's ReactViewBackgroundManager (React Native is not served by any registry in a matching version): sets a view's background colour.
package com.facebook.react.views.view;

import android.view.View;

public class ReactViewBackgroundManager {
    private final View view;

    public ReactViewBackgroundManager(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int color) {
        view.setBackgroundColor(color);
    }
}
