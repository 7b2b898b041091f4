/*
 * Binds a section title row from a plain String. Position 0 hides the separator line and shows a
 * more link only when the title equals the imp_summary string resource; that link opens
 * EventSummaryActivity for the Stock stored in the holder's context map under STOCK_KEY. Later
 * positions show the line and always hide the link.
 */
package com.elveza.android.news.adapter.item;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.activity.EventSummaryActivity;
import com.elveza.android.news.fragment.StockItemBaseFragment;
import com.elveza.android.util.StringResUtil;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;

public class NoticeTitleAdapter extends ItemViewAdapter {


    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        this.bindTitle(holder, (String) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_item_notice_title;
    }

    public void bindTitle(final ItemViewHolder holder, String title, int position) {
        View vLine = holder.findViewCached(R.id.v_line);
        TextView tvTitle = (TextView) holder.findViewCached(R.id.tv_title);
        TextView tvTitleMore = (TextView) holder.findViewCached(R.id.tv_more);

        if (position == 0) {
            vLine.setVisibility(View.GONE);
            if (StringResUtil.getString(R.string.imp_summary).equals(title)) {
                tvTitleMore.setVisibility(View.VISIBLE);

                tvTitleMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent("gonggao.dsjy.gd", v).send();
                        // The stock is read when the link is tapped, not at bind time, and a
                        // missing stock makes the tap do nothing. Otherwise it travels as the
                        // Serializable extra STOCK.
                        final Stock mStock = holder.getContextMap().get(StockItemBaseFragment.STOCK_KEY);
                        if (mStock == null) {
                            return;
                        }

                        final Intent intent = new Intent(v.getContext(), EventSummaryActivity.class);
                        intent.putExtra("STOCK", (Serializable) mStock);

                        v.getContext().startActivity(intent);
                    }
                });

            } else {
                tvTitleMore.setVisibility(View.GONE);
            }
        } else {
            vLine.setVisibility(View.VISIBLE);
            tvTitleMore.setVisibility(View.GONE);
        }

        tvTitle.setText(title);

        // Any title other than imp_summary gets a separator top margin of 0. An imp_summary title
        // leaves the line's params as they are.
        if (!StringResUtil.getString(R.string.imp_summary).equals(title)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vLine.getLayoutParams();
            params.topMargin = 0;
            vLine.setLayoutParams(params);
        }
    }
}
