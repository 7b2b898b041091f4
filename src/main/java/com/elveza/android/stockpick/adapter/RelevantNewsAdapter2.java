/*
 * Renders InvestNewsItem records as rows of the invest_item_relevant_news layout: a title, an
 * optional category tag, an optional related stock with its change percent, and a month-day date.
 * Change percents come from an HQData map keyed by code-with-market that the caller supplies; a
 * later HQData payload refreshes only the percent. Three click targets, the tag, the stock block
 * and the whole row, each forward different item fields to a RelevantNewsListener, which is read
 * at click time.
 */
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
import com.elveza.service.bean.InvestNewsItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 相关新闻
 */
public class RelevantNewsAdapter2 extends LayoutItemAdapter {

    /**
     * Stored by reference: the caller's later edits to this map appear at the next full bind, and
     * the getter returns the same instance.
     */
    private Map<String, HQData> stockDataMap;
    private RelevantNewsListener listener;

    /**
     * RecyclerView's entry point; the cast sends it to the CachedViewHolder overload, and any
     * other holder type throws.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        onBindViewHolder((CachedViewHolder) holder, position, payloads);
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        // The cast assumes each data item is an InvestNewsItem.
        bindItem(holder, (InvestNewsItem) data, position);
    }

    @Override
    public void onBindViewHolder(CachedViewHolder holder, int position, List payloads) {
        // Empty payloads mean a full rebind. Otherwise only the first payload counts, and only
        // when it is HQData, so a payload of any other type changes nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Object payload = payloads.get(0);
            if (payload == null) {
                return;
            }
            if (payload instanceof HQData) {
                HQData hqData = (HQData) payload;
                TextView tvPercent = holder.findViewCached(R.id.tv_percent);
                tvPercent.setTextColor(StockColorUtils.getColorByValue(hqData.getChange()));
                tvPercent.setText(DataFormatter.formatData(hqData.getChange(), hqData.getDecimal(), 2) + "%");
            }
        }
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_relevant_news;
    }

    public void bindItem(CachedViewHolder holder, InvestNewsItem item, int position) {
        TextView tvTitle = holder.findViewCached(R.id.tv_title);
        TextView tvTag = holder.findViewCached(R.id.tv_subject);
        TextView tvStockName = holder.findViewCached(R.id.tv_stock_name);
        TextView tvPercent = holder.findViewCached(R.id.tv_percent);
        TextView tvDate = holder.findViewCached(R.id.tv_date);

        tvTitle.setText(item.getTitle());

        // GONE collapses the tag's space, and the listener is cleared so that a recycled view
        // which once showed a tag does not fire for this item.
        String tag = item.getCategoryName();
        if (TextUtils.isEmpty(tag)) {
            tvTag.setVisibility(View.GONE);
            tvTag.setOnClickListener(null);
        } else {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(tag);
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The tag click passes the item's important flag, category code, category
                        // name and root name.
                        listener.onCategoryClicked(item.isImportant(), item.getCategoryCode(), item.getCategoryName(),
                                item.getRootName());
                    }
                }
            });
        }
        // Without valid stock data, the stock name and percent are hidden but keep their space.
        if (item.isStockDataValid()) {
            tvStockName.setVisibility(View.VISIBLE);
            tvPercent.setVisibility(View.VISIBLE);
            tvStockName.setText(item.getSecuName());
            // When there is no map, or no quote for this stock, the percent shows the dash in the
            // zero-change color.
            if (stockDataMap != null) {
                HQData hqData = stockDataMap.get(item.getCodeWithMarket());
                if (hqData != null) {
                    tvPercent.setTextColor(StockColorUtils.getColorByValue(hqData.getChange()));
                    tvPercent.setText(DataFormatter.formatData(hqData.getChange(), hqData.getDecimal(), 2) + "%");
                } else {
                    tvPercent.setTextColor(StockColorUtils.getColorByValue(0));
                    tvPercent.setText(DataFormatter.SYMBOL_DASH);
                }
            } else {
                tvPercent.setTextColor(StockColorUtils.getColorByValue(0));
                tvPercent.setText(DataFormatter.SYMBOL_DASH);
            }
        } else {
            tvStockName.setVisibility(View.INVISIBLE);
            tvPercent.setVisibility(View.INVISIBLE);
        }

        // getShowDateTime is read as epoch milliseconds and shown as month and day only.
        tvDate.setText(formatDate(item.getShowDateTime()));

        // The stock block has its own listener, so a tap there reports the stock's
        // code-with-market and name, while a tap elsewhere in the row reports the item's code
        // through onCodeClicked.
        holder.findViewCached(R.id.ll_stock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStockClicked(item.getCodeWithMarket(), item.getSecuName());
                }
            }
        });
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCodeClicked(item.getCode());
                }
            }
        });
    }

    public void setStockDataMap(Map<String, HQData> map) {
        this.stockDataMap = map;
    }

    public Map<String, HQData> getStockDataMap() {
        return stockDataMap;
    }

    public void setListener(RelevantNewsListener listener) {
        this.listener = listener;
    }

    /**
     * Creates a new SimpleDateFormat on each call, in the default locale and time zone, producing
     * a two-digit month, a dash and a two-digit day.
     */
    private static String formatDate(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * Callbacks for the three click targets of a row; they are invoked from view click handlers on
     * the main thread.
     */
    public interface RelevantNewsListener {
        void onCodeClicked(String newsId);

        void onCategoryClicked(boolean isTopic, String categoryCode, String categoryName, String rootName);

        void onStockClicked(String stockCode, String stockName);

    }
}
