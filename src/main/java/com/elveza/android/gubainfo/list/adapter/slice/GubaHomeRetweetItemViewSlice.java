/*
 * Home-feed retweet card: it keeps all RetweetItemViewSlice binding and only swaps in the
 * home-page retweet layout and the em_skin_color_15_1 title colour.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.content.R;

public class GubaHomeRetweetItemViewSlice extends RetweetItemViewSlice {

    private final Context mContext;

    public GubaHomeRetweetItemViewSlice(Context context) {
        this(context, null);
    }

    public GubaHomeRetweetItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GubaHomeRetweetItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public int onGetTitleColorId() {
        // Title colour resource used for the retweeted content in the home feed.
        return R.color.em_skin_color_15_1;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_homepage_listview_retweeted;
    }
}
