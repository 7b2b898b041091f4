/*
 * Fills a level-2 order-book RecyclerView. Position 0 is a title row with total buy and sell
 * volumes, and the rows below pair buy and sell levels side by side. onBindViewHolder maps each
 * position to an entry in quotes, shifting by headerCount, and falls back to numbered dash rows
 * when no entry exists. getItemCount sizes the list from the first entry's buy and sell counts.
 * computeGap turns the screen's short side and the width of an eight-digit sample at the fixed
 * text size into right padding for the volume columns.
 */
package com.elveza.android.stockdetail.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.Level2Entry;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.SkinColors;

import java.util.ArrayList;

public class Level2QuotationAdapter extends RecyclerView.Adapter<Level2QuotationAdapter.Level2ViewHolder> {

    /**
     * Only position 0 gets TYPE_TITLE, which selects the title layout. Every other position uses
     * the item layout.
     */
    private static int TYPE_TITLE = 0;
    private static int TYPE_ITEM = 1;

    private ArrayList<Level2Entry> quotes;
    private LayoutInflater inflater;

    /**
     * Values 0 and 1 behave the same. A larger value moves the first level down and leaves empty
     * placeholder rows between it and the title.
     */
    private int headerCount = 0;

    public Level2QuotationAdapter(LayoutInflater inflater, ArrayList<Level2Entry> entries) {
        this.quotes = entries;
        this.inflater = inflater;
        // Ids are the positions themselves (see getItemId).
        setHasStableIds(true);
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @NonNull
    @Override
    public Level2ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new Level2ViewHolder(inflater.inflate(R.layout.level2_quotation_item_title, parent, false));
        }
        return new Level2ViewHolder(inflater.inflate(R.layout.level2_quotation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Level2ViewHolder holder, int position) {

        int size = quotes.size();
        Level2Entry quote = null;
        if (size > 0) {
            // Example with headerCount 3 and 5 quotes: position 0 reads quotes[0], positions 1 and
            // 2 get no quote, position 3 reads quotes[1], and positions up to 6 read quotes[4].
            // With headerCount 0 or 1, position p reads quotes[p] for p from 1 to size-1.
            int realHdCount = Math.max(headerCount, 1);

            if (position == 0) {
                quote = quotes.get(0);
            } else {
                if (position >= realHdCount && position < quotes.size() + realHdCount - 1) {
                    quote = quotes.get(position - realHdCount + 1);
                }
            }
        }

        // 算宽度
        float w = computeGap(6, getTextSize());

        // 明细
        if (position == 0) {
            // header
            holder.buyNoView.setText("总买：");
            // The title row shows quotes[0]'s total volumes, or dashes without data. Its price
            // views are not touched and it gets no padding.
            holder.sellNoView.setText("总卖：");

            if (quote != null) {
                holder.buyVolumeView.setText(quote.getBuyVolume());
                holder.sellVolumeView.setText(quote.getSellVolume());
            } else {
                holder.buyVolumeView.setText("－");
                holder.sellVolumeView.setText("－");
            }

        } else if (position > 0 && quote != null) {
            // item
            holder.buyNoView.setText(quote.getBuyNo());
            // A level row fills both sides from the same entry, and each volume gets the computed
            // gap as right padding.
            holder.buyPriceView.setText(quote.getBuyPrice());
            holder.buyPriceView.setTextColor(quote.getBuyPriceColor());
            holder.buyVolumeView.setText(quote.getBuyVolume());
            applyRightPadding(w, holder.buyVolumeView);

            holder.sellNoView.setText(quote.getSellNo());
            holder.sellPriceView.setText(quote.getSellPrice());
            holder.sellPriceView.setTextColor(quote.getSellPriceColor());
            holder.sellVolumeView.setText(quote.getSellVolume());
            applyRightPadding(w, holder.sellVolumeView);

        } else {

            // empty
            holder.buyNoView.setText("买" + position);
            // Rows with no entry are labelled by position. For example, position 5 shows "买5" and
            // "卖5", with dashes in colour 12.
            holder.buyPriceView.setText("－");
            holder.buyPriceView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            holder.buyVolumeView.setText("－");
            applyRightPadding(w, holder.buyVolumeView);

            holder.sellNoView.setText("卖" + position);
            holder.sellPriceView.setText("－");
            holder.sellPriceView.setTextColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
            holder.sellVolumeView.setText("－");
            applyRightPadding(w, holder.sellVolumeView);
        }


        // 设置字体大小
        if (getTextSize() > 0) {
            // getTextSize returns 14, so this block always runs. A price longer than 6 characters,
            // such as "1234.567" (8 characters), drops to size 13 so it fits.
            holder.buyVolumeView.setTextSize(getTextSize());
            holder.sellVolumeView.setTextSize(getTextSize());

            if (position > 0 && quote != null && quote.getBuyPrice().length() > 6) {
                holder.buyPriceView.setTextSize(13);
            } else {
                holder.buyPriceView.setTextSize(getTextSize());
            }

            if (position > 0 && quote != null && quote.getSellPrice().length() > 6) {
                holder.sellPriceView.setTextSize(13);
            } else {
                holder.sellPriceView.setTextSize(getTextSize());
            }
        }
    }


    /**
     * The gap is applied only as right padding. Subclasses can override this to place it
     * elsewhere.
     */
    protected void applyRightPadding(float w, TextView tv) {
        tv.setPadding(0, 0, (int) w, 0);
    }


    /**
     * 计算间距，弥补屏幕宽度
     * gap = (screenShortSide / partition - maxTextWidth) / 4
     */
    private float computeGap(int partition, float textSize) {

        Paint p = new Paint();
        p.setTextSize(textSize);
        // An eight-'8' string serves as the widest expected content at this text size.
        float contentMaxW = p.measureText("88888888");
        // Example: a short side of 1080 split into 6 parts gives 180. If the sample measures 100,
        // the gap is (180-100)/4 = 20.
        float sepW = (DeviceUtils.getScreenShortSide() / partition - contentMaxW) / 4f;

        return sepW;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // With no data, the list shows the title plus 50 placeholder rows numbered 1 to 50.
        if (quotes.size() == 0) {
            return 51;
        }
        // The row count is the larger of buyCount and sellCount plus the title row, capped at 501.
        // For example, buyCount 10 and sellCount 12 give 13 rows.
        return Math.min(Math.max(quotes.get(0).getBuyCount(), quotes.get(0).getSellCount()) + 1, 501);
    }

    /**
     * This one size feeds both the gap measurement and the text sizes, so overriding it changes
     * both.
     */
    public float getTextSize() {
        return 14f;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The same holder serves both layouts. On title rows, only the number and volume views are
     * written.
     */
    static class Level2ViewHolder extends RecyclerView.ViewHolder {

        TextView buyNoView;
        TextView buyPriceView;
        TextView buyVolumeView;

        TextView sellNoView;
        TextView sellPriceView;
        TextView sellVolumeView;

        public Level2ViewHolder(View itemView) {
            super(itemView);
            // 档,买,卖,价格
            buyNoView = itemView.findViewById(R.id.buy_no);
            buyPriceView = itemView.findViewById(R.id.buy_price);
            buyVolumeView = itemView.findViewById(R.id.buy_volume);

            sellNoView = itemView.findViewById(R.id.sell_no);
            sellPriceView = itemView.findViewById(R.id.sell_price);
            sellVolumeView = itemView.findViewById(R.id.sell_volume);
        }
    }
}
