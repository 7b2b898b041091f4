/*
 * Variant of TheStockFriendOpinion that, once the activity is created, removes the list's padding
 * and dividers, sets a gray background and reports style type 0.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;

import com.elveza.android.gubalib.R;

import skin.lib.SkinManager;

/**
 * 关注观点列表
 */
public class TheStockFriendOpinionWhite extends TheStockFriendOpinion {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setPadding(0, 0, 0, 0);
        mListView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.guba_gray7));
        mListView.setDividerHeight(0);
        mListView.setDivider(null);
    }

    @Override
    public int getStyleType() {
        return 0;
    }
}
