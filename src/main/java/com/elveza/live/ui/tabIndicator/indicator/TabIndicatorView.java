package com.elveza.live.ui.tabIndicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.live.ui.tabIndicator.indicator.slidebar.ScrollBar;
import com.elveza.live.ui.tabIndicator.indicator.transition.OnTransitionListener;

/**
 * The row of tabs: each tab shares the width, the scroll bar follows the pager between two tabs,
 * and the transition listener styles each tab by how far it is selected.
 */
public class TabIndicatorView extends LinearLayout {

    /** A tab tapped. */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private ScrollBar scrollBar;
    private OnTransitionListener transitionListener;
    private OnTabClickListener tabClickListener;
    private int position;
    private float offset;

    public TabIndicatorView(Context context) {
        super(context);
        init();
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        this.transitionListener = listener;
        updateTabs();
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /** Replaces the tabs with the views given, one a position. */
    void setTabs(View[] tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            addView(tabs[i], params);
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(index);
                    }
                }
            });
        }
        updateTabs();
    }

    /** The pager between tab position and the next one (offset 0..1). */
    void setScroll(int position, float offset) {
        this.position = position;
        this.offset = offset;
        updateTabs();
        invalidate();
    }

    private void updateTabs() {
        if (transitionListener == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            float percent = 0;
            if (i == position) {
                percent = 1 - offset;
            } else if (i == position + 1) {
                percent = offset;
            }
            transitionListener.onTransition(getChildAt(i), i, percent);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || position >= getChildCount()) {
            return;
        }
        View tab = getChildAt(position);
        View next = position + 1 < getChildCount() ? getChildAt(position + 1) : tab;
        int left = (int) (tab.getLeft() + (next.getLeft() - tab.getLeft()) * offset);
        int right = (int) (tab.getRight() + (next.getRight() - tab.getRight()) * offset);
        int height = scrollBar.getHeight(getHeight());
        int top = scrollBar.getGravity() == ScrollBar.Gravity.TOP ? 0 : getHeight() - height;
        scrollBar.draw(canvas, left, top, right, top + height);
    }
}
