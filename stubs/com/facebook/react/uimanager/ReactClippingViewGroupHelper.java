// Stand-in for the React Native runtime's ReactClippingViewGroupHelper (React Native is not served by any registry in a matching version): the part of a view visible inside its parents.
package com.facebook.react.uimanager;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

public class ReactClippingViewGroupHelper {
    public static final String PROP_REMOVE_CLIPPED_SUBVIEWS = "removeClippedSubviews";

    public static void calculateClippingRect(View view, Rect outputRect) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            outputRect.setEmpty();
            return;
        }
        if (parent instanceof ReactClippingViewGroup && ((ReactClippingViewGroup) parent).getRemoveClippedSubviews()) {
            Rect parentRect = new Rect();
            ((ReactClippingViewGroup) parent).getClippingRect(parentRect);
            if (!parentRect.intersect(view.getLeft(), view.getTop() + (int) view.getTranslationY(),
                    view.getRight(), view.getBottom() + (int) view.getTranslationY())) {
                outputRect.setEmpty();
                return;
            }
            parentRect.offset(-view.getLeft(), -view.getTop());
            parentRect.offset(view.getScrollX(), view.getScrollY());
            outputRect.set(parentRect);
            return;
        }
        view.getDrawingRect(outputRect);
    }
}
