/*
 * Binds hot-stock entries into cells that show a name, a code and an optional colored label. A tap
 * turns the entry into a Stock looked up in the local stock database, which is then passed to a
 * listener. The adapter keeps the list reference it receives, so the owner updates rows by
 * changing that list. Each holder stores the item and position from its latest bind for its click
 * handler, and the stock is resolved on each tap rather than at bind time.
 */
package com.elveza.android.search.mix.hotstock;

import android.support.annotation.NonNull;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.search.sdk.bean.HotStockItem2;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewFinder;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.List;

public class HotStockAdapter extends RecyclerView.Adapter<HotStockAdapter.HotStockViewHolder> {

    private List<HotStockItem2> items;
    private OnStockClickListener listener;

    public HotStockAdapter(List<HotStockItem2> items, OnStockClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public HotStockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HotStockViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull HotStockViewHolder holder, int position) {
        // Positions beyond the list leave the holder as it was last bound.
        if (items != null && items.size() > position) {
            holder.bind(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    class HotStockViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView nameView;
        private TextView codeView;
        private TextView labelView;

        private HotStockItem2 item;
        private int position;

        private HotStockViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_stock, parent, false));
            nameView = (AppCompatTextView) ViewFinder.findViewCached(itemView, R.id.tv_hot_stock);
            codeView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_hot_stock_code);
            labelView = (TextView) ViewFinder.findViewCached(itemView, R.id.tv_label);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps until a non-null item has been bound.
                    if (item == null) {
                        return;
                    }
                    // Resolves the stock from the item's code and market at tap time. When no
                    // matching record is found, the tap is dropped and the listener is not called.
                    Stock stock = StockDataBaseHelper.toStock(StockDataBaseHelper.getInstance()
                            .queryStockByCodeAndMarketName(item.getCode(), item.getMarket(), true));
                    if (stock == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onStockClick(view, stock, position);
                    }
                }
            });
        }

        private void bind(HotStockItem2 item, int position) {
            // A null item keeps the earlier item and position, so a tap still acts on the previous
            // entry.
            if (item == null) {
                return;
            }
            this.item = item;
            this.position = position;

            nameView.setText(this.item.getName());
            // Names longer than four characters turn on uniform auto-sizing so they shrink to fit,
            // while shorter names keep a fixed size. For example, a five-character name shrinks
            // and a four-character one does not. Both branches set the mode, so a recycled holder
            // never keeps the setting from an earlier row.
            if (nameView.length() > 4) {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(nameView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            } else {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(nameView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
            }

            codeView.setText(this.item.getCode());
            // A blank label hides the label view. Visibility is set on both branches because
            // holders are reused.
            if (StringUtil.isBlank(item.getLabel())) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(item.getLabel());
                // Label types 1 and 2 map to fixed backgrounds, and type 3 goes through the skin
                // lookup. Any other type, or a blank type, falls back to the first background.
                if (StringUtil.isNotBlank(item.getLabelType())) {
                    switch (item.getLabelType()) {
                        case "1":
                            labelView.setBackgroundResource(R.drawable.shape_hot_stock_label_1);
                            break;
                        case "2":
                            labelView.setBackgroundResource(R.drawable.shape_hot_stock_label_2);
                            break;
                        case "3":
                            labelView.setBackgroundResource(SkinColors.getSkinId(R.drawable.shape_hot_stock_label_3));
                            break;
                        default:
                            labelView.setBackgroundResource(R.drawable.shape_hot_stock_label_1);
                            break;
                    }
                } else {
                    labelView.setBackgroundResource(R.drawable.shape_hot_stock_label_1);
                }
            }
        }
    }

    public interface OnStockClickListener {
        void onStockClick(View view, Stock stock, int position);
    }
}
