// Stand-in for the VirtualView engine's native layout view.
package com.tmall.wireless.vaf.virtualview.view.nlayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tmall.wireless.vaf.virtualview.core.ViewBase;

public class NativeLayoutImpl extends FrameLayout {
    public NativeLayoutImpl(Context context) {
        super(context);
    }

    public void attachViews(ViewBase view, View parent) {
        View nativeView = view.getNativeView();
        if (nativeView != null && nativeView.getParent() == null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).addView(nativeView);
        }
    }
}
