/*
 * Binds rows of a broker rating table for a stock's research reports, where consecutive rows of
 * this type form one table. A row is drawn as the table's column header when the row before it has
 * a different view type. Otherwise it shows the rank bean's period, level and counts. The last row
 * of a run gets a 14dp bottom margin. Both checks go through the adapter's view types, so header
 * placement depends on list order rather than on the bean.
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

/**
 * 个股研报-券商排名头部Item
 */
public class StockRankHeaderItem extends ItemViewAdapter {
    @Override
    public void bindData(final ItemViewHolder viewHolder, Object data, int index) {
        bindRank(viewHolder, (StockItemReportHeaderResp.DataBean.RankBean) data, index);
    }

    public void bindRank(ItemViewHolder b, StockItemReportHeaderResp.DataBean.RankBean stockItem, int position){

        TextView tvPeriod = b.getView(R.id.tv_period);
        TextView tvLevel = b.getView(R.id.tv_level);
        TextView tvBuy = b.getView(R.id.tv_buy);
        TextView tvHold = b.getView(R.id.tv_hold);
        TextView tvStay = b.getView(R.id.tv_stay);
        TextView tvSell = b.getView(R.id.tv_sell);
        TextView tvCount = b.getView(R.id.tv_count);


        // In the header branch the bean at this position is not read, so the first bean of each
        // run is shown only as column titles.
        if(b.getAdapter().getItemViewType(position-1) != b.getAdapter().getItemViewType(position)){
            tvPeriod.setText("时间段");
            tvLevel.setText("综合评级");
            tvBuy.setText("买入");
            tvHold.setText("增持");
            tvStay.setText("中性");
            tvSell.setText("卖出");
            tvCount.setText("总家数");

            // All header cells share one colour. Data rows use a single colour for every column
            // except the level.
            int color =  SkinManager.getSkin().getColor(R.color.stock_item_report_rank_content);
            setTextColor(tvPeriod,color);
            setTextColor(tvLevel,color);
            setTextColor(tvBuy,color);
            setTextColor(tvHold,color);
            setTextColor(tvStay,color);
            setTextColor(tvSell,color);
            setTextColor(tvCount,color);

        }else{
            tvPeriod.setText(stockItem.getPeriod());
            tvLevel.setText(stockItem.getLevel());
            tvBuy.setText(String.valueOf(stockItem.getBuy()));
            tvHold.setText(String.valueOf(stockItem.getHold()));
            tvStay.setText(String.valueOf(stockItem.getStay()));
            tvSell.setText(String.valueOf(stockItem.getSell()));
            tvCount.setText(String.valueOf(stockItem.getCount()));

            int color =  SkinManager.getSkin().getColor(R.color.em_skin_color_12);
            // Only the level column gets this second colour.
            int color1 =  SkinManager.getSkin().getColor(R.color.em_skin_color_20);
            setTextColor(tvPeriod,color);
            setTextColor(tvLevel,color1);
            setTextColor(tvBuy,color);
            setTextColor(tvHold,color);
            setTextColor(tvStay,color);
            setTextColor(tvSell,color);
            setTextColor(tvCount,color);

        }

        // The margin is set in both branches because a holder can be reused between a row inside a
        // run and a row at its end.
        if(b.getAdapter().getItemViewType(position+1) != b.getAdapter().getItemViewType(position)){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvPeriod.getLayoutParams();
            layoutParams.bottomMargin = ScreenUtils.dpToPx(14f);
            tvPeriod.setLayoutParams(layoutParams);
        }else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvPeriod.getLayoutParams();
            layoutParams.bottomMargin = 0;
            tvPeriod.setLayoutParams(layoutParams);
        }

    }

    private void setTextColor(TextView view,int color){
        view.setTextColor(color);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_report_item_header_rank;
    }
}
