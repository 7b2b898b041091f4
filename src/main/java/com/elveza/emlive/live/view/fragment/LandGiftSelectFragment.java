/*
 * Grid variant that keeps the parent's adapter wiring but uses eight columns and the _land layout,
 * which must hold the same RecyclerView id.
 */
package com.elveza.emlive.live.view.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elveza.emlive.R;

public class LandGiftSelectFragment extends GiftSelectFragment {

    public LandGiftSelectFragment() {
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 8);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_gift_select_land;
    }
}
