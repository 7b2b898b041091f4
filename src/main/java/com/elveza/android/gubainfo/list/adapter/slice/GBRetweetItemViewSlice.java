/*
 * Displays a retweeted post through RetweetItemViewSlice and changes only PK rendering, passing
 * the holder, PK bean, retweet data and position to PostItemBindHelper.showPKWith1Button.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.service.guba.bean.GbPK;

public class GBRetweetItemViewSlice extends RetweetItemViewSlice {

    public GBRetweetItemViewSlice(Context context) {
        // The shorter constructors chain to the three-argument one with null attrs and style 0.
        this(context, null);
    }

    public GBRetweetItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GBRetweetItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showPK(ItemViewHolder holder, GbPK gbPK, PostArticleVo mRetweetData, int position) {
        PostItemBindHelper.showPKWith1Button(holder, gbPK, mRetweetData, position);
    }
}
