/*
 * Shows RelevantStock entries in the invest_item_relevant_stock layout on top of ReasonAdapter,
 * which supplies the data list, the listener and the main-points section. Each bind sets the name,
 * selected when the stock is in any self-stock group, and the code with an optional badge built
 * from getJiTianJiBan. It fills price and change only when the stock data is valid, then hands off
 * to bindMainPoints. Row clicks are wired once per holder and find their row through the Integer
 * position read from the item view's tag.
 */
package com.elveza.android.stockpick.adapter;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.TextBgSpan;
import com.elveza.service.bean.RelevantStock;
import com.elveza.stock.selfstock.index.SelfStockManager;

/**
 * 相关个股
 */
public class RelevantStockAdapter2 extends ReasonAdapter<RelevantStock> {

    public RelevantStockAdapter2(RecyclerView rw) {
        super(rw);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.invest_item_relevant_stock;
    }

    /**
     * Sends a tracking event tied to the given item view.
     */
    @Override
    protected void onItemSelected(View itemView) {
        Tracking.newEvent("ztxqy.tszd", itemView).track();
    }

    @Override
    protected void onHolderCreated(ReasonViewHolder holder) {
        super.onHolderCreated(holder);
        // The listener is attached once, when the holder is created, so it cannot capture an item;
        // instead it resolves the item from the tag at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                Object obj = holder.itemView.getTag();
                // A missing or non-Integer tag turns the click into a no-op.
                if (obj != null && obj instanceof Integer) {
                    int position = (int) obj;
                    RelevantStock item = (RelevantStock) dataList.get(position);
                    listener.onReasonSelected(item.getCodeWithMarket(), item.getSecuName(), position);
                }
            }
        });
    }

    @Override
    protected void bindStock(ReasonViewHolder holder, RelevantStock data, int position) {
        AppCompatTextView tvStockName = holder.findViewCached(R.id.tv_stock_name);
        TextView tvStockCode = holder.findViewCached(R.id.tv_stock_code);
        SimpleScaleTextView tvLatestPrice = holder.findViewCached(R.id.tv_latest_price);
        SimpleScaleTextView tvRiseRate = holder.findViewCached(R.id.tv_rise_rate);

        tvStockName.setText(data.getSecuName());
        String tag = data.getJiTianJiBan();
        String code = data.getSecuCode();
        // The selected state mirrors whether the stock is in any self-stock group at bind time; it
        // is not updated until the row is bound again.
        tvStockName.setSelected(SelfStockManager.getInstance().isStockInAnyGroup(data.getCodeWithMarket()));
        // With no tag text or no code, the plain code is shown without a badge.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(code)) {
            tvStockCode.setText(code);
        } else {
            if (!TextUtils.isEmpty(code)) {
                // The badge background is the skin color with its alpha component set to 204
                // through ColorUtils.
                int bgColor = ColorUtils.setAlphaComponent(SkinColors.getSkinColor(R.color.em_skin_color_20), 204);

                // The trailing space is the character the badge span covers. For code "123456" the
                // builder is 7 characters long and the span covers index 6 to 7, so the badge is
                // drawn right after the code.
                SpannableStringBuilder spuBuilder = new SpannableStringBuilder(code + " ");
                TextBgSpan span = new TextBgSpan.Builder(tag).bgColor(bgColor)
                        .cornerRadius(ScreenUtils.dpToPx(4.0F))
                        .textColor(Color.WHITE)
                        .textSize(ScreenUtils.dpToPx(12.0F))
                        .paddingLeft(ScreenUtils.dpToPx(4.0F))
                        .paddingRight(ScreenUtils.dpToPx(4.0F))
                        .leftMargin(ScreenUtils.dpToPx(4.0F))
                        .build();
                spuBuilder.setSpan(span, spuBuilder.length() - 1, spuBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvStockCode.setText(spuBuilder);
            }
        }

        // Price and change share one color taken from the change string, e.g. "-0.85" shows as
        // "-0.85%".
        if (data.isStockDataValid()) {
            tvLatestPrice.setVisibility(View.VISIBLE);
            tvRiseRate.setVisibility(View.VISIBLE);

            int color = StockColorUtils.getColorByString(data.getPchg());
            tvLatestPrice.setTextColor(color);
            tvLatestPrice.setText(data.getCurrentPrice());
            tvRiseRate.setTextColor(color);
            tvRiseRate.setText(data.getPchg() + "%");
        } else {
            tvLatestPrice.setVisibility(View.INVISIBLE);
            tvRiseRate.setVisibility(View.INVISIBLE);
        }

        // Main points are bound last, after the stock fields.
        bindMainPoints(holder, data, position);
    }
}
