/*
 * Lists trade records as rows of time, price, volume and an optional count, with an arrow whose
 * image follows the record's direction sign. Callers fill DealDetail objects with text and
 * ready-made colour ints, pass them through setItems, and can switch the count column with
 * setShowCount. getView reuses rows, resolves the item with the bounds-checked getDealAt, and
 * leaves rows untouched when no item exists. Nothing here notifies the list of changes, so the
 * caller must do that after setItems or setShowCount.
 */
package com.elveza.android.stockdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.ViewFinder;

import java.util.List;

public class DealDetailAdapter extends BaseAdapter {

    /**
     * Colours are stored as resolved colour ints and passed straight to setTextColor, not as
     * resource ids. Direction is read only by its sign.
     */
    public static class DealDetail {
        private String time;
        private String price;
        private String volume;
        private String count;
        private int priceColor;
        private int volumeColor;
        private int direction;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setPriceColor(int priceColor) {
            this.priceColor = priceColor;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public int getPriceColor() {
            return priceColor;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public int getDirection() {
            return direction;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getVolume() {
            return volume;
        }

        public void setVolumeColor(int volumeColor) {
            this.volumeColor = volumeColor;
        }

        public int getVolumeColor() {
            return volumeColor;
        }

        /**
         * Returns the count text. The adapter reads it only when showCount is true.
         */
        public String getCount2() {
            return count;
        }
    }

    private List<DealDetail> items;
    /**
     * Starts false, so the count column is hidden until setShowCount(true) is called.
     */
    private boolean showCount = false;

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDealAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<DealDetail> items) {
        this.items = items;
    }

    public void setShowCount(boolean v) {
        this.showCount = v;
    }

    /**
     * Returns null for a null list or an index outside 0..size-1.
     */
    public DealDetail getDealAt(int index) {
        return items == null || index < 0 || index >= items.size() ? null : items.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_mf_deal_detail, parent, false);
        }

        TextView timeView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_deal_time);
        TextView priceView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_deal_price);
        TextView dealView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_deal_volume);
        TextView countView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_deal_count);
        // The arrow is looked up with a plain findViewById, unlike the four text views, which go
        // through ViewFinder.
        ImageView dirArrowView = convertView.findViewById(R.id.arrow);
        // Visibility is set before the item check, so even an empty row shows or hides the count
        // column consistently.
        countView.setVisibility(showCount ? View.VISIBLE : View.GONE);

        DealDetail detail = getDealAt(position);
        if (detail != null) {

            timeView.setText(detail.getTime());
            priceView.setText(detail.getPrice());
            priceView.setTextColor(detail.getPriceColor());

            int direction = detail.getDirection();
            // A direction of 0 uses INVISIBLE rather than GONE, so the arrow keeps its space and
            // columns stay aligned with rows that do show an arrow.
            if (direction == 0) {
                dirArrowView.setImageResource(R.drawable.noarrow);
                dirArrowView.setVisibility(View.INVISIBLE);
            } else if (direction > 0) {
                dirArrowView.setImageResource(R.drawable.price_up_arrow);
                dirArrowView.setVisibility(View.VISIBLE);
            } else {
                dirArrowView.setImageResource(R.drawable.price_down_arrow);
                dirArrowView.setVisibility(View.VISIBLE);
            }

            // Volume text is handed to DataFormatter's decimal drawer instead of setText, while
            // its colour is still set directly.
            DataFormatter.DecimalTextDrawer.setDecimalText(dealView, detail.getVolume());
            dealView.setTextColor(detail.getVolumeColor());
            // When the count column is hidden, its text is not refreshed, so a recycled row keeps
            // old count text until the column is shown again.
            if (showCount) {
                countView.setText(detail.getCount2());
            }
        }

        return convertView;
    }
}
