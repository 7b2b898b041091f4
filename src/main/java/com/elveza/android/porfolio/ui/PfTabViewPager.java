/*
 * A vertical frame that pairs a PfTabSwitchView with a ViewPager of fragments and keeps the two in
 * step. Selecting a tab jumps the pager to that page, and a swipe selects the matching tab, which
 * also reports to the OnTabChangeListener. ViewPager's internal scroller is swapped by reflection,
 * so a page settle after a drag lasts 500 ms and other scrolls take 0 ms. setup must run before
 * the tabs or pages exist.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.elveza.android.porfolio.R;

import java.lang.reflect.Field;

public class PfTabViewPager extends LinearLayout implements ViewPager.OnPageChangeListener {
    private PfTabSwitchView tabSwitchView;
    private ViewPager viewPager;
    private FixedScroller scroller;
    private OnTabChangeListener tabChangeListener;

    public PfTabViewPager(Context context) {
        super(context);
        init(context);
    }

    public PfTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Tab i maps to page i; the tab count comes from tabNames and the page count from fragments.
     */
    public void setup(FragmentManager fragmentManager, String[] tabNames, Fragment[] fragments, OnTabChangeListener listener) {
        tabChangeListener = listener;
        tabSwitchView.setTabs(tabNames, new PfTabSwitchView.OnTabSelectListener(){
            @Override
            public void onTabSelected(int index) {
                // Passing false jumps straight to the page. The resulting onPageSelected reselects
                // the same tab, and selectTab ignores that.
                viewPager.setCurrentItem(index, false);
                if(tabChangeListener != null) {
                    tabChangeListener.onTabSelected(index);
                }
            }
        });
        viewPager.setAdapter(new FragmentAdapter(fragmentManager, fragments));
    }

    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * Goes through the tab bar, so the pager and the listener follow via the tab's click path.
     */
    public void setCurrentIndex(int index) {
        tabSwitchView.setSelectedIndex(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe selects the tab through a simulated click, so the OnTabChangeListener fires for
        // swipes as well as for taps.
        tabSwitchView.setSelectedIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(scroller != null) {
            // A drag's settle animation lasts 500 ms. Once idle the duration drops back to 0, so
            // later moves made from code are instant.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                scroller.setDuration(500);
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                scroller.setDuration(0);
            }
        }
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pf_layout_trade_frame, this, true);
        tabSwitchView = (PfTabSwitchView) findViewById(R.id.v_tab_switch);
        viewPager = (ViewPager)findViewById(R.id.vp);
        viewPager.addOnPageChangeListener(this);
        hookScroller();
    }

    // Replaces ViewPager's private scroller so the page switch duration can be controlled.
    private void hookScroller() {
        try {
            // If the field is not found, scroller stays null and onPageScrollStateChanged leaves
            // durations alone; the pager then keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new FixedScroller(viewPager.getContext());
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class FixedScroller extends Scroller {
        private int duration = 0;

        public FixedScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration ViewPager asks for is ignored; the one set through setDuration is used
            // instead.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    private class FragmentAdapter extends FragmentPagerAdapter{
        private Fragment[] fragments = null;

        public FragmentAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int index) {
            return fragments[index];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so its pages are rebuilt.
            return POSITION_NONE;
        }
    }

    public interface OnTabChangeListener {
        void onTabSelected(int index);
    }

    public void setTabBarHeight(int height) {
        if(tabSwitchView != null) {
            // Replaces any existing layout params with a full-width LinearLayout one of the given
            // height.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            tabSwitchView.setLayoutParams(params);
        }
    }

    public void setTabBarBgColor(int color) {
        tabSwitchView.setBackgroundColor(color);
    }
}
