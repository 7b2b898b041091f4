/*
 * Binds one target-price row: an organisation-count line with the count coloured, and four bars
 * for average, close, high and low prices with their values as text. Each bar's width is its price
 * divided by the largest of the four, times half the screen width, so the largest fills half the
 * screen and the rest scale against it. Blank prices count as 0 and show 0. A non-blank price that
 * does not parse leaves every bar at width 0 and every price label empty.
 */
package com.elveza.android.news.adapter.item;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;

import skin.lib.SkinManager;

public class TargetPriceAdapter extends ItemViewAdapter {

    /**
     * Half the screen width in pixels, read once at construction; a bar whose price equals the
     * maximum gets exactly this width.
     */
    private final double halfWidth;

    public TargetPriceAdapter() {
        halfWidth = ScreenUtils.getScreenWidth() * 0.5;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        this.bindTargetPrice(holder, (StockItemReportHKHeaderResp.DataBean.TargetPriceBean) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_report_item_header_forecast_aim_price;
    }

    public void bindTargetPrice(ItemViewHolder holder, StockItemReportHKHeaderResp.DataBean.TargetPriceBean bean, int position) {
        TextView tvOrgNum = (TextView) holder.findViewCached(R.id.tv_org_num);
        View vAveragePrice = holder.findViewCached(R.id.v_avg_price);
        TextView tvAveragePrice = (TextView) holder.findViewCached(R.id.tv_avg_price);
        View vStockOpenPrice = holder.findViewCached(R.id.v_close_price);
        TextView tvStockOpenPrice = (TextView) holder.findViewCached(R.id.tv_close_price);
        View vHighPrice = holder.findViewCached(R.id.v_high_price);
        TextView tvHighPrice = (TextView) holder.findViewCached(R.id.tv_high_price);
        View vLowPrice = holder.findViewCached(R.id.v_low_price);
        TextView tvLowPrice = (TextView) holder.findViewCached(R.id.tv_low_price);

        String orgNum = String.format(StringResUtil.getString(R.string.org_num),
                bean.getOrgNum());
        SpannableString ss = new SpannableString(orgNum);
        // Colours characters from index 3 for as many characters as the count has digits, so a
        // count of 12 colours indexes 3 to 5. This expects the formatted org_num text to place the
        // number at index 3.
        ss.setSpan(new ForegroundColorSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15)), 3, String.valueOf(bean.getOrgNum()).length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrgNum.setText(ss);

        try {
            String highPrice = bean.getHighPrice();
            String avgPrice = bean.getAvgPrice();
            String closePrice = bean.getClosePrice();
            String lowPrice = bean.getLowPrice();
            double highPriceDouble;
            double avgPriceDouble;
            double closePriceDouble;
            double lowPriceDouble;

            // A blank field becomes 0 for the arithmetic and the literal 0 for its label, so a
            // missing price draws a zero-width bar instead of failing.
            if (StringUtil.isNotBlank(bean.getHighPrice())) {
                highPriceDouble = Double.parseDouble(bean.getHighPrice());
            } else {
                highPriceDouble = 0;
                highPrice = "0";
            }

            if (StringUtil.isNotBlank(bean.getAvgPrice())) {
                avgPriceDouble = Double.parseDouble(bean.getAvgPrice());
            } else {
                avgPriceDouble = 0;
                avgPrice = "0";
            }

            // maxPrice grows across all four values. For high 20, average 15, close 10 and low 8
            // on a 1080px-wide screen, halfWidth is 540 and the bars come out 540, 405, 270 and
            // 216 px wide.
            double maxPrice = Math.max(highPriceDouble, avgPriceDouble);

            if (StringUtil.isNotBlank(bean.getClosePrice())) {
                closePriceDouble = Double.parseDouble(bean.getClosePrice());
            } else {
                closePriceDouble = 0;
                closePrice = "0";

            }
            maxPrice = Math.max(maxPrice, closePriceDouble);

            if (StringUtil.isNotBlank(bean.getLowPrice())) {
                lowPriceDouble = Double.parseDouble(bean.getLowPrice());
            } else {
                lowPriceDouble = 0;
                lowPrice = "0";
            }

            maxPrice = Math.max(maxPrice, lowPriceDouble);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) vAveragePrice
                    .getLayoutParams();
            // When every price is 0 or blank, maxPrice is 0 and 0 / 0 gives NaN, which the int
            // cast turns into 0. All bars then collapse to width 0 without an exception.
            param.width = (int) (avgPriceDouble / maxPrice * halfWidth);
            vAveragePrice.setLayoutParams(param);
            tvAveragePrice.setText(avgPrice);

            param = (RelativeLayout.LayoutParams) vStockOpenPrice
                    .getLayoutParams();
            param.width = (int) (closePriceDouble / maxPrice * halfWidth);
            vStockOpenPrice.setLayoutParams(param);
            tvStockOpenPrice.setText(closePrice);

            param = (RelativeLayout.LayoutParams) vHighPrice
                    .getLayoutParams();
            param.width = (int) (highPriceDouble / maxPrice * halfWidth);
            vHighPrice.setLayoutParams(param);
            tvHighPrice.setText(highPrice);

            param = (RelativeLayout.LayoutParams) vLowPrice
                    .getLayoutParams();
            param.width = (int) (lowPriceDouble / maxPrice * halfWidth);
            vLowPrice.setLayoutParams(param);
            tvLowPrice.setText(lowPrice);
        } catch (NumberFormatException e) {
            // All four prices are parsed before any width is set, so reaching here means no bar
            // was sized in this bind. Every bar is zeroed and every label cleared, so the row
            // never mixes new and recycled values.
            e.printStackTrace();
            for (View bar : new View[]{vAveragePrice, vStockOpenPrice, vHighPrice, vLowPrice}) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) bar.getLayoutParams();
                param.width = 0;
                bar.setLayoutParams(param);
            }
            tvAveragePrice.setText("");
            tvStockOpenPrice.setText("");
            tvHighPrice.setText("");
            tvLowPrice.setText("");
        }
    }
}
