/*
 * Provides a horizontal scroll view that ignores touch, since onTouchEvent returns false, so it
 * moves only when other code scrolls it, such as HorizontalScrollCoveredView.draw.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.elveza.android.util.log.LogUtil;

import java.lang.reflect.Method;

public class HorizontalScrollCoverView extends HorizontalScrollView {
    private static final String TAG = "HorizontalScrollCoverView";

    public HorizontalScrollCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Build.VERSION.SDK is a string and is parsed first; setOverScrollMode is called by
        // reflection, and any failure is only logged so construction still finishes.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            try {
                Method method = HorizontalScrollCoverView.class.getMethod("setOverScrollMode", new Class[]{int.class});
                method.invoke(this, new Object[]{View.OVER_SCROLL_NEVER});
            } catch (Exception e) {
                LogUtil.e(TAG, "reflect error", e);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

}
