/*
 * Binds a list item's last reply time into its own layout, hiding the text when it is empty and
 * appending two spaces otherwise.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.display.slice.ItemViewSlice;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtil;

public class LastReplyTimeItemViewSlice extends ItemViewSlice<GInfoData> {

    /**
     * Both shorter constructors chain to the three-argument one with null attrs and style 0.
     */
    public LastReplyTimeItemViewSlice(Context context) {
        this(context, null);
    }

    public LastReplyTimeItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastReplyTimeItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_list_article_last_reply_time;
    }

    @Override
    protected void onBindData(ItemViewHolder viewHolder, GInfoData data, int position) {
        TextView lastReplyTime = (TextView) viewHolder.findView(R.id.txt_last_reply_time);
        if(StringUtil.isEmpty(data.getLastReplyTime())){
            lastReplyTime.setVisibility(View.GONE);
        }else {
            lastReplyTime.setVisibility(View.VISIBLE);
            lastReplyTime.setText(data.getLastReplyTime() + "  ");
        }
        // Afterwards the whole slice is set GONE whatever the text was, so the row stays hidden
        // even though its text view is kept up to date.
        setVisibility(View.GONE);
    }
}
