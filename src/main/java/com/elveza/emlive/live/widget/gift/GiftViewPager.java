package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pages of the gift panel. storeAdapter keeps the pages and shows them once the pager is on
 * screen, since the pages are fragments that need an attached container.
 */
public class GiftViewPager extends ViewPager {

    private PagerAdapter storedAdapter;

    public GiftViewPager(Context context) {
        super(context);
    }

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void storeAdapter(PagerAdapter adapter) {
        storedAdapter = adapter;
        if (isAttachedToWindow()) {
            attachStoredAdapter();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachStoredAdapter();
    }

    private void attachStoredAdapter() {
        if (storedAdapter != null) {
            PagerAdapter adapter = storedAdapter;
            storedAdapter = null;
            setAdapter(adapter);
        }
    }
}
