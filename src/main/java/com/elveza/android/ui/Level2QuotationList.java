/*
 * Pull-to-refresh list of level-2 order book rows: an inner adapter maps row 0 to a totals header
 * and later rows to buy and sell depth entries, with placeholder rows filling any gap.
 * requestPosition is updated when scrolling stops, just before the idle listener is called, and
 * visiblePosition sets the row at which fetched entries start in the adapter.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.android.util.ColorUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;

public class Level2QuotationList extends NewsPullToRefreshListView_circle {
    private Context context;
    private Stock stock;
    /**
     * Both counts include the header row: 51 is the header plus 50 placeholders, and 501 caps the
     * list at the header plus 500 depth rows.
     */
    private static final int MIN_ROW_COUNT = 51;
    private static final int MAX_ROW_COUNT = 501;
    /**
     * 掉接口的时候的首行位置
     */
    private int requestPosition = 0;
    /**
     * 显示的时候的首行位置
     */
    private int visiblePosition = 0;
    private OnListIdleListener scrollListener;

    public Level2QuotationList(Context context) {
        super(context);
        this.context = context;
    }

    public Level2QuotationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public int getRequestPosition() {
        return requestPosition;
    }

    public void setRequestPosition(int requestPosition) {
        this.requestPosition = requestPosition;
    }

    public int getVisiblePosition() {
        return visiblePosition;
    }

    public void setVisiblePosition(int visiblePosition) {
        this.visiblePosition = visiblePosition;
    }

    public void setOnLevel2QuotationListScrollListener(OnListIdleListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        Log.i("Level2QuotationList", "onScrollStateChanged: " + scrollState);
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (scrollListener != null) {
                // Updated only when a listener is set: one less than the first visible row,
                // floored at 0, e.g. 0 or 1 gives 0 and 25 gives 24.
                requestPosition = Math.max(0, getFirstVisiblePosition() - 1);
                scrollListener.onListIdle();
            }
        }
    }

    public class QuotationAdapter extends BaseAdapter {
        private ArrayList<Level2Entry> items;
        private LayoutInflater inflater;

        public QuotationAdapter(LayoutInflater inflater, ArrayList<Level2Entry> items) {
            this.items = items;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            // Empty data still shows the header and placeholders. Otherwise the deeper side from
            // entry 0's counts plus the header, capped: buy 30 and sell 45 give 46 rows, while 800
            // gives 501.
            if (items.size() == 0) {
                return MIN_ROW_COUNT;
            } else {
                return Math.min(Math.max(items.get(0).getBuyCount(), items.get(0).getSellCount()) + 1, MAX_ROW_COUNT);
            }
        }

        @Override
        public Object getItem(int position) {
            Object o = null;
            if (items.size() > 0) {
                // Entry 0 is always the header and entries 1 to n-1 fill rows from sp on; e.g.
                // visiblePosition 20 with 11 entries maps rows 20 to 29 onto entries 1 to 10, and
                // every other row returns null. A visiblePosition of 0 behaves like 1.
                int sp = Math.max(visiblePosition, 1);
                if (position == 0) {
                    o = items.get(0);
                } else if (position >= sp && position < items.size() + sp - 1) {
                    o = items.get(position - sp + 1);
                }
            }
            return o;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Null marks a row outside the fetched window, drawn as a placeholder.
            Level2Entry currentItem = (Level2Entry) getItem(position);

            View quotationItem;
            // A new view is inflated on every call and convertView is not used; row 0 takes the
            // title layout.
            if (position == 0) {
                quotationItem = inflater.inflate(R.layout.level2_quotation_item_title, parent, false);
            } else {
                quotationItem = inflater.inflate(R.layout.level2_quotation_item, parent, false);
            }
            // 各列右侧留出相同的间距
            TextView buyNo = (TextView) quotationItem.findViewById(R.id.buy_no);
            TextView buyPrice = (TextView) quotationItem.findViewById(R.id.buy_price);
            TextView buyVolume = (TextView) quotationItem.findViewById(R.id.buy_volume);
            TextView sellNo = (TextView) quotationItem.findViewById(R.id.sell_no);
            TextView sellPrice = (TextView) quotationItem.findViewById(R.id.sell_price);
            TextView sellVolume = (TextView) quotationItem.findViewById(R.id.sell_volume);
            float rightSpace = columnPadding(6, getBaseTextSize());
            // The header shows only total buy and sell volumes from entry 0, or the placeholder
            // literal without data; its price views and padding stay as inflated.
            if (position == 0) {
                buyNo.setText("总买：");
                sellNo.setText("总卖：");
                if (currentItem != null) {
                    buyVolume.setText(currentItem.getBuyVolume());
                    sellVolume.setText(currentItem.getSellVolume());
                } else {
                    buyVolume.setText("\uff0d");
                    sellVolume.setText("\uff0d");
                }
            } else {
                if (position > 0 && currentItem != null) {
                    buyNo.setText(currentItem.getBuyNo());
                    buyPrice.setText(currentItem.getBuyPrice());
                    buyPrice.setTextColor(currentItem.getBuyPriceColor());
                    buyVolume.setText(currentItem.getBuyVolume());
                    applyRightPadding(rightSpace, buyVolume);
                    sellNo.setText(currentItem.getSellNo());
                    sellPrice.setText(currentItem.getSellPrice());
                    sellPrice.setTextColor(currentItem.getSellPriceColor());
                    sellVolume.setText(currentItem.getSellVolume());
                    applyRightPadding(rightSpace, sellVolume);
                } else {
                    // Placeholder rows are labelled with their position on each side, e.g. row 3
                    // reads 买3 and 卖3.
                    buyNo.setText("买" + position);
                    buyPrice.setText("\uff0d");
                    buyPrice.setTextColor(ColorUtils.getColor(R.color.em_skin_color_12));
                    buyVolume.setText("\uff0d");
                    applyRightPadding(rightSpace, buyVolume);
                    sellNo.setText("卖" + position);
                    sellPrice.setText("\uff0d");
                    sellPrice.setTextColor(ColorUtils.getColor(R.color.em_skin_color_12));
                    sellVolume.setText("\uff0d");
                    applyRightPadding(rightSpace, sellVolume);
                }
            }

            if (getBaseTextSize() > 0) {
                buyVolume.setTextSize(getBaseTextSize());
                sellVolume.setTextSize(getBaseTextSize());
                // Prices longer than six characters get size 13; all other prices use the base
                // size.
                if (position > 0 && currentItem != null && currentItem.getBuyPrice().length() > 6) {
                    buyPrice.setTextSize(13);
                } else {
                    buyPrice.setTextSize(getBaseTextSize());
                }
                if (position > 0 && currentItem != null && currentItem.getSellPrice().length() > 6) {
                    sellPrice.setTextSize(13);
                } else {
                    sellPrice.setTextSize(getBaseTextSize());
                }
            }

            return quotationItem;
        }

        protected void applyRightPadding(float rightSpace, TextView v) {
            v.setPadding(0, 0, (int) rightSpace, 0);
        }

        protected void applyPaddingForText(int columnNum, TextView v) {
            float rightSpace = columnPadding(columnNum, v.getTextSize());
            v.setPadding(0, 0, (int) rightSpace, 0);
        }

        /**
         * Column width minus the width of an eight-digit sample, split four ways: a 1080 px screen
         * and 6 columns give 180 px, and a 60 px sample leaves 120, so 30 px of padding. The
         * result is negative when the sample is wider than the column.
         */
        private float columnPadding(int columnNum, float txtSize) {
            Paint paint = new Paint();
            paint.setTextSize(txtSize);
            float txtWidth = paint.measureText("88888888");
            int halfScWidth = ScreenUtils.getScreenWidth() / columnNum;
            float leftSpace = (halfScWidth - txtWidth) / 4;
            return leftSpace;
        }

        /**
         * Fixed size used both as the TextView size and, in columnPadding, as the Paint text size.
         */
        public float getBaseTextSize() {
            return 14;
        }
    }

    /**
     * Called from onScrollStateChanged after requestPosition is refreshed.
     */
    public interface OnListIdleListener {
        /**
         * Callback when list scroll stops.
         */
        void onListIdle();
    }


}
