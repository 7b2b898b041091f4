/*
 * Post-list retweet card: it reuses all RetweetItemViewSlice binding and only supplies the
 * guba_item_post_list_retweet layout.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.content.R;

public class GubaPostRetweetItemViewSlice extends RetweetItemViewSlice {

    public GubaPostRetweetItemViewSlice(Context context) {
        this(context, null);
    }

    public GubaPostRetweetItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GubaPostRetweetItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_post_list_retweet;
    }
}
