/*
 * A FrameLayout that runs its own measure and layout pass shortly after any layout request.
 * requestLayout posts at most one runnable while a request is pending. onMeasure keeps the last
 * measure specs, and onLayout marks the view as laid out and clears the pending flag. When the
 * runnable runs, it re-measures with the saved specs and lays the view out at its current bounds.
 * It does so only if no framework layout cleared the flag first and the view has been laid out at
 * least once.
 */
package com.elveza.android.lib.emma.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

public class EmmaReactNativeRootFrameLayout extends FrameLayout {

    private final Runnable layoutRunnable = new Runnable() {
        public void run() {
            if (EmmaReactNativeRootFrameLayout.this.layoutPending) {
                EmmaReactNativeRootFrameLayout.this.layoutPending = false;
                if (EmmaReactNativeRootFrameLayout.this.laidOut) {
                    EmmaReactNativeRootFrameLayout.this.measure(EmmaReactNativeRootFrameLayout.this.lastWidthSpec, EmmaReactNativeRootFrameLayout.this.lastHeightSpec);
                    EmmaReactNativeRootFrameLayout.this.layout(EmmaReactNativeRootFrameLayout.this.getLeft(), EmmaReactNativeRootFrameLayout.this.getTop(), EmmaReactNativeRootFrameLayout.this.getRight(), EmmaReactNativeRootFrameLayout.this.getBottom());
                }
            }
        }
    };
    private int lastWidthSpec;
    private int lastHeightSpec;
    private boolean laidOut;
    private boolean layoutPending;

    public EmmaReactNativeRootFrameLayout(@NonNull Context context) {
        super(context);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.lastWidthSpec = widthMeasureSpec;
        this.lastHeightSpec = heightMeasureSpec;
    }

    public void requestLayout() {
        super.requestLayout();
        if (!this.layoutPending) {
            this.layoutPending = true;
            this.post(this.layoutRunnable);
        }

    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.laidOut = true;
        this.layoutPending = false;
    }
}
