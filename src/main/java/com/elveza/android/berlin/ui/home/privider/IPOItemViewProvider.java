/*
 * Binds the IPO notice card: a marquee of IPO rows, page-indicator dots and a click that opens a
 * web page. The first bind on a holder creates the IpoAdapter, styles the dots and links marquee
 * selection to them. Later binds reuse that adapter and only swap its data. A null row list leaves
 * the card unbound and installs no click listener.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.adapter.IpoAdapter;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.view.MarqueeLayout;
import com.elveza.android.berlin.ui.view.MarqueeAdapter;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.AnalyticsLogger;
import com.elveza.android.module.ModuleConstants;
import com.elveza.android.ui.PointTips;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.IpoConfig;
import com.elveza.sdk.home.bean.IpoData;
import com.elveza.sdk.home.bean.IpoStyleItem;

import java.util.List;

/**
 * IPO通知
 */
public class IPOItemViewProvider extends BaseItemProvider<IpoStyleItem> {

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder holder) {
        //不需要关闭
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_ipo;
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final IpoStyleItem data) {
        MarqueeLayout marqueeLayout = holder.getView(R.id.ipo_list);
        final PointTips pointTips = holder.getView(R.id.point_tips);
        MarqueeAdapter adapter = marqueeLayout.getAdapter();
        final List<IpoData> list = data.getRows();
        if (list != null) {
            // The holder has no adapter yet only on its first bind, so the dot styling and the
            // selection listener are set once per holder.
            if (adapter == null) {
                marqueeLayout.setAdapter(new IpoAdapter(list));
                pointTips.setPointMargin(DensityUtil.dp2px(4));
                pointTips.setPointHeight(DensityUtil.dp2px(4));
                pointTips.setResPointNormal(R.drawable.point_ipo_unselected);
                pointTips.setResPointSelected(R.drawable.point_ipo_selected);

                marqueeLayout.setOnItemSelectedListener(new MarqueeLayout.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // Keeps the highlighted dot in step with the row the marquee has moved to.
                        pointTips.setCurrent(position);
                    }
                });
            } else {
                IpoAdapter ipoAdapter = (IpoAdapter) adapter;
                ipoAdapter.setData(list);
                // Replacing the data alone does not refresh the marquee; the notify call makes it
                // redraw with the new rows.
                ipoAdapter.notifyDataSetChanged();
            }

            // The dot count always tracks the row count. The dots are shown only for two or more
            // rows and are reset to the first one, so a single row shows no indicator.
            pointTips.setPointSize(list.size());
            if (list.size() > 1) {
                pointTips.setVisibility(View.VISIBLE);
                pointTips.setCurrent(0);
            } else {
                pointTips.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    AnalyticsLogger.logEvent("information", "ipo", pos, CardPositions.getCardIndex(pos));
                    Bundle bundle = new Bundle();
                    // The target URL is read from IpoConfig on each click rather than at bind
                    // time, and the page is opened with the application context.
                    bundle.putString("url", IpoConfig.ipoUrl.get());
                    ModuleLoader.openModule(AppContextHolder.getContext(), ModuleConstants.WEB, bundle);
                }
            });
        }
    }
}
