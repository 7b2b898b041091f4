/*
 * Binds one theme row per list item: the theme name, an optional parent tag, the theme's percent
 * change, and its leading stock's name and quote change. onFillItemView casts each item to
 * AllTheme and hands it to bindTheme, which does the full bind. The payload overload of
 * onBindViewHolder does a partial bind instead and redraws only the stock percent from an HQData
 * payload. Quotes come from a map that callers supply through setQuotes, keyed by
 * code-with-market. Clicks go to an optional AllTopicListener, which is read when the click
 * happens, so it can be set before or after binding.
 */
package com.elveza.android.stockpick.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.service.bean.AllTheme;
import com.elveza.service.bean.HQData;

import java.util.List;
import java.util.Map;

public class AllTopicAdapter extends LayoutItemAdapter {
    /**
     * Quote map keyed by each theme's getCodeWithMarket() value. It stays null until setQuotes is
     * called, and while it is null every row shows a dash for the stock percent.
     */
    private Map<String, HQData> quotes;
    private AllTopicListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The cast makes Java pick the CachedViewHolder overload below. Without it, this method
        // would call itself again.
        onBindViewHolder((CachedViewHolder) holder,position,payloads);
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        AllTheme theme = (AllTheme) data;
        bindTheme(holder, theme, position);
    }

    @Override
    public void onBindViewHolder(CachedViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind, handed to the base class's two-argument
        // overload. Otherwise only the first payload is looked at: a null payload, or one that is
        // not HQData, leaves the row as it is.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else {
            Object payload = payloads.get(0);
            if (payload == null)
                return;
            if (payload instanceof HQData) {
                HQData quote = (HQData) payload;
                SimpleScaleTextView tvTopStockPercent = (SimpleScaleTextView) holder
                        .findViewCached(R.id.tv_top_stock_percent);
                // Redraws only the top-stock percent, so the theme name, tag and click handlers
                // set by the last full bind stay unchanged.
                tvTopStockPercent.setTextColor(StockColorUtils.getColorByValue(quote.getChange()));
                tvTopStockPercent.setText(DataFormatter.formatData(quote.getChange(), quote.getDecimal(), 2) + "%");
            }
        }
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_all_topic;
    }

    /**
     * Writes every view in the row and replaces both click handlers. Recycled holders therefore
     * carry nothing over from the theme they showed before.
     */
    public void bindTheme(CachedViewHolder holder, final AllTheme theme, int position) {
        TextView tvTopicName = (TextView) holder.findViewCached(R.id.tv_topic_name);
        TextView tvTag = (TextView) holder.findViewCached(R.id.tv_tag);
        TextView tvRiseRate = (TextView) holder.findViewCached(R.id.tv_rise_rate);
        SimpleScaleTextView tvTopStockName = (SimpleScaleTextView) holder.findViewCached(R.id.tv_top_stock_name);
        SimpleScaleTextView tvTopStockPercent = (SimpleScaleTextView) holder.findViewCached(R.id.tv_top_stock_percent);

        tvTopicName.setText(theme.getCategoryName());
        String parentName = theme.getParentName();
        // An empty or null parent name hides the tag with GONE, so the tag takes no space in the
        // layout.
        if (TextUtils.isEmpty(parentName))
            tvTag.setVisibility(View.GONE);
        else {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(parentName);
        }

        String pchg = theme.getCategoryPchg();
        // The theme change arrives as a string and is shown with a percent sign added, for example
        // "3.25" becomes "3.25%". An empty value shows a dash in the color for zero.
        if (!TextUtils.isEmpty(pchg)) {
            tvRiseRate.setTextColor(StockColorUtils.getColorByString(pchg));
            tvRiseRate.setText(pchg + "%");
        } else {
            tvRiseRate.setTextColor(StockColorUtils.getColorByValue(0));
            tvRiseRate.setText(DataFormatter.SYMBOL_DASH);
        }

        String topStockName = theme.getSecuName();
        tvTopStockName.setText(TextUtils.isEmpty(topStockName) ? DataFormatter.SYMBOL_DASH : topStockName);
        // A quote missing for this theme's key is treated the same as having no map at all: the
        // row shows a dash colored as for zero.
        if (quotes != null && quotes.get(theme.getCodeWithMarket()) != null) {
            HQData quote = quotes.get(theme.getCodeWithMarket());
            tvTopStockPercent.setTextColor(StockColorUtils.getColorByValue(quote.getChange()));
            tvTopStockPercent.setText(DataFormatter.formatData(quote.getChange(), quote.getDecimal(), 2) + "%");
        } else {
            tvTopStockPercent.setTextColor(StockColorUtils.getColorByValue(0));
            tvTopStockPercent.setText(DataFormatter.SYMBOL_DASH);
        }

        View llStock = holder.findViewCached(R.id.ll_stock);
        // When stock data is invalid, the handler is removed rather than skipped. Otherwise a
        // recycled row would keep the stock click of the theme it showed before.
        if (theme.isStockDataValid()) {
            llStock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, not captured at bind time, so a
                    // listener set later still receives clicks.
                    if (listener != null)
                        listener.onStockClick(theme.getCodeWithMarket(), theme.getSecuName());
                }
            });
        } else
            llStock.setOnClickListener(null);

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onThemeClick(theme.isTopTheme(), theme.getCategoryCode(), theme.getCategoryName(), theme.getParentName());
            }
        });
    }

    public void setQuotes(Map<String, HQData> quotes) {
        this.quotes = quotes;
    }

    public Map<String, HQData> getQuotes() {
        return quotes;
    }

    public void setListener(AllTopicListener listener) {
        this.listener = listener;
    }

    public interface AllTopicListener {
        void onStockClick(String codeWithMarket, String secuName);

        /**
         * The first argument receives the theme's isTopTheme() value.
         */
        void onThemeClick(boolean isLatest, String categoryCode, String categoryName, String parentName);
    }
}
