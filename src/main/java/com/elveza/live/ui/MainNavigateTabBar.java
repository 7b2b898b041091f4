package com.elveza.live.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar of the live home screen: one tab a fragment class, with an icon for each
 * state and a title. Selecting a tab shows its fragment in the content frame above the bar.
 */
public class MainNavigateTabBar extends LinearLayout implements View.OnClickListener {

    private static final String KEY_CURRENT_TAG = "main_navigate_tab_current";
    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#FF5A3C");

    private final List<TabHolder> tabs = new ArrayList<>();
    private OnTabSelectListener tabSelectListener;
    private FrameLayout contentView;
    private int currentSelectedTab = -1;
    private int defaultSelectedTab = 0;
    private String restoredTag;

    public MainNavigateTabBar(Context context) {
        this(context, null);
    }

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public interface OnTabSelectListener {
        void onTabSelected(TabHolder tabInfo);
    }

    /** Icons and title of a tab. */
    public static class TabParam {
        public int iconResId;
        public int iconSelectedResId;
        public String title;

        public TabParam(int iconResId, int iconSelectedResId, String title) {
            this.iconResId = iconResId;
            this.iconSelectedResId = iconSelectedResId;
            this.title = title;
        }
    }

    /** A tab as added: its place, its title (the tag) and its fragment. */
    public static class TabHolder {
        public int index;
        public String tag;
        public TabParam param;
        public Class fragmentClass;
        public Bundle args;
        public View tabView;
        public ImageView iconView;
        public TextView titleView;
    }

    public void setTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    /** Adds a tab for the fragment class; args go to the fragment when it is made. */
    public void addTab(Class fragmentClass, TabParam param, Bundle args) {
        final TabHolder holder = new TabHolder();
        holder.index = tabs.size();
        holder.tag = param.title;
        holder.param = param;
        holder.fragmentClass = fragmentClass;
        holder.args = args;

        LinearLayout tabView = new LinearLayout(getContext());
        tabView.setOrientation(VERTICAL);
        tabView.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setText(param.title);
        tabView.addView(icon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabView.addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabView.setTag(holder);
        tabView.setOnClickListener(this);
        holder.tabView = tabView;
        holder.iconView = icon;
        holder.titleView = title;
        addView(tabView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tabs.add(holder);
        updateTabState(holder, false);

        int wanted = defaultSelectedTab;
        if (restoredTag != null) {
            wanted = restoredTag.equals(holder.tag) ? holder.index : -1;
        }
        if (holder.index == wanted) {
            select(holder);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof TabHolder) {
            select((TabHolder) tag);
        }
    }

    public int getCurrentSelectedTab() {
        return currentSelectedTab;
    }

    public void setCurrentSelectedTab(int index) {
        if (index >= 0 && index < tabs.size()) {
            select(tabs.get(index));
        }
    }

    /** The tab selected first; when the tabs are already added it is selected now. */
    public void setDefaultSelectedTab(int index) {
        defaultSelectedTab = index;
        restoredTag = null;
        setCurrentSelectedTab(index);
    }

    /** Takes back the tab that was selected before the screen was made again. */
    public void restoreState(Bundle state) {
        if (state != null) {
            restoredTag = state.getString(KEY_CURRENT_TAG);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && currentSelectedTab >= 0) {
            outState.putString(KEY_CURRENT_TAG, tabs.get(currentSelectedTab).tag);
        }
    }

    private void select(TabHolder holder) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(holder);
        }
        if (holder.index == currentSelectedTab) {
            return;
        }
        showFragment(holder);
        for (TabHolder tab : tabs) {
            updateTabState(tab, tab == holder);
        }
        currentSelectedTab = holder.index;
    }

    private void updateTabState(TabHolder holder, boolean selected) {
        holder.iconView.setImageResource(selected ? holder.param.iconSelectedResId : holder.param.iconResId);
        holder.titleView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        holder.tabView.setSelected(selected);
    }

    private void showFragment(TabHolder holder) {
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        FrameLayout content = getContentView();
        if (content == null) {
            return;
        }
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (TabHolder tab : tabs) {
            Fragment shown = fm.findFragmentByTag(tab.tag + tab.index);
            if (shown != null && tab != holder) {
                transaction.hide(shown);
            }
        }
        String fragmentTag = holder.tag + holder.index;
        Fragment fragment = fm.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = Fragment.instantiate(getContext(), holder.fragmentClass.getName(), holder.args);
            transaction.add(content.getId(), fragment, fragmentTag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The frame the fragments go in: made once, just above the bar in the same parent (a vertical
     * LinearLayout), taking the height the bar leaves.
     */
    private FrameLayout getContentView() {
        if (contentView == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            contentView = new FrameLayout(getContext());
            contentView.setId(View.generateViewId());
            parent.addView(contentView, parent.indexOfChild(this),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return contentView;
    }
}
