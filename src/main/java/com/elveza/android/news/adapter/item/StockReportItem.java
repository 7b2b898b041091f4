/*
 * Binds one stock research report row: title, source, rating, target price and date, with the
 * rating coloured by its flag. The date sits beside the source line when the measured text fits
 * the screen width, and moves to a second line when it does not. Title colour and click handling
 * come from a StockItemListener taken from the holder's context map under
 * StockItemBaseFragment.ITEM_CLICK_KEY.
 */
package com.elveza.android.news.adapter.item;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.fragment.StockItemBaseFragment;
import com.elveza.android.news.interfaces.StockItemListener;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.StockItemListItem;

import skin.lib.SkinManager;

public class StockReportItem extends ItemViewAdapter {
    @Override
    public void bindData(final ItemViewHolder viewHolder, Object data, int index) {
        bindStockItem(viewHolder, (StockItemListItem) data, index);
    }

    public void bindStockItem(final ItemViewHolder b, final StockItemListItem stockItem, final int position){

        TextView tvContent = b.getView(R.id.tv_content);
        TextView tvSource = b.getView(R.id.tv_source);
        TextView tvRate = b.getView(R.id.tv_rate);
        TextView tvAim = b.getView(R.id.tv_aim);
        TextView tvPrice = b.getView(R.id.tv_price);
        TextView tvDate = b.getView(R.id.tv_date);
        TextView tvDateBottom = b.getView(R.id.tv_date_bottom);
        RelativeLayout box = b.getView(R.id.layout_notice_notice);

        tvContent.setText(stockItem.getTitle());
        tvSource.setText(stockItem.getSource());

        // A blank rating name hides the rating view. Otherwise the colour starts at the yellow
        // default, and flag "1" or flag "2" picks another skin colour.
        if (StringUtil.isBlank(stockItem.getsRatingName())) {
            tvRate.setVisibility(View.GONE);
        } else {
            tvRate.setVisibility(View.VISIBLE);

            int color = SkinManager.getSkin().getColor(R.color.stock_item_report_buy_yellow);


            if ("1".equals(stockItem.getRatingFlag())) {
                color = SkinManager.getSkin().getColor(R.color.em_skin_color_20);
            } else if ("2".equals(stockItem.getRatingFlag())) {
                color = SkinManager.getSkin().getColor(R.color.em_skin_color_19);
            }
            setTextColor(tvRate,color);

        }

        // The text is set even when the view is hidden, so a reused view never keeps an earlier
        // rating's text.
        tvRate.setText(stockItem.getsRatingName());

        // tvAim is hidden when the target price is blank, but the price string goes into tvPrice
        // in either case.
        if(StringUtil.isBlank(stockItem.getAimPrice())){
            tvAim.setVisibility(View.GONE);
        }else {
            tvAim.setVisibility(View.VISIBLE);
        }
        tvPrice.setText(stockItem.getAimPrice());

        String date = com.elveza.android.util.DateUtil.formatDate(stockItem.getUpdateTime());
        // 50dp is reserved as a margin in the fit test below.
        int screenMargin = DensityUtil.dip2px(AppContextHolder.getContext(), 50f);
        double sourceEndX = measureItemWidth(tvSource, stockItem);
        double odcWidth = tvDate.getPaint().measureText(date);
        // Example: on a 1080px screen, with source text measuring 700px, a date of 250px and a
        // margin of 150px (50dp at 3x density), the total is 1100, which is more than 1080, so the
        // date moves to the bottom line.
        if ((sourceEndX + odcWidth + screenMargin > ScreenMetrics.getScreenWidth())) {
            tvDate.setVisibility(View.GONE);
            tvDateBottom.setVisibility(View.VISIBLE);
            tvDateBottom.setText(date);
        } else {
            tvDate.setVisibility(View.VISIBLE);
            tvDate.setText(date);
            tvDateBottom.setVisibility(View.GONE);
        }

        //兼容点击态改变
        final String code = stockItem.getInfoCode();
        // Looked up on every bind and used both for the title colour and for clicks.
        final StockItemListener listener = b.getContextMap().get(StockItemBaseFragment.ITEM_CLICK_KEY);
        // Titles for which shouldShowStock returns true get the fixed grey colour. All others get
        // the skin's text colour.
        if (listener.shouldShowStock(code)) {
            int textColor = ContextCompat.getColor(b.itemView.getContext(), R.color.color_aaaaaa);
            tvContent.setTextColor(textColor);
        } else {
            int textColor = SkinManager.getSkin().getColor(R.color.em_skin_color_14);
            tvContent.setTextColor(textColor);
        }

        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the holder, the item and its position back to the listener.
                listener.onStockItemClick(b, stockItem, position);
            }
        });

    }

    /**
     * Approximates the width of the source line by measuring, with the source view's paint, the
     * source, the rating name and, when present, the target-price label and price.
     */
    private double  measureItemWidth(TextView tvSource, StockItemListItem item) {
        String useForMeasure = item.getSource() + item.getsRatingName() + (StringUtil.isBlank(item.getAimPrice()) ? "" : "目标价:") + item.getAimPrice();
        return tvSource.getPaint().measureText(useForMeasure);
    }

    private void setTextColor(TextView textView,int color){
        textView.setTextColor(color);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_item_report;
    }
}
