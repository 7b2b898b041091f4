// Stand-in for the React Native runtime's NativeGestureUtil (React Native is not served by any registry in a matching version): with no JavaScript touch handler there is nobody to tell.
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;

public class NativeGestureUtil {
    public static void notifyNativeGestureStarted(View view, MotionEvent event) {
    }
}
