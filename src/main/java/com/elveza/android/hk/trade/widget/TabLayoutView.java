package com.elveza.android.hk.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.SkinColors;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs of the trade screens. A tab is either underlined (a background for
 * the selected and one for the other tabs) or a switch segment (text colours and backgrounds for
 * both states). Selecting a tab tells the listener of the tab left; tapping one, of the tab selected.
 */
public class TabLayoutView extends LinearLayout {

    public interface TabListener {
        void onTabSelected(Tab tab);

        default void onTabUnselected(Tab tab) {
        }
    }

    /**
     * One tab; index and position both hold its place in the row once it is added.
     */
    public static class Tab {
        public int index;
        public int position;
        int layoutRes;
        String title;
        int selectedBgRes;
        int unselectedBgRes;
        int selectedTextColorRes;
        int unselectedTextColorRes;
        int textSizePx;
        View view;
        TextView textView;
    }

    public static class TabFactory {
        /** An underlined tab: its background is selectedBgRes while selected. */
        public static Tab createTab(int layoutRes, String title, int selectedBgRes, int unselectedBgRes, int textSizePx) {
            Tab tab = new Tab();
            tab.layoutRes = layoutRes;
            tab.title = title;
            tab.selectedBgRes = selectedBgRes;
            tab.unselectedBgRes = unselectedBgRes;
            tab.textSizePx = textSizePx;
            return tab;
        }

        public static Tab create(int layoutRes, String title, int selectedBgRes, int unselectedBgRes, int textSizePx) {
            return createTab(layoutRes, title, selectedBgRes, unselectedBgRes, textSizePx);
        }

        /** A switch segment: text colour and background change with the state. */
        public static Tab create(int layoutRes, String title, int selectedTextColorRes, int unselectedTextColorRes,
                                 int selectedBgRes, int unselectedBgRes) {
            Tab tab = new Tab();
            tab.layoutRes = layoutRes;
            tab.title = title;
            tab.selectedTextColorRes = selectedTextColorRes;
            tab.unselectedTextColorRes = unselectedTextColorRes;
            tab.selectedBgRes = selectedBgRes;
            tab.unselectedBgRes = unselectedBgRes;
            return tab;
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private TabListener tabListener;
    private int currentIndex = -1;

    public TabLayoutView(Context context) {
        this(context, null);
    }

    public TabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    public void addTab(final Tab tab) {
        tab.index = tabs.size();
        tab.position = tab.index;
        ViewGroup container = (ViewGroup) LayoutInflater.from(getContext()).inflate(tab.layoutRes, this, false);
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(tab.title);
        if (tab.textSizePx > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tab.textSizePx);
        }
        container.addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tab.view = container;
        tab.textView = textView;
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentIndex(tab.index);
                if (tabListener != null) {
                    tabListener.onTabSelected(tab);
                }
            }
        });
        tabs.add(tab);
        addView(container, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        showState(tab, false);
    }

    /**
     * Marks the tab at index as selected. Only a tap tells the listener of the tab selected (again
     * when it is the current one): the screens show the page themselves when they select a tab.
     */
    public void setCurrentIndex(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        int previous = currentIndex;
        currentIndex = index;
        if (previous >= 0 && previous != index) {
            showState(tabs.get(previous), false);
            if (tabListener != null) {
                tabListener.onTabUnselected(tabs.get(previous));
            }
        }
        showState(tabs.get(index), true);
    }

    private void showState(Tab tab, boolean selected) {
        int bg = selected ? tab.selectedBgRes : tab.unselectedBgRes;
        if (bg != 0) {
            tab.view.setBackgroundResource(bg);
        }
        int color = selected ? tab.selectedTextColorRes : tab.unselectedTextColorRes;
        if (color != 0) {
            tab.textView.setTextColor(SkinColors.getSkinColor(color));
        }
        tab.view.setSelected(selected);
    }
}
