// Stand-in for the React Native runtime's ReactClippingViewGroup (React Native is not served by any registry in a matching version).
package com.facebook.react.uimanager;

import android.graphics.Rect;

public interface ReactClippingViewGroup {
    void updateClippingRect();

    void getClippingRect(Rect outClippingRect);

    void setRemoveClippedSubviews(boolean removeClippedSubviews);

    boolean getRemoveClippedSubviews();
}
