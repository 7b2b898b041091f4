/*
 * Draws the guba popularity-history card: a line chart of daily rank history and a headline with
 * the change since the previous day. A page event is tracked once per adapter instance. Only data
 * whose popularity payload is a PopularityHistory is bound. Tapping "more" or the chart container
 * goes through clickEvent, which debounces the tap, tracks it and opens the hot-rank page built
 * from the guba code.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.Popularity;
import com.elveza.android.gubainfo.network.bean.PopularityHistory;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.ui.RankHistoryLineChartView;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.stock.util.StockMarketUtil;

public class GubaRankHistoryItemViewAdapter extends ItemViewAdapter<Popularity> {
    /**
     * Set to false on the first successful bind, so the page event fires once per adapter
     * instance, not once per row.
     */
    private boolean firstVisible = true;

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_rank_history_list;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, final Popularity data, int position) {

        // Any other payload type returns before tracking or touching views. The instanceof test
        // also rejects a null payload.
        if (!(data.getPopular_data() instanceof PopularityHistory)) {
            return;
        }
        if (firstVisible) {
            firstVisible = false;
            Tracking.trackEvent("gblb.rqpmpmsskp.pg");
        }

        PopularityHistory history = (PopularityHistory) data.getPopular_data();
        // With no day history the whole row is hidden, but the chart still receives the empty list
        // below.
        if (CollectionUtils.isEmpty(history.getDay_history())) {
            viewHolder.itemView.setVisibility(View.GONE);
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }
        RankHistoryLineChartView rankHistoryLineChartView = (RankHistoryLineChartView) viewHolder.getView(R.id.view_rank_history_chart);

        rankHistoryLineChartView.setData(history.getDay_history());

        String gubaName = data.getGubaName();
        TextView gubaNameView = (TextView) viewHolder.getView(R.id.txt_guba_name_rank);
        TextView txtHotRankView = (TextView) viewHolder.getView(R.id.txt_hot_rank);

        // The change since the previous day is used as is. Zero and positive values get the
        // <ImageUp> marker; negative values do not.
        int variety_preday = history.getVariety_preday();

        // With an empty guba name both texts keep their previous values. Example: a change of 3
        // yields "历史趋势[highlight] 较昨日  [/highlight]<ImageUp> [highlight]3 [/highlight]名" before
        // span replacement.
        if (!TextUtils.isEmpty(gubaName)) {
            gubaNameView.setText(gubaName + "人气排名");

            txtHotRankView.setText(SpannableUtil.replaceUpSpan(SpannableUtil.replaceHighlightSpanNoBase64(
                    "历史趋势[highlight] 较昨日  [/highlight]" + (variety_preday >= 0 ? "<ImageUp>" : "") + " [highlight]" + variety_preday + " [/highlight]名")));
        }

        TextView txtMore = (TextView) viewHolder.getView(R.id.txt_more);
        txtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent(v, "gblb.rqpmpmsskp.gd", data);
            }
        });

        viewHolder.getView(R.id.fl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent(v, "gblb.rqpmpmsskp.tp", data);
            }
        });
    }

    /**
     * Shared by both tap targets; only the tracking key differs.
     */
    private void clickEvent(View v, String viewKey, Popularity data) {
        // A second tap within the 500 ms window is dropped.
        if (ViewClickUtil.interceptClick(v, 500)) {
            return;
        }

        // The tap is tracked before the code check, so it is recorded even when no page opens.
        Tracking.trackView(v, viewKey);

        String baseUrl = GubaConfig.hotRankBaseUrl.get();
        String gubacode = data.getGubaCode();
        if (TextUtils.isEmpty(gubacode)) {
            return;
        }

        //market=0&code=600001
        String url = baseUrl + "?market=" + StockMarketUtil.getMarketTypeCode(StockMarketUtil.getCodeWithSeparator(gubacode)) + "&code=" + StockMarketUtil.getCodeForDisplay(gubacode);

        ActivityLauncher.openUrl(v.getContext(), url);
    }
}
