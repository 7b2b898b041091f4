/*
 * Backs a RecyclerView with a list of fluctuation quote rows followed by one footer row that is
 * always present, even when the list is empty. The footer sits at the last adapter position and
 * shows either a progress bar or a no-more-data message, depending on footerStatus. Every other
 * position binds one quote into four text columns and opens a stock screen when tapped. Callers
 * change the rows through setQuoteList, prependQuotes, appendQuotes or the live list from
 * getQuoteList, and must send the matching notify call themselves, because only setFooterStatus
 * notifies.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.ui.home.privider.CommonViewHolder;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PKYDListAdapter extends RecyclerView.Adapter {

    public static enum FooterStatus {
        LOADING, // 正在加载
        NO_MORE // 没有更多了
    }

    /**
     * View type used for the footer; Integer.MIN_VALUE differs from the 0 that the base
     * getItemViewType returns for quote rows, so createItemHolder can tell the two apart.
     */
    private final int footerViewType = Integer.MIN_VALUE;

    /**
     * A synchronized wrapper, so each single add, addAll or clear call is atomic; getQuoteList
     * hands out this same instance rather than a copy.
     */
    private final List<PKYDQuoteData> quoteList;

    private LayoutInflater inflater;
    private FooterStatus footerStatus;

    /**
     * Stored only for callers: the fragment sets it while a page request is in flight and reads it
     * before starting another.
     */
    private boolean loadingMore;

    /**
     * Starts with no rows and a LOADING footer, so the first bind shows the progress bar.
     */
    public PKYDListAdapter() {
        quoteList = Collections.synchronizedList(new ArrayList<PKYDQuoteData>());
        loadingMore = false;
        footerStatus = FooterStatus.LOADING;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * A repeated status is ignored; otherwise only the footer is redrawn, since it always sits at
     * getItemCount() - 1.
     */
    public void setFooterStatus(FooterStatus status) {
        if (status == footerStatus) {
            return;
        }
        footerStatus = status;
        notifyItemChanged(getItemCount() - 1);
    }

    public FooterStatus getFooterStatus() {
        return footerStatus;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Replaces all rows with the given ones; null is ignored, while an empty list clears every
     * row.
     */
    public void setQuoteList(List<PKYDQuoteData> quoteList) {
        if (quoteList == null) {
            return;
        }
        this.quoteList.clear();
        this.quoteList.addAll(quoteList);

    }

    /**
     * Inserts the rows ahead of the current first row, keeping their order; null or empty input
     * changes nothing.
     */
    public void prependQuotes(List<PKYDQuoteData> quoteList) {
        if (quoteList == null || quoteList.isEmpty()) {
            return;
        }
        this.quoteList.addAll(0, quoteList);
    }

    public void appendQuotes(List<PKYDQuoteData> quoteList) {
        if (quoteList == null || quoteList.isEmpty()) {
            return;
        }
        this.quoteList.addAll(quoteList);
    }

    public List<PKYDQuoteData> getQuoteList() {
        return quoteList;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, e.g. position 20 when there are 20 quotes.
        if (position == getItemCount() - 1) {
            return footerViewType;
        }
        return super.getItemViewType(position);
    }

    public CommonViewHolder createItemHolder(ViewGroup parant, int viewType) {
        // Inflated lazily from the first parent's context and reused for every later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parant.getContext());
        }
        View view = null;
        if (viewType == footerViewType) {
            view = inflater.inflate(R.layout.ptr_default_footer, parant, false);
        } else {
            view = inflater.inflate(R.layout.list_item_pkyd_detail_list, parant, false);
        }

        return new CommonViewHolder(view);
    }

    public void bindItemHolder(CommonViewHolder holder, int position) {
        // The footer check must come first, because getQuoteItem returns null at that position.
        if (position == getItemCount() - 1) {
            bindFooterHolder(holder);
            return;
        }

        final PKYDQuoteData quote = getQuoteItem(position);

        if (quote != null) {
            TextView tv1 = (TextView) holder.getView(R.id.tv_column1);
            TextView tv2 = (TextView) holder.getView(R.id.tv_column2);
            TextView tv3 = (TextView) holder.getView(R.id.tv_column3);
            TextView tv4 = (TextView) holder.getView(R.id.tv_column4);

            // Only the first column is checked; a layout missing it leaves the row unbound.
            if (tv1 == null) {
                return;
            }

            tv1.setText(quote.getTimeStr());
            tv2.setText(quote.getName());
            tv3.setText(quote.getMsg());
            tv4.setText(quote.getMsgContent());

            // Time, message and content share the quote's color, while the name column uses its
            // own name color.
            tv1.setTextColor(quote.getColor());

            tv2.setTextColor(quote.getNameColor());
            tv3.setTextColor(quote.getColor());
            tv4.setTextColor(quote.getColor());

            // A new listener is set on each bind and captures this row's quote, so a recycled view
            // opens the stock currently shown in it, built from its market-prefixed code and name.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();

                    Intent intent = new Intent();
                    intent.setClassName(context, "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) new Stock(quote.getCodeWithMarket(), quote.getName()));
                    intent.putExtra("fromGuba", true);
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * 绑定footerHolder,显示正在加载,加载完成等提示
     *
     * @param holder
     */
    private void bindFooterHolder(CommonViewHolder holder) {
        View pb = holder.getView(R.id.default_footer_progressbar);
        TextView btn = (TextView) holder.getView(R.id.default_footer_btn);
        // Both states leave the button non-clickable; only NO_MORE shows its text, and LOADING
        // shows the progress bar instead.
        switch (footerStatus) {
            case NO_MORE:
                pb.setVisibility(View.INVISIBLE);
                btn.setVisibility(View.VISIBLE);
                btn.setText("没有更多数据了");
                btn.setClickable(false);
                break;
            case LOADING:
                pb.setVisibility(View.VISIBLE);
                btn.setVisibility(View.INVISIBLE);
                btn.setClickable(false);
                break;
        }
    }

    /**
     * 获取item的数据对象
     *
     * @param position
     * @return
     */
    public PKYDQuoteData getQuoteItem(int position) {
        // Positions outside the rows give null, e.g. the footer position, which equals the list
        // size.
        return position >= 0 && position < quoteList.size() ? quoteList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // One extra item for the footer: 20 quotes give a count of 21.
        return quoteList.size() + 1;
    }
}
