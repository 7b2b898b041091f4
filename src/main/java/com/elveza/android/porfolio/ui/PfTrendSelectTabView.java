/*
 * Horizontal single-choice tab strip built from a list of labels. set() inflates one tab per
 * label, and each tab's click handler moves the selected state and reports the new index.
 * setSelect() either replays that click or changes the selection silently. selectedIndex is shared
 * by both paths and is -1 while no tab is chosen.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.ViewUtil;

public class PfTrendSelectTabView extends LinearLayout {

    private OnTabChangeListener tabChangeListener;
    /**
     * Inner item layouts, indexed like items. These carry the selected state, while the inflated
     * roots added to this view receive the clicks.
     */
    private View[] tabViews;
    private String[] items;
    private int selectedIndex = -1;

    public PfTrendSelectTabView(Context context) {
        this(context, null);
    }

    public PfTrendSelectTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PfTrendSelectTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void set(String... items) {
        removeAllViews();
        // Null or empty input leaves the strip with no tabs.
        if (items == null || items.length == 0) {
            return;
        }
        this.items = items;
        // A new label set starts with nothing selected.
        selectedIndex = -1;
        tabViews = new View[items.length];
        populateTabs();
    }

    private void populateTabs() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (int index = 0, count = items.length; index < count; ++index) {
            // attachToRoot is false so the root is returned and added explicitly below, which
            // keeps each child index equal to its label index.
            FrameLayout tabRoot = (FrameLayout) layoutInflater.inflate(R.layout.pf_item_detail_trend_tab, this, false);
            LinearLayout tabView = tabRoot.findViewById(R.id.ll_detail_trend_tab_item);
            TextView textView = tabRoot.findViewById(R.id.tv_detail_trend_tab_item);
            textView.setText(items[index]);
            addView(tabRoot);

            tabViews[index] = tabView;

            final int i = index;
            tabRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the current tab does nothing. The listener hears only about
                    // changes, and it is called before selectedIndex is updated.
                    if (selectedIndex != i) {
                        tabViews[i].setSelected(true);
                        if (selectedIndex != -1) tabViews[selectedIndex].setSelected(false);
                        if (tabChangeListener != null) tabChangeListener.onTabChanged(view, i);
                        selectedIndex = i;
                    }
                }
            });
        }
    }

    public void setSelect(int selectedIndex, boolean animate) {
        // Out-of-range indexes are ignored.
        if (selectedIndex < 0 || selectedIndex >= tabViews.length) return;
        if (animate) {
            // The child at this index is the tab root, so a simulated click runs the same handler
            // and reports to the listener.
            View view = getChildAt(selectedIndex);
            ViewUtil.performClick(view);
        } else {
            // Silent path: the listener is not called.
            if (this.selectedIndex != -1) tabViews[this.selectedIndex].setSelected(false);
            tabViews[selectedIndex].setSelected(true);
            this.selectedIndex = selectedIndex;
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public interface OnTabChangeListener {
        void onTabChanged(View view, int position);
    }
}
