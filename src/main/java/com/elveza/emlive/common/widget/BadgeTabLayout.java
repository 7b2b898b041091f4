package com.elveza.emlive.common.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Tabs whose views carry a count badge (BadgedTabCustomView), one a page of the view pager that
 * they follow, titled with the pages' titles.
 */
public class BadgeTabLayout extends TabLayout {

    public BadgeTabLayout(Context context) {
        super(context);
    }

    public BadgeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab == null) {
                continue;
            }
            BadgedTabCustomView view = new BadgedTabCustomView(getContext());
            CharSequence title = adapter != null && i < adapter.getCount() ? adapter.getPageTitle(i) : tab.getText();
            view.getTabTitle().setText(title);
            tab.setCustomView(view);
        }
    }

    /** The badge view of tab index; null when there is no such tab. */
    public BadgedTabCustomView getTabCustomViewAt(int index) {
        Tab tab = getTabAt(index);
        return tab == null || !(tab.getCustomView() instanceof BadgedTabCustomView)
                ? null : (BadgedTabCustomView) tab.getCustomView();
    }
}
