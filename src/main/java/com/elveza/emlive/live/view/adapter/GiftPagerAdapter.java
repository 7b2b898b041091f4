/*
 * Serves a ViewPager from a list of already built GiftSelectFragment pages, kept by reference
 * instead of created per position. Because getItemPosition always returns POSITION_NONE, each
 * updateGifts call makes the pager drop every page and rebuild it from the new list.
 */
package com.elveza.emlive.live.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elveza.emlive.live.view.fragment.GiftSelectFragment;

import java.util.List;

public class GiftPagerAdapter extends FragmentStatePagerAdapter {

    private List<GiftSelectFragment> gifts;

    public GiftPagerAdapter(FragmentManager fm, List<GiftSelectFragment> gifts) {
        super(fm);
        this.gifts = gifts;
    }

    @Override
    public Fragment getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void updateGifts(List<GiftSelectFragment> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }
}
