/*
 * Binds a GbReportReason into a single text line showing the report reason.
 */
package com.elveza.android.gubainfo.adapter.report.item;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.report.bean.GbReportReason;
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class GubaReportReasonItemViewAdapter extends ItemViewAdapter<GbReportReason> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_report_post_reason;

    }

    @Override
    public void bindData(ItemViewHolder holder, GbReportReason item, int position) {

        TextView tv = (TextView) holder.findViewById(R.id.tv_report_reason);
        // The dashed string is passed to GbShowTextUtil.getShowText as the fallback display text
        // for the reason.
        String reasonStr = GbShowTextUtil.getShowText(item.getReportReason(), "-----------");
        tv.setText(reasonStr);

    }
}
