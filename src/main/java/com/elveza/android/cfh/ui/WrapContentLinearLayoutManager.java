package com.elveza.android.cfh.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elveza.android.util.log.Logger2;

/**
 * LinearLayoutManager that logs the IndexOutOfBoundsException RecyclerView throws when its adapter
 * data changed without a matching notify, instead of crashing.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "WrapContentLinearLayoutManager";

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger2.e(TAG, "onLayoutChildren: " + e);
        }
    }
}
