/*
 * Shows stocks as rows of name, display code, price and rate from ColumnItem entries, and flashes
 * a row's background when its numeric value moves. getView takes each item from StockBaseAdapter,
 * applies the pixel text sizes, marks self-selected stocks through the name's enabled state and
 * passes code and value to updateFlashBackground, which tracks the last value and change time per
 * code in flashCache. Each notifyDataSetChanged redraws at once and schedules one more redraw 3000
 * ms later on the main-thread handler; cancelPendingNotify drops that pending redraw.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.IStock;
import com.elveza.android.stocktable.adapter2.PriceRecord;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewFinder;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 股票列表适配器：展示名称、代码、价格和涨幅，价格变化时闪烁背景
 */
public class HltColumnAdapter extends StockBaseAdapter<HltColumnAdapter.ColumnItem> {

    /**
     * Last value and time of its last move, keyed by code with market; never cleared in this
     * class.
     */
    private final Map<String, PriceRecord> flashCache = new HashMap<>();
    /**
     * Bound to the main looper so the delayed redraw runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Calls notifySafely rather than notifyDataSetChanged, so the delayed redraw does not schedule
     * yet another one.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            notifySafely();
        }
    }; // 延迟再次刷新列表

    public HltColumnAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Falls back to the parent's context when no inflater is set.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (convertView == null) {
            // With a null parent the root's layout_ attributes are not resolved against a parent.
            convertView = inflater.inflate(R.layout.list_item_hlt_column, null, false);
        }
        final ColumnItem data = getItemAt(position);
        final TextView name = (TextView) ViewFinder.findViewCached(convertView, R.id.name);
        final TextView code = (TextView) ViewFinder.findViewCached(convertView, R.id.code);
        final TextView price = (TextView) ViewFinder.findViewCached(convertView, R.id.price);
        final TextView rate = (TextView) ViewFinder.findViewCached(convertView, R.id.rate);
        // Sizes are in pixels: fontScale for the name, rowScale for price and rate.
        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontScale);
        price.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowScale);
        rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowScale);
        String nameValue = data.getName();
        String codeValue = data.getCodeWithMarket();
        // The self-stock check needs the raw code with market, so it must run before codeValue is
        // replaced by its display form below.
        name.setEnabled(SelfStockManager.getInstance().isStockInAnyGroup(codeValue));
        codeValue = StockMarketUtil.getStockCodeDisplay(codeValue, nameValue);
        String priceValue = data.getPriceText();
        String rateValue = data.getRateText();
        int priceColor = data.getPriceColor();
        int rateColor = data.getRateColor();
        name.setText(nameValue);
        code.setText(codeValue);
        // Colours are applied as given colour values, not as resource ids.
        price.setTextColor(priceColor);
        price.setText(priceValue);
        rate.setTextColor(rateColor);
        rate.setText(rateValue);
        updateFlashBackground(convertView, data.getCodeWithMarket(), data.getValue());
        return convertView;
    }


    private void updateFlashBackground(View view, String code, long lastPrice) {
        try {
            PriceRecord priceRecord = flashCache.get(code);
            if (priceRecord != null) {
                // Example: 1000 stored, then 990 arrives: down gradient and the time is reset; 990
                // again 2500 ms later is past the 2000 ms window, so the default list colour
                // returns. Inside the window an unchanged value leaves the background as it is.
                if (lastPrice > priceRecord.price) {
                    priceRecord.price = lastPrice;
                    priceRecord.timestamp = System.currentTimeMillis();
                    view.setBackgroundResource(R.drawable.price_up_gradient_bg);
                } else if (lastPrice < priceRecord.price) {
                    priceRecord.price = lastPrice;
                    priceRecord.timestamp = System.currentTimeMillis();
                    view.setBackgroundResource(R.drawable.price_down_gradient_bg);
                } else {
                    priceRecord.price = lastPrice;
                    if (System.currentTimeMillis() - priceRecord.timestamp >= 2000) {
                        view.setBackgroundColor(SkinColors.getSkinColor(R.color.bg_hlt_column_list_item));
                    }
                }
            } else {
                // First sight of a code records a baseline and shows the default colour without a
                // flash.
                priceRecord = new PriceRecord(lastPrice, System.currentTimeMillis());
                flashCache.put(code, priceRecord);
                view.setBackgroundColor(SkinColors.getSkinColor(R.color.bg_hlt_column_list_item));
            }
        } catch (Exception e) {
            // Any exception gives the default colour without logging.
            view.setBackgroundColor(SkinColors.getSkinColor(R.color.bg_hlt_column_list_item));
        }
    }

    private void notifySafely() {
        try {
            // Calls the base notify directly, bypassing the override that would schedule another
            // delayed redraw; exceptions are printed and swallowed.
            super.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every pending message on this handler, which in this class is only the delayed
     * refreshTask.
     */
    public void cancelPendingNotify() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        notifySafely();
        // Removing before posting keeps one pending redraw: calls 1000 ms apart each push it to
        // 3000 ms after the latest call. Since 3000 ms exceeds the 2000 ms flash window, that
        // redraw finds unchanged values past the window and resets their background.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 3000);
    }

    /**
     * Preformatted row data: texts and colours are shown as given, while value is only compared to
     * detect a rise or fall.
     */
    public static class ColumnItem implements IStock {

        private String codeWithMarket;
        private String name;
        private String priceText;    //最新价
        private String rateText;     //涨幅
        private int priceColor;    //最新价 的颜色
        private int rateColor;     //涨幅 的颜色
        private long value;      //用于判断涨跌闪烁的数值

        @Override
        public String getCodeWithMarket() {
            return codeWithMarket;
        }

        public void setCodeWithMarket(String code) {
            this.codeWithMarket = code;
        }

        @Override
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }

        public String getPriceText() {
            return priceText;
        }

        public void setPriceText(String priceText) {
            this.priceText = priceText;
        }

        public String getRateText() {
            return rateText;
        }

        public void setRateText(String rateText) {
            this.rateText = rateText;
        }

        public int getPriceColor() {
            return priceColor;
        }

        public void setPriceColor(int priceColor) {
            this.priceColor = priceColor;
        }

        public int getRateColor() {
            return rateColor;
        }

        public void setRateColor(int rateColor) {
            this.rateColor = rateColor;
        }

    }
}
