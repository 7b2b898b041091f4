// Stand-in for the VirtualView engine's container view: a frame that holds the native views of a virtual view tree.
package com.tmall.wireless.vaf.virtualview.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tmall.wireless.vaf.virtualview.core.ViewBase;

public class Container extends FrameLayout {
    public Container(Context context) {
        super(context);
    }

    /** adds the native view of view (and of its children) to parent */
    public void attachViews(ViewBase view, View parent) {
        View nativeView = view.getNativeView();
        if (nativeView != null && nativeView.getParent() == null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).addView(nativeView);
        }
    }
}
