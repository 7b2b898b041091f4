/*
 * Binds one viewing-history row: the title and display time, each set to empty text when missing
 * so a recycled row does not keep earlier values, and a container tap that routes by the numeric
 * type. parseInteger turns the type string into a number. A value of 1 opens a news detail, while
 * 0, 55 and 61 open a post with the code in one argument slot, and 20, 3 and 2 pass it in the next
 * slot. Any other value goes to openGubaPostResult.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.ViewHistoryBean;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;

public class ViewHistoryListItemAdapter extends ItemViewAdapter<ViewHistoryBean> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_view_history_list_item;
    }

    @Override
    public void bindData(final ItemViewHolder holder, final ViewHistoryBean data, int position) {
        TextView tvSummary = (TextView) holder.findViewById(R.id.txt_summary);
        TextView tvPublishTime = (TextView) holder.findViewById(R.id.txt_publish_time);
        View llContainer = holder.findViewById(R.id.ll_container);
        if (!TextUtils.isEmpty(data.getTitleVo())) {
            tvSummary.setText(data.getTitleVo());
        } else {
            tvSummary.setText("");
        }
        if (!TextUtils.isEmpty(data.getShowTimeVo())) {
            tvPublishTime.setText(data.getShowTimeVo());
        } else {
            tvPublishTime.setText("");
        }
        llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parsed number only chooses the route; every navigation call still receives
                // the original type string.
                int number = EMNumberUtils.parseInteger(data.getType());
                if (1 == number) {
                    NewsNavigator.openNewsDetail(v.getContext(), v, data.getCode(), data.getType(), false);
                } else if (0 == number || 55 == number || 61 == number) {
                    // For these types the code goes in the fourth argument and the fifth is null;
                    // the next branch swaps those two positions.
                    NewsNavigator.openPostByType(holder.itemView, null, data.getType(), data.getCode(), null, false, false, "", false, "", "");
                } else if (20 == number || 3 == number || 2 == number) {
                    NewsNavigator.openPostByType(holder.itemView, null, data.getType(), null, data.getCode(), false, false, "", false, "", "");
                } else {
                    NewsNavigator.openGubaPostResult(v, null, data.getType(), false, false, false, data.getCode(), data.getType());
                }
            }
        });
    }
}
