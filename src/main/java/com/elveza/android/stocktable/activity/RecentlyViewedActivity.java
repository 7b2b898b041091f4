/*
 * Fills the shared fragment container with a RecentlyViewedFragment, with no arguments and no tag.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.selfstock.RecentlyViewedFragment;

import skin.lib.BaseSkinActivity;

/**
 * 最近浏览
 */
public class RecentlyViewedActivity extends BaseSkinActivity {
    public RecentlyViewedActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container_layout);
        RecentlyViewedFragment fragment = new RecentlyViewedFragment();
        // replace swaps out any fragment already in the container. The commit is allowed after
        // state saving, so it cannot throw for that reason.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }
}
