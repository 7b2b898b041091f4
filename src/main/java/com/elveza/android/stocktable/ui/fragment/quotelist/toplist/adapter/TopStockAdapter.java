/*
 * Binds StockItem2 rows (name, code with flags, price and a right-hand text) into a list, and
 * flashes a row's background up or down when an item's value changes between binds.
 * updatePriceBackground checks two maps on every getView: preValues holds the last value for each
 * code, and rowCodes holds the code each recycled row view last showed. notifyDataSetChanged
 * refreshes at once and schedules one extra refresh, which rebinds rows so stale highlights can
 * clear. release cancels that pending refresh, and the handler runs on the main looper, so the
 * delayed refresh lands on the UI thread.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.toplist.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PreValueInfo;
import com.elveza.android.ui.CodeWithFlagView;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewFinder;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.stock.util.TableTextSizeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TopStockAdapter extends BaseAdapter {

    /**
     * Sizes start from the table text settings when the adapter is built. setTextSize changes them
     * without a refresh, so they apply on the next bind.
     */
    private float nameTextSize = TableTextSizeUtil.getTableTextSize();;
    private float priceTextSize = TableTextSizeUtil.getTableTitleTextSize();

    private final List<StockItem2> items = new ArrayList<>();
    /**
     * Last seen value for each stock code, with the time of its last change.
     */
    private Map<String, PreValueInfo> preValues = new WeakHashMap<>();
    /**
     * Which code each row view last showed, used to tell whether a recycled row has switched
     * stocks.
     */
    private Map<View, String> rowCodes = new WeakHashMap<>();
    
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            dispatchNotify();
        }
    };


    @UiThread
    public void setItems(@Nullable List<StockItem2> stockItems) {
        // Replaces the items without notifying, so callers follow with notifyDataSetChanged. Null
        // leaves the list empty.
        items.clear();
        if (stockItems != null) {
            items.addAll(stockItems);
        }
    }

    @UiThread
    public List<StockItem2> getItems() {
        // Returns the live list. The fragment reads it on row clicks to build the stock list, so
        // it must match what is shown.
        return items;
    }

    public void setTextSize(float nameSize, float priceSize) {
        nameTextSize = nameSize;
        priceTextSize = priceSize;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public StockItem2 getStockItem(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getStockItem(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_top_stock_new, parent, false);
        }
        StockItem2 stockItem = getStockItem(position);

        TextView nameView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_name);
        CodeWithFlagView codeView = (CodeWithFlagView) ViewFinder.findViewCached(convertView, R.id.tv_code);

        TextView priceView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_price);
        TextView rightView = (TextView) ViewFinder.findViewCached(convertView, R.id.tv_right);

        // Sizes are reapplied on every bind so that rows recycled before a text-size change pick
        // up the new sizes.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);

        String name = stockItem.getName();
        String code = stockItem.getCode();
        String codeDisplayText = StockMarketUtil.getStockCodeDisplay(code, name);

        nameView.setEnabled(stockItem.isEnabled());

        String priceText = stockItem.getPrice();
        int priceColor = stockItem.getPriceColor();

        String rightText = stockItem.getRightText();
        int rightColor = stockItem.getRightColor();

        nameView.setText(name);

        codeView.setCode(codeDisplayText);
        // Each boolean becomes a flag value or 0 for CodeWithFlagView, and invalidate forces a
        // redraw with the new code and flags.
        codeView.setRongFlag(stockItem.isRongFlag() ? 0x10 : 0);
        codeView.setMarketFlag(stockItem.isMarketFlag() ? 0x01 : 0);
        codeView.invalidate();

        priceView.setTextColor(priceColor);
        priceView.setText(priceText);

        rightView.setTextColor(rightColor);
        rightView.setText(rightText);

        // Called on every bind, so each rebind compares the item's value with the last one seen
        // for its code.
        updatePriceBackground(convertView, code, stockItem.getValue());
        return convertView;
    }

    // Highlights the row when the value rises or falls; clears it after 2 s without change
    private void updatePriceBackground(View view, String code, long value) {
        try {
            // put returns the code this view showed before. A fresh view returns null, which
            // counts as a different code.
            String previousCode = rowCodes.put(view, code);
            PreValueInfo info = preValues.get(code);
            // Every change restarts the 2 s window. An equal value inside the window keeps the
            // row's highlight, unless the row last showed another code. Example: a change at t=0
            // highlights, a bind at t=1 s keeps it, and the first bind at t>=2 s clears it and
            // restarts the timer.
            if (info != null) {
                if (value > info.value) {
                    info.value = value;
                    info.timestamp = System.currentTimeMillis();
                    view.setBackgroundResource(R.drawable.price_up_gradient_bg);
                } else if (value < info.value) {
                    info.value = value;
                    info.timestamp = System.currentTimeMillis();
                    view.setBackgroundResource(R.drawable.price_down_gradient_bg);
                } else {
                    info.value = value;
                    if (System.currentTimeMillis() - info.timestamp >= 2000) {
                        info.timestamp = System.currentTimeMillis();
                        view.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
                    } else if (!code.equals(previousCode)) {
                        view.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
                    }
                }
            } else {
                // The first bind of a code only records its value, so nothing flashes until a
                // later bind sees a change.
                preValues.put(code, new PreValueInfo(value, System.currentTimeMillis()));
                view.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
            }
        } catch (Exception e) {
            // Any exception falls back to a clear background so the row still binds.
            view.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
        }
    }

    private void dispatchNotify() {
        // The call goes straight to super, so the delayed runnable refreshes without re-arming
        // itself through the override below. Exceptions from observers are printed, not thrown.
        try {
            super.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Refreshes now and once more 3 s after the last call
    @Override
    public void notifyDataSetChanged() {
        dispatchNotify();
        // Removing the pending callback before posting leaves a single delayed refresh after a
        // burst of calls. At 3 s, rows whose value hasn't changed are past the 2 s window and lose
        // their highlight.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 3000);
    }

    public void release() {
        // Called from the fragment's onDestroyView so the handler drops the runnable and no
        // refresh reaches a list whose view is gone.
        handler.removeCallbacks(refreshRunnable);
    }


    /**
     * Mutable holder for one row's display texts, colors and flags. value is what
     * updatePriceBackground compares, while price is only shown as text.
     */
    public static class StockItem2 {
        private String name;
        private String code;

        private String price;
        private int priceColor;

        private String rightText;
        private int rightColor;

        private boolean enabled;

        private boolean rongFlag;
        private boolean marketFlag;

        private long value; //用于闪烁效果

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getPriceColor() {
            return priceColor;
        }

        public void setPriceColor(int priceColor) {
            this.priceColor = priceColor;
        }

        public String getRightText() {
            return rightText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public int getRightColor() {
            return rightColor;
        }

        public void setRightColor(int rightColor) {
            this.rightColor = rightColor;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isRongFlag() {
            return rongFlag;
        }

        public void setRongFlag(boolean rongFlag) {
            this.rongFlag = rongFlag;
        }

        public boolean isMarketFlag() {
            return marketFlag;
        }

        public void setMarketFlag(boolean marketFlag) {
            this.marketFlag = marketFlag;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }
    }

}
