/*
 * Adapts a list of HomeContestSubModule views for a ViewPager. Each page's key object is the
 * sub-module view itself, so isViewFromObject is a plain identity check. instantiateItem adds that
 * view to the container and destroyItem removes it. Page titles come from a separate list read by
 * the same position.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.ui.home.impl.HomeContestSubModule;

import java.util.List;

public class HomeContestPageAdapter extends PagerAdapter {

    List<HomeContestSubModule> subModules;
    List<String> titles;

    public HomeContestPageAdapter(@NonNull List<HomeContestSubModule> subModules, @NonNull List<String> titles) {
        this.subModules = subModules;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return subModules == null ? 0 : subModules.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;
        // A position past the end of the list adds nothing and returns null as the page key.
        if (position <= subModules.size() - 1) {
            itemView = subModules.get(position);
            container.addView(itemView);
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View keys are removed, which matches what instantiateItem returns for positions
        // inside the list.
        if (object != null && object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles is indexed by the same position as subModules, so it needs at least getCount()
        // entries.
        return titles.get(position);
    }
}
