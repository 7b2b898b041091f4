/*
 * CollapsingToolbarLayout that passes each setScrimsShown call to an optional VisibleListener
 * after the superclass has applied it, so other views can react when the scrim appears or
 * disappears.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.support.design.widget.CollapsingToolbarLayout;
import android.util.AttributeSet;

public class NewsTopicCollapsingToolbarLayout extends CollapsingToolbarLayout {
    public NewsTopicCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public NewsTopicCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsTopicCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setScrimsShown(boolean shown) {
        // Super runs first, so the listener sees the scrim state already applied.
        super.setScrimsShown(shown);
        if (mVisibleListener != null) {
            mVisibleListener.onScrimsShown(shown);
        }
    }

    /**
     * Public and settable directly or through setVisibleListener; while it is null, scrim changes
     * are not reported.
     */
    public VisibleListener mVisibleListener;

    public abstract static class VisibleListener {
        public abstract void onScrimsShown(boolean headerShown);
    }

    public void setVisibleListener(VisibleListener visibleListener) {
        this.mVisibleListener = visibleListener;
    }
}
