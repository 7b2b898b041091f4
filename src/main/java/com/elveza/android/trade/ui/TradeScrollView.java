/*
 * Scroll view used by the trade screens: every override only calls the Pull2RefreshScrollView
 * method it replaces, so it behaves exactly like its parent. Its single constructor takes a
 * Context and an AttributeSet, which is the form layout inflation calls.
 */
package com.elveza.android.trade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elveza.android.ui.Pull2RefreshScrollView;

public class TradeScrollView extends Pull2RefreshScrollView {

    public TradeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
