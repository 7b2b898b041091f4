// Stand-in for the React Native runtime's NativeViewHierarchyManager (React Native is not served by any registry in a matching version): finds views by their id.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.view.View;

public class NativeViewHierarchyManager {
    private final Activity activity;

    NativeViewHierarchyManager(Activity activity) {
        this.activity = activity;
    }

    public View resolveView(int tag) {
        View view = activity != null ? activity.findViewById(tag) : null;
        if (view == null) {
            throw new IllegalViewOperationException("Trying to resolve view with tag " + tag + " which doesn't exist");
        }
        return view;
    }
}
