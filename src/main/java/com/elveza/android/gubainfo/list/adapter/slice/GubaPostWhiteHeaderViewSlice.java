/*
 * Header on the white post-list layout. HeaderViewSlice does the usual binding, then this subclass
 * also fills txt_last_reply_time with the post's last reply time.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class GubaPostWhiteHeaderViewSlice extends HeaderViewSlice {
    public GubaPostWhiteHeaderViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GubaPostWhiteHeaderViewSlice(Context context) {
        super(context);
    }

    public GubaPostWhiteHeaderViewSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_white_post_list_header;
    }

    @Override
    protected void onBindData(ItemViewHolder holder, PostArticleVo data, int position) {
        // The base binding runs first; this method only adds the last-reply field that the white
        // layout provides.
        super.onBindData(holder, data, position);
        TextView lastReplyTimeText = (TextView) getView(R.id.txt_last_reply_time);
        lastReplyTimeText.setText(data.getLastReplyTime());
    }
}
