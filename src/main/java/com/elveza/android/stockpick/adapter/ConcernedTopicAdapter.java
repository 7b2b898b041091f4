/*
 * Shows the user's focused themes in a RecyclerView, one row per MyFocusedThemes entry in the
 * inherited dataList. The rows are laid out much like the all-topics list, with a focus date
 * added. onCreateViewHolder inflates the layout into a ConcernedTopicHolder, and both
 * onBindViewHolder overrides cast to that type before handing off to bindHolder or
 * bindWithPayloads. A full bind goes through bindTheme. A payload bind redraws only the top-stock
 * percent from an HQData payload. Quotes come from a map keyed by code-with-market that setQuotes
 * supplies. Clicks are routed to an optional ConcernedTopicListener.
 */
package com.elveza.android.stockpick.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.ui.SimpleScaleTextView;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.navigation.StockColorUtils;
import com.elveza.service.bean.HQData;
import com.elveza.service.bean.MyFocusedThemes;

import java.util.List;
import java.util.Map;

public class ConcernedTopicAdapter extends DataListAdapter {
    /**
     * Quote map keyed by getCodeWithMarket(). Until setQuotes is called it is null, and rows then
     * show a dash for the stock percent.
     */
    private Map<String, HQData> quotes;
    private ConcernedTopicListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ConcernedTopicHolder
        // instances.
        bindHolder((ConcernedTopicHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The raw payload list is passed on to a List<Object> parameter as an unchecked
        // conversion.
        bindWithPayloads((ConcernedTopicHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates with attachToRoot false, so the RecyclerView attaches the row itself while the
     * parent's layout params still apply.
     */
    public ConcernedTopicHolder createHolder(ViewGroup parent, int viewType) {
        return new ConcernedTopicHolder(LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(), parent, false));
    }

    public void bindWithPayloads(ConcernedTopicHolder holder, int position, List<Object> payloads) {
        // No payloads means a full bind. With payloads, only the first is read: null returns at
        // once, and non-HQData payloads are ignored.
        if (payloads.isEmpty())
            bindHolder(holder, position);
        else {
            Object payload = payloads.get(0);
            if (payload == null)
                return;
            if (payload instanceof HQData) {
                HQData quote = (HQData) payload;
                // Only the top-stock percent view is touched here. Everything else keeps what the
                // last full bind wrote.
                SimpleScaleTextView tvTopStockPercent = (SimpleScaleTextView) holder
                        .findViewCached(R.id.tv_top_stock_percent);
                tvTopStockPercent.setTextColor(StockColorUtils.getColorByValue(quote.getChange()));
                tvTopStockPercent.setText(DataFormatter.formatData(quote.getChange(), quote.getDecimal(), 2) + "%");
            }
        }
    }

    public void bindHolder(ConcernedTopicHolder holder, int position) {
        // Assumes every dataList entry at a bound position is a MyFocusedThemes. Any other type
        // fails the cast.
        MyFocusedThemes theme = (MyFocusedThemes) dataList.get(position);
        bindTheme(holder, theme, position);
    }

    public int getLayoutId() {
        return R.layout.invest_item_concerned_topic;
    }

    /**
     * Rewrites every view and both click handlers, so nothing is left over from a recycled row.
     */
    public void bindTheme(ConcernedTopicHolder holder, final MyFocusedThemes theme, int position) {
        SimpleScaleTextView tvTopicName = (SimpleScaleTextView) holder.findViewCached(R.id.tv_topic_name);
        SimpleScaleTextView tvTag = (SimpleScaleTextView) holder.findViewCached(R.id.tv_tag);
        SimpleScaleTextView tvRiseRate = (SimpleScaleTextView) holder.findViewCached(R.id.tv_rise_rate);
        SimpleScaleTextView tvTopStockName = (SimpleScaleTextView) holder.findViewCached(R.id.tv_top_stock_name);
        SimpleScaleTextView tvTopStockPercent = (SimpleScaleTextView) holder.findViewCached(R.id.tv_top_stock_percent);
        SimpleScaleTextView tvConcernDate = (SimpleScaleTextView) holder.findViewCached(R.id.tv_concern_date);

        tvTopicName.setText(theme.getCategoryName());
        String parentName = theme.getParentName();
        if (TextUtils.isEmpty(parentName))
            tvTag.setVisibility(View.GONE);
        else {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(parentName);
        }

        String pchg = theme.getCategoryPchg();
        // A non-empty change string is colored by its value and shown with "%" added, for example
        // "-1.2" becomes "-1.2%". An empty one shows a dash in the color for zero.
        if (!TextUtils.isEmpty(pchg)) {
            tvRiseRate.setTextColor(StockColorUtils.getColorByString(pchg));
            tvRiseRate.setText(pchg + "%");
        } else {
            tvRiseRate.setTextColor(StockColorUtils.getColorByValue(0));
            tvRiseRate.setText(DataFormatter.SYMBOL_DASH);
        }

        String topStockName = theme.getSecuName();
        tvTopStockName.setText(TextUtils.isEmpty(topStockName) ? DataFormatter.SYMBOL_DASH : topStockName);
        // A null map and a missing key for this theme are handled the same way: the stock percent
        // shows a dash colored as zero.
        if (quotes != null && quotes.get(theme.getCodeWithMarket()) != null) {
            HQData quote = quotes.get(theme.getCodeWithMarket());
            tvTopStockPercent.setTextColor(StockColorUtils.getColorByValue(quote.getChange()));
            tvTopStockPercent.setText(DataFormatter.formatData(quote.getChange(), quote.getDecimal(), 2) + "%");
        } else {
            tvTopStockPercent.setTextColor(StockColorUtils.getColorByValue(0));
            tvTopStockPercent.setText(DataFormatter.SYMBOL_DASH);
        }

        // The date string comes already formatted from the bean. This adapter does no date
        // handling.
        tvConcernDate.setText(theme.getFormatedFocusDate());

        View llStock = holder.findViewCached(R.id.ll_stock);
        // Clearing the handler when stock data is invalid stops a recycled row from keeping the
        // previous theme's stock click.
        if (theme.isStockDataValid()) {
            llStock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so setListener can be called
                    // after rows are bound.
                    if(listener!=null)
                        listener.onStockClick(theme.getCodeWithMarket(),theme.getSecuName());
                }
            });
        } else
            llStock.setOnClickListener(null);

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onThemeClick(theme.isTopTheme(),theme.getCategoryCode(),theme.getCategoryName(),theme.getParentName());
            }
        });
    }

    /**
     * Exists so that holders from this adapter can be told apart by type. It adds nothing to
     * CachedViewHolder.
     */
    static class ConcernedTopicHolder extends CachedViewHolder {

        public ConcernedTopicHolder(View itemView) {
            super(itemView);
        }
    }

    public void setQuotes(Map<String, HQData> quotes) {
        this.quotes = quotes;
    }

    public Map<String, HQData> getQuotes() {
        return quotes;
    }

    public void setListener(ConcernedTopicListener listener) {
        this.listener = listener;
    }

    public interface ConcernedTopicListener {
        void onStockClick(String codeWithMarket, String secuName);
        /**
         * isLatest receives the theme's isTopTheme() value.
         */
        void onThemeClick(boolean isLatest,String categoryCode,String categoryName,String parentName);
    }
}
