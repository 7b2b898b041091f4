/*
 * Binds a GbReportLabel into a small state tag whose text, text color and 1dp outline all use one
 * color. The defaults come from ReportUtil for type 0, and the item's own state text and color
 * replace them when present.
 */
package com.elveza.android.gubainfo.adapter.report.item;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.report.bean.GbReportLabel;
import com.elveza.android.gubainfo.fragment.util.ReportUtil;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;

public class GubaReportLabelItemViewAdapter extends ItemViewAdapter<GbReportLabel> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_report_post_label;
    }

    @Override
    public void bindData(ItemViewHolder holder, GbReportLabel item, int position) {

        Context context = holder.itemView.getContext();

        TextView tv_state = (TextView) holder.findViewById(R.id.tv_report_state);

        // An empty state string keeps the type-0 default text.
        String stateText = ReportUtil.getStateByType(0);
        int stateColor = ReportUtil.getStateColorByType(context, 0);

        if (!TextUtils.isEmpty(item.getReportState())) {
            stateText = item.getReportState();
        }

        // Any non-zero int overrides the default. An opaque ARGB value such as 0xFF000000 is
        // negative as a Java int, so the check is against zero rather than for a positive value.
        if(item.getReportStateColor() != 0){
            stateColor = item.getReportStateColor();
        }

        // The background is built on each bind as a 2dp-rounded outline, so the border always
        // matches the chosen color.
        GradientDrawable drawable= new GradientDrawable();
        drawable.setCornerRadius(ScreenUtils.dpToPx(2.0F));
        drawable.setStroke(ScreenUtils.dpToPx(1.0F),stateColor);

        tv_state.setText(stateText);
        tv_state.setTextColor(stateColor);
        tv_state.setBackgroundDrawable(drawable);

    }
}
