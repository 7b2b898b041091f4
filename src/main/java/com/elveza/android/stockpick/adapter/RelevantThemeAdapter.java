package com.elveza.android.stockpick.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.RelevantTheme;

import java.util.List;
import java.util.Map;

/**
 * Horizontal strip of the themes a stock belongs to: theme name, its leading stock and that
 * stock's change, looked up in the quote map by code with market. A tap reports the theme.
 */
public class RelevantThemeAdapter extends LayoutItemAdapter {
    private Map<String, HQData> quotes;
    private ThemeClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The cast makes the call resolve to the CachedViewHolder overload below.
        onBindViewHolder((CachedViewHolder) holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(CachedViewHolder holder, int position, List payloads) {
        // An HQData payload refreshes only the change text; anything else rebinds the row.
        if (payloads.isEmpty() || !(payloads.get(0) instanceof HQData)) {
            onBindViewHolder(holder, position);
        } else {
            bindQuote((TextView) holder.findViewCached(R.id.tv_theme_stock_percent), (HQData) payloads.get(0));
        }
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_deepest_theme_relevant_theme;
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        bindTheme(holder, (RelevantTheme) data, position);
    }

    public void bindTheme(CachedViewHolder holder, final RelevantTheme theme, int position) {
        TextView tvThemeName = (TextView) holder.findViewCached(R.id.tv_theme_name);
        TextView tvStockName = (TextView) holder.findViewCached(R.id.tv_theme_stock_name);
        TextView tvStockPercent = (TextView) holder.findViewCached(R.id.tv_theme_stock_percent);

        tvThemeName.setText(theme.getCategoryName());
        String secuName = theme.getSecuName();
        tvStockName.setText(TextUtils.isEmpty(secuName) ? DataFormatter.SYMBOL_DASH : secuName);
        bindQuote(tvStockPercent, quotes == null ? null : quotes.get(theme.getCodeWithMarket()));

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThemeClick(theme.getCategoryCode(), theme.getCodeWithMarket(), theme.getCategoryName());
                }
            }
        });
    }

    /**
     * A missing quote shows a dash in the neutral colour.
     */
    private void bindQuote(TextView tvPercent, HQData quote) {
        if (quote == null) {
            tvPercent.setTextColor(StockColorUtils.getColorByValue(0));
            tvPercent.setText(DataFormatter.SYMBOL_DASH);
        } else {
            tvPercent.setTextColor(StockColorUtils.getColorByValue(quote.getChange()));
            tvPercent.setText(DataFormatter.formatData(quote.getChange(), quote.getDecimal(), 2) + "%");
        }
    }

    /**
     * Only the reference is kept; rows change when rebound or sent an HQData payload.
     */
    public void setQuotes(Map<String, HQData> quotes) {
        this.quotes = quotes;
    }

    public Map<String, HQData> getQuotes() {
        return quotes;
    }

    public void setListener(ThemeClickListener listener) {
        this.listener = listener;
    }

    public interface ThemeClickListener {
        void onThemeClick(String themeCode, String marketCodeWithMarket, String themeName);
    }
}
