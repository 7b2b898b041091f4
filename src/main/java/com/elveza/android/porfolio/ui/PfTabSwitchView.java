/*
 * A horizontal row of tabs built from an array of names, with one tab selected at a time and a
 * listener told of each change. Every selection, whether from a tap or from setSelectedIndex, goes
 * through the tab's click handler. That handler marks the tab, then calls selectTab, which unmarks
 * the previous tab and notifies the listener. Styled attributes decide whether tabs use an
 * underline and which background resource they get.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;

import java.util.ArrayList;
import java.util.List;

public class PfTabSwitchView extends LinearLayout {
    private List<TabItem> tabs = new ArrayList<>();
    private TabItem selectedTab;
    private OnTabSelectListener listener;

    private boolean tabLineVisible;
    private int tabBgColor;


    public PfTabSwitchView(Context context) {
        super(context);
        init(context, null);
    }

    public PfTabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PfTabSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        if(attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.pf_tab_switch);
            this.tabLineVisible = ta.getBoolean(R.styleable.pf_tab_switch_tab_line_visible, false);
            // Read as a resource id, not a colour value, and passed to setBackgroundResource; the
            // default 0 means no background.
            this.tabBgColor = ta.getResourceId(R.styleable.pf_tab_switch_tab_bg_color, 0);

            ta.recycle();
        }
    }
    /**
     * Rebuilds all tabs and clears the selection, so no tab is selected until setSelectedIndex or
     * a tap. The listener is stored after the loop, but no click happens during it.
     */
    public void setTabs(String[] names, OnTabSelectListener listener) {
        tabs.clear();
        this.removeAllViews();
        selectedTab = null;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for(int i = 0; i < names.length; ++i) {
            TabItem item = new TabItem(inflater, PfTabSwitchView.this, i);

            item.setName(names[i]);
            item.setStyle(tabLineVisible, tabBgColor);
            addView(item.getView());
            tabs.add(item);
        }
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        // An index at or beyond the tab count falls back to the first tab; with 3 tabs, index 5
        // selects tab 0. A simulated click runs the same path as a tap.
        if(tabs.size() > index) {
            tabs.get(index).getView().performClick();
        } else {
            tabs.get(0).getView().performClick();
        }
    }

    private void selectTab(int index) {
        if(selectedTab != null) {
            // Picking the current tab again returns here, so the listener is not called twice.
            if(selectedTab.getIndex() == index) {
                return;
            }
            selectedTab.setSelected(false);
        }
        selectedTab = tabs.get(index);
        if(listener != null) {
            listener.onTabSelected(index);
        }
    }

    private class TabItem implements OnClickListener {
        private View itemView;
        private TextView nameView;
        private View lineView;
        private boolean selected;
        private int index;

        public TabItem(LayoutInflater inflater, ViewGroup parent, int index) {
            itemView = inflater.inflate(R.layout.pf_layout_switch_tab_item, parent, false);
            nameView = (TextView) itemView.findViewById(R.id.name);
            lineView = itemView.findViewById(R.id.line);
            this.index = index;
            itemView.setOnClickListener(this);
        }

        public void setStyle(boolean lineVisible, int bgRes) {
            // In a TabItem, the selected field records whether the underline is in use. The line
            // starts INVISIBLE so it keeps its space, or GONE when tabs have no line.
            selected = lineVisible;
            lineView.setVisibility(lineVisible ? INVISIBLE : GONE);
            itemView.setBackgroundResource(bgRes);
        }

        public void setName(String name) {
            nameView.setText(name);
        }

        public void setSelected(boolean selected) {
            // Only tabs that use the underline toggle it, while the view's own selected state is
            // set in every case.
            if(this.selected) {
                lineView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
            itemView.setSelected(selected);
        }

        public View getView() {
            return this.itemView;
        }

        public int getIndex() {
            return this.index;
        }

        @Override
        public void onClick(View v) {
            // A tab that is already selected skips the re-marking, but still goes to selectTab,
            // which returns early for the current tab.
            if(!v.isSelected()) {
                setSelected(true);
            }
            selectTab(index);
        }
    }

    public interface OnTabSelectListener {
        void onTabSelected(int index);
    }
}
