/*
 * Binds InvestNewsItem entries to rows showing a title and a date. onFillItemView casts each item
 * and hands it to bindNews, which formats the timestamp and installs a click handler. The handler
 * passes the item's code to the optional NewsClickListener.
 */
package com.elveza.android.stockpick.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.stock.R;
import com.elveza.service.bean.InvestNewsItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RelevantNewsAdapter extends LayoutItemAdapter {
    private NewsClickListener listener;

    @Override
    public void onFillItemView(CachedViewHolder holder, Object data, int position) {
        InvestNewsItem item = (InvestNewsItem) data;
        bindNews(holder,item,position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.invest_item_deepest_theme_relevant_news;
    }

    public void bindNews(CachedViewHolder holder, final InvestNewsItem news, int position){
        TextView tvTitle = (TextView)holder.findViewCached(R.id.tv_title);
        TextView tvDate = (TextView)holder.findViewCached(R.id.tv_date);

        tvTitle.setText(news.getTitle());
        // The date shows as year-month-day only, with any time of day dropped.
        tvDate.setText(formatDate(news.getShowDateTime()));
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after rows are bound.
                if(listener!=null)
                    listener.onNewsClick(news.getCode());
            }
        });
    }

    public void setListener(NewsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Treats the value as epoch milliseconds and formats it in the default time zone and locale. A
     * new formatter is built on each call, so no formatter instance is shared between calls.
     */
    private static String formatDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatter.format(date);
    }

    public interface NewsClickListener{
        /**
         * Receives the item's getCode() value.
         */
        void onNewsClick(String newsId);
    }
}
