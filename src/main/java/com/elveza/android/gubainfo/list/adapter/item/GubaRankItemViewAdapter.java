/*
 * Draws the guba live popularity-rank card: an indicator showing the current rank out of the
 * total, plus a headline with the rank. A page event is tracked once per adapter instance. Only
 * data whose popularity payload is a PopularityIndicator is bound. Tapping "more" or the container
 * runs clickEvent, which debounces, tracks and opens the hot-rank URL for the guba code.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.Popularity;
import com.elveza.android.gubainfo.network.bean.PopularityIndicator;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.ui.GbHotRankIndicator;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.stock.util.StockMarketUtil;

public class GubaRankItemViewAdapter extends ItemViewAdapter<Popularity> {
    /**
     * Cleared on the first bound row, so the page event is sent once for the lifetime of this
     * adapter instance.
     */
    private boolean firstVisible = true;

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_rank_list;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, final Popularity data, int position) {

        // Other payload types, and a null payload, return before any tracking or view changes.
        if (!(data.getPopular_data() instanceof PopularityIndicator)) {
            return;
        }
        if (firstVisible) {
            firstVisible = false;
            Tracking.trackEvent("gblb.rqpmpmkp.pg");
        }

        int total_num = ((PopularityIndicator) data.getPopular_data()).getTotal_num();
        int current_rank = ((PopularityIndicator) data.getPopular_data()).getCurrent_rank();

        GbHotRankIndicator hotRankIndicator = (GbHotRankIndicator) viewHolder.getView(R.id.view_indicator);
        // The indicator is given a range from 0 to total_num, with current_rank as the position.
        hotRankIndicator.setParam(0, total_num, current_rank);

        String gubaName = data.getGubaName();
        TextView gubaNameView = (TextView) viewHolder.getView(R.id.txt_guba_name_rank);
        TextView txtHotRankView = (TextView) viewHolder.getView(R.id.txt_hot_rank);

        // When the name is empty both text views keep whatever the recycled holder showed.
        // Example: a name of A and rank 5 gives "A即时排名第[highlight] 5 [/highlight]名".
        if (!TextUtils.isEmpty(gubaName)) {
            gubaNameView.setText(gubaName + "人气排名");

            txtHotRankView.setText(SpannableUtil.replaceHighlightSpanNoBase64(
                    gubaName + "即时排名第[highlight] " + current_rank + " [/highlight]名"));
        }

        TextView txtMore = (TextView) viewHolder.getView(R.id.txt_more);
        txtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent(v, "gblb.rqpmpmkp.gd", data);
            }
        });

        viewHolder.getView(R.id.fl_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent(v, "gblb.rqpmpmkp.tp", data);
            }
        });
    }

    /**
     * Used by both listeners; the view key distinguishes the "more" tap from the container tap.
     */
    private void clickEvent(View v, String viewKey, Popularity data) {
        // Taps within 500 ms of the previous one are ignored.
        if (ViewClickUtil.interceptClick(v, 500)) {
            return;
        }

        // Tracking happens before the guba code check, so taps with an empty code are counted but
        // open nothing.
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
