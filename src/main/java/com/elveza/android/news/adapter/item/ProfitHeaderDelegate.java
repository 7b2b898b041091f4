/*
 * Binds one row of a three-column profit forecast table (year, EPS, PE) in an adapter that mixes
 * view types. Each row works out its role by comparing its own view type with its neighbours'. The
 * first row of a run of this type shows fixed column titles in place of its bean's values. The
 * last row of a run gets a 14dp bottom margin. Text colours are read from SkinManager's current
 * resources on every bind.
 */
package com.elveza.android.news.adapter.item;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.service.news.bean.StockItemReportHeaderResp;

import skin.lib.SkinManager;

public class ProfitHeaderDelegate extends ItemViewAdapter {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The cast assumes this delegate only receives ProfitBean data; any other object throws
        // ClassCastException.
        StockItemReportHeaderResp.DataBean.ProfitBean profitBean = (StockItemReportHeaderResp.DataBean.ProfitBean) data;
        bindProfitItem(holder, profitBean, position);
    }

    public void bindProfitItem(ItemViewHolder holder, StockItemReportHeaderResp.DataBean.ProfitBean profitBean, int position) {
        TextView tvYear = (TextView) holder.getView(R.id.tv_year);
        TextView tvEps = (TextView) holder.getView(R.id.tv_eps);
        TextView tvPE = (TextView) holder.getView(R.id.tv_pe);

        int viewType = holder.getAdapter().getItemViewType(position);
        // 与上一项类型不同时作为表头显示
        if (holder.getAdapter().getItemViewType(position - 1) != viewType) {
            tvYear.setText("年份");
            tvEps.setText("预测每股收益");
            tvPE.setText("预测市盈率");
            int titleTextColor = SkinManager.getSkinResources().getColor(R.color.stock_item_report_rank_content);
            applyTextColor(tvYear, titleTextColor);
            applyTextColor(tvEps, titleTextColor);
            applyTextColor(tvPE, titleTextColor);
        } else {
            tvYear.setText(String.valueOf(profitBean.getYear()));
            tvEps.setText(String.valueOf(profitBean.getEPS()));
            tvPE.setText(String.valueOf(profitBean.getPE()));
            int normalTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_12);
            applyTextColor(tvYear, normalTextColor);
            applyTextColor(tvEps, normalTextColor);
            applyTextColor(tvPE, normalTextColor);
        }
        // 同类型的最后一项留出底部间距
        if (holder.getAdapter().getItemViewType(position + 1) != viewType) {
            // The cast requires tv_year's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvYear.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.dpToPx(14.0F);
            tvYear.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvYear.getLayoutParams();
            layoutParams.bottomMargin = 0;
            tvYear.setLayoutParams(layoutParams);
        }
    }

    private void applyTextColor(TextView tv, int color) {
        tv.setTextColor(color);
    }

    @Override
    protected int onGetLayoutId() {
        // This layout must contain tv_year, tv_eps and tv_pe, which bindProfitItem looks up.
        return R.layout.item_stock_report_item_header_profit;
    }
}
