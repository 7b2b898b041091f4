package com.elveza.emlive.live.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the gift panel, one gift grid view a page.
 */
public class GiftSelectPagerAdapter extends PagerAdapter {

    private List<? extends View> pages;

    public GiftSelectPagerAdapter(List<? extends View> pages) {
        this.pages = pages;
    }

    /** Shows these pages instead, e.g. after the gift list changed. */
    public void setViews(List<? extends View> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    public void updateViews(List<? extends View> pages) {
        setViews(pages);
    }

    /** Pages are rebuilt on a change, so none keeps its place. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
