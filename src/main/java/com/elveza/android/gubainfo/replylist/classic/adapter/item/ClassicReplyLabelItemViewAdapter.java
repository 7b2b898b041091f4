/*
 * Binds the reply list's label row, a single text view that always shows the fixed heading "全部评论"
 * ("all comments"). It ignores the label data and the position passed in, so every label row looks
 * the same.
 */
package com.elveza.android.gubainfo.replylist.classic.adapter.item;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.replylist.classic.bean.ClassicReplyLabel;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class ClassicReplyLabelItemViewAdapter extends ItemViewAdapter<ClassicReplyLabel> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.layout_item_classic_reply_label;
    }

    @Override
    public void bindData(ItemViewHolder holder, final ClassicReplyLabel data, final int position) {

        TextView mTvLable = (TextView) holder.getView(R.id.tv_label);
        mTvLable.setText("全部评论");
    }

}
