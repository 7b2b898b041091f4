/*
 * Provides a horizontal scroll view that keeps a linked HorizontalScrollCoverView at its own
 * scroll offset. Each draw first scrolls the cover to the same X and Y, and each invalidate also
 * invalidates the cover. Until setConver is called it acts as a plain HorizontalScrollView with
 * over-scroll turned off.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.elveza.android.util.log.LogUtil;

import java.lang.reflect.Method;

public class HorizontalScrollCoveredView extends HorizontalScrollView {
    private static final String TAG = "HorizontalScrollCoveredView";
    /**
     * Null until setConver is called; every use checks for null.
     */
    private HorizontalScrollCoverView coverView;

    public void setConver(HorizontalScrollCoverView conver) {
        this.coverView = conver;
    }

    public HorizontalScrollCoveredView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            try {
                Method method = HorizontalScrollCoveredView.class.getMethod("setOverScrollMode", new Class[]{int.class});
                method.invoke(this, new Object[]{View.OVER_SCROLL_NEVER});
            } catch (Exception e) {
                LogUtil.e(TAG, "reflect error", e);
            }
        }
    }

    /**
     * 同步刷新两个View
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (coverView != null) {
            coverView.invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (coverView != null) {
            // The cover is moved before super.draw, so it follows this view's new offset during
            // the same draw pass.
            coverView.scrollTo(getScrollX(), getScrollY());
        }
        super.draw(canvas);
    }

}
