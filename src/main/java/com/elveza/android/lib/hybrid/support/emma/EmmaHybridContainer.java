/*
 * Stacks a full-size root layout and a foreground view inside the hybrid container; the foreground
 * is added second, so it draws on top. Every other child added to the container, including the
 * React root view, is redirected into the root layout.
 */
package com.elveza.android.lib.hybrid.support.emma;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.lib.hybrid.core.HybridContainer;
import com.elveza.android.lib.hybrid.support.emma.view.EmmaForegroundView;

public class EmmaHybridContainer extends HybridContainer {

    public static final String KEY_EMMA_PARAME = "key_emma_params";

    private final EmmaForegroundView foregroundView;
    private final FrameLayout rootLayout;

    public EmmaHybridContainer(Context context) {
        this(context, null);
    }

    public EmmaHybridContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmmaHybridContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        foregroundView = new EmmaForegroundView(context);
        rootLayout = new FrameLayout(context);
        // -1 is MATCH_PARENT in both dimensions.
        addView(rootLayout, new ViewGroup.LayoutParams(-1, -1));
        addView(foregroundView, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    protected ViewGroup getReactRootViewContainer() {
        return rootLayout;
    }

    public EmmaForegroundView getEmmaForegroundView() {
        return foregroundView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows the engine view's dialog on each attach, only when that view is an
        // EmmaApplicationView.
        if (engineView instanceof EmmaApplicationView) {
            ((EmmaApplicationView) engineView).showDialog();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only these two views go directly into the container; anything else lands inside
        // rootLayout, beneath the foreground view.
        if (child == rootLayout || child == foregroundView) {
            super.addView(child, index, params);
        } else {
            ViewGroup viewGroup = getReactRootViewContainer();
            viewGroup.addView(child, index, params);
        }
    }
}
