/*
 * A retweet slice that inherits all binding from GBRetweetItemViewSlice and only swaps in the
 * message-center layout and a different title skin colour.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.content.R;

public class MsgRetweetItemViewSlice extends GBRetweetItemViewSlice {
    /**
     * The shorter constructors delegate with null attributes and style 0.
     */
    public MsgRetweetItemViewSlice(Context context) {
        this(context, null);
    }

    public MsgRetweetItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgRetweetItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_msg_center_listview_retweeted;
    }

    @Override
    public int onGetTitleColorId() {
        return R.color.em_skin_color_15_1;
    }

}
