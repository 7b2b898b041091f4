/*
 * Binds rows of a rating table where the header row and the data rows share one view type and
 * layout. A row whose previous item has another view type is drawn as the header with fixed column
 * labels, and the bean is not read. Every other row shows the bean's period, level and five
 * counts. Each branch sets text and colour on all seven views, because views are recycled between
 * header and data rows, and the last row before an item of another type gets extra bottom space.
 */
package com.elveza.android.news.adapter.item;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;

import skin.lib.SkinManager;

public class RankListAdapter extends ItemViewAdapter {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        this.bindRank(holder, (StockItemReportHKHeaderResp.DataBean.RankListBean) data, position);
    }


    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_report_item_header_hk_rank;
    }

    public void bindRank(ItemViewHolder holder, StockItemReportHKHeaderResp.DataBean.RankListBean bean, int position) {
        TextView tvPeriod = (TextView) holder.findViewCached(R.id.tv_period);
        TextView tvLevel = (TextView) holder.findViewCached(R.id.tv_level);
        TextView tvBuy = (TextView) holder.findViewCached(R.id.tv_buy);
        TextView tvHold = (TextView) holder.findViewCached(R.id.tv_hold);
        TextView tvStay = (TextView) holder.findViewCached(R.id.tv_stay);
        TextView tvReduce = (TextView) holder.findViewCached(R.id.tv_reduce);
        TextView tvSell = (TextView) holder.findViewCached(R.id.tv_sell);

        // For items of types other, rank, rank, rank, the rank at index 1 follows another type and
        // becomes the header, while indexes 2 and 3 become data rows.
        if (holder.getAdapter().getItemViewType(position - 1) != holder.getAdapter().getItemViewType(position)) {
            tvPeriod.setText("时间段");
            tvLevel.setText("综合评级");
            tvBuy.setText("买入");
            tvHold.setText("增持");
            tvStay.setText("中性");
            tvReduce.setText("减持");
            tvSell.setText("卖出");

            int textColor = SkinManager.getSkinTheme().getColor(R.color.stock_item_report_rank_content);
            applyTextColor(tvPeriod, textColor);
            applyTextColor(tvLevel, textColor);
            applyTextColor(tvBuy, textColor);
            applyTextColor(tvHold, textColor);
            applyTextColor(tvStay, textColor);
            applyTextColor(tvReduce, textColor);
            applyTextColor(tvSell, textColor);
        } else {
            // A blank period or level shows -- in its place. The five counts go through
            // String.valueOf and are never replaced by --.
            tvPeriod.setText(StringUtil.isBlank(bean.getPeriod()) ? "--" : bean.getPeriod());
            tvLevel.setText(StringUtil.isBlank(bean.getLevel()) ? "--" : bean.getLevel());
            tvBuy.setText(String.valueOf(bean.getBuy()));
            tvHold.setText(String.valueOf(bean.getHold()));
            tvStay.setText(String.valueOf(bean.getStay()));
            tvReduce.setText(String.valueOf(bean.getReduce()));
            tvSell.setText(String.valueOf(bean.getSell()));

            // Only these three level strings get a specific colour. Any other level gets the
            // normal content colour.
            if ("买入".equals(tvLevel.getText().toString())) {
                applyTextColor(tvLevel, SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20));
            } else if ("持有".equals(tvLevel.getText().toString())) {
                applyTextColor(tvLevel, SkinManager.getSkinTheme().getColor(R.color.stock_item_report_buy_yellow));
            } else if ("卖出".equals(tvLevel.getText().toString())) {
                applyTextColor(tvLevel, SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19));
            } else {
                applyTextColor(tvLevel, SkinManager.getSkinTheme().getColor(R.color.em_skin_color_12));
            }

            // The level colour was set just above, so this covers the remaining six views.
            int textColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_12);
            applyTextColor(tvPeriod, textColor);
            applyTextColor(tvStay, textColor);
            applyTextColor(tvBuy, textColor);
            applyTextColor(tvHold, textColor);
            applyTextColor(tvReduce, textColor);
            applyTextColor(tvSell, textColor);
        }

        // 数据区最后一行
        if (holder.getAdapter().getItemViewType(position + 1) != holder.getAdapter().getItemViewType(position)) {
            // The last row of the block, whose next item has another view type, gets a 14dp bottom
            // margin under the period view. Other rows reset it to 0, since a recycled view may
            // still carry the margin from an earlier last row.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvPeriod.getLayoutParams();
            lp.bottomMargin = ScreenUtils.dpToPx(14.0F);
            tvPeriod.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvPeriod.getLayoutParams();
            lp.bottomMargin = 0;
            tvPeriod.setLayoutParams(lp);
        }
    }

    private void applyTextColor(TextView view, int color) {
        view.setTextColor(color);
    }

}
