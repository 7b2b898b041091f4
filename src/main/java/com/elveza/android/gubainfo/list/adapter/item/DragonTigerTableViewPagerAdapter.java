/*
 * Pages a ViewPager over a list of views built beforehand. Each page's key object is the view
 * itself: it is added to the container when instantiated, removed when destroyed, and matched back
 * to its page by identity.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class DragonTigerTableViewPagerAdapter extends PagerAdapter {

    List<View> viewLists;

    public DragonTigerTableViewPagerAdapter(List<View> viewLists) {
        this.viewLists = viewLists;
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView throws if the view still has a parent, so each view must be removed by
        // destroyItem before it is shown again.
        container.addView(viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null && object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Returns the held list itself; after changing it, call notifyDataSetChanged.
     */
    public List<View> getData() {
        return viewLists;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager drop and re-create every page on notifyDataSetChanged, so
        // edits to the list always show.
        return POSITION_NONE;
    }
}
