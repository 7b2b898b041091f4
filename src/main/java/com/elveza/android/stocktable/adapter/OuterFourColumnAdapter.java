/*
 * Fills a five-column row of name, display code, last price, change rate and change from
 * Protocol5501Keys maps, and flashes the row's background when its last price moves. getView
 * formats the values, colours the numeric columns by the sign of the change through the current
 * skin theme and passes the row, code with market and last price to updateBackground. That method
 * keeps the last price and move time per code in colorCache and the direction of a running flash
 * in flashCache, so every bind within 2000 ms of a move redraws the same gradient and the first
 * bind after it clears it.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter2.PriceRecord;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewFinder;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

public class OuterFourColumnAdapter extends BaseAdapter{

    /**
     * Last price and time of its last move per code with market; entries are added but never
     * removed in this class.
     */
    private Map<String, PriceRecord> colorCache = Collections.synchronizedMap(new HashMap<String, PriceRecord>());
    /**
     * Holds the direction of the current flash per codeWithMarket: true for a rise, false for a fall.
     */
    private Map<String, Boolean> flashCache = Collections.synchronizedMap(new HashMap<String, Boolean>());
    private LayoutInflater inflater;

    private List<TypedDataMap> data;

    public OuterFourColumnAdapter(Context context, List<TypedDataMap> data) {
        super();
        this.data = data;

        inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Indexed by cm from getView: 0 unchanged, 1 rise, 2 fall.
     */
    private int[] textColorIds = {
            R.color.tableview_listitem_textcolor1,
            R.color.tableview_listitem_textcolor2,
            R.color.tableview_listitem_textcolor3,
            R.color.tableview_range_color
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){
            convertView = inflater.inflate(R.layout.listview_item_4cols_outer, parent, false);
        }

        TypedDataMap item = data.get(position);

        TextView col0 = (TextView)ViewFinder.findViewCached(convertView, R.id.col10);
        TextView col1 = (TextView)ViewFinder.findViewCached(convertView, R.id.col11);
        TextView col2 = (TextView)ViewFinder.findViewCached(convertView, R.id.col2);
        TextView col3 = (TextView)ViewFinder.findViewCached(convertView, R.id.col3);
        TextView col4 = (TextView)ViewFinder.findViewCached(convertView, R.id.col4);

        col0.setText(item.get(Protocol5501Keys.name));
        // The pipe is escaped because split takes a regex; only the text before the first pipe is
        // shown, so "abc|def" displays "abc" and a code without a pipe shows whole.
        col1.setText(item.get(Protocol5501Keys.displayCode).split("\\|")[0]);
        // Both strings are formatted before this check, but a zero last price still shows the dash
        // in all three numeric columns.
        boolean isPriceZero = item.get(Protocol5501Keys.lastPrice) == 0;
        String price = DataFormatter.formatWithDecimal(item.get(Protocol5501Keys.lastPrice), item.get(Protocol5501Keys.decimal), item.get(Protocol5501Keys.displayDecimal));
        String increase = DataFormatter.formatWithDecimal(item.get(Protocol5501Keys.change), item.get(Protocol5501Keys.decimal), item.get(Protocol5501Keys.displayDecimal)) ;
        col2.setText(isPriceZero ? DataFormatter.SYMBOL_DASH : price);
        col3.setText(isPriceZero ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(item.get(Protocol5501Keys.changeRate), 2, 2) + "%");
        col4.setText(isPriceZero ? DataFormatter.SYMBOL_DASH : increase);

        // The name's enabled state marks whether the code with market is in the self-selected
        // list.
        col0.setEnabled(SelfStockManager.getInstance().hasStock(item.get(Protocol5501Keys.codeWithMarket), true));

        int cm = 0;
        if (item.get(Protocol5501Keys.change) != 0){
            cm = item.get(Protocol5501Keys.change) > 0 ? 1 : 2;
        }

        // Colours come from the current skin theme, one colour for all three numeric columns.
        col2.setTextColor(SkinManager.getCurrentTheme().getColor(textColorIds[cm]));
        col3.setTextColor(SkinManager.getCurrentTheme().getColor(textColorIds[cm]));
        col4.setTextColor(SkinManager.getCurrentTheme().getColor(textColorIds[cm]));


        Long lastPriceLong = item.get(Protocol5501Keys.lastPrice);
        updateBackground(convertView,
                item.get(Protocol5501Keys.codeWithMarket),
                lastPriceLong);



        return convertView;
    }

    /**
     * 更新列表项背景色
     */
    private void updateBackground(View view, String stock, Long lastPrice) {
        try {
            PriceRecord priceRecord = colorCache.get(stock);
            Drawable upDrawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.price_up_gradient_bg);
            Drawable downDrawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.price_down_gradient_bg);
            // Example: 2000 recorded at t=0; 1990 at t=400 gives the down gradient, direction
            // false and time 400; 1990 at t=1200 is 800 ms in, so the down gradient is reapplied;
            // 1990 at t=2500 is 2100 ms in, so the direction is dropped and the row turns
            // transparent.
            if (priceRecord != null) {

                if (lastPrice > priceRecord.price) {
                    priceRecord.price = lastPrice;
                    priceRecord.timestamp = System.currentTimeMillis();
                    flashCache.put(stock, true);
                    view.setBackgroundDrawable(upDrawable);
                } else if (lastPrice < priceRecord.price) {
                    priceRecord.price = lastPrice;
                    priceRecord.timestamp = System.currentTimeMillis();
                    flashCache.put(stock, false);
                    view.setBackgroundDrawable(downDrawable);
                } else {
                    priceRecord.price = lastPrice;
                    // After 2000 ms without a move the timer restarts, and later unchanged binds
                    // find no direction and stay transparent.
                    if (System.currentTimeMillis() - priceRecord.timestamp >= 2000) {
                        priceRecord.timestamp = System.currentTimeMillis();
                        flashCache.remove(stock);
                        view.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
                    } else {
                        // Inside the window the stored direction reapplies the same gradient, so a
                        // redraw or a view recycled into this row keeps the flash; a null
                        // direction means no flash is running.
                        Boolean rise = flashCache.get(stock);
                        if (rise == null) {
                            view.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
                        } else {
                            view.setBackgroundDrawable(rise ? upDrawable : downDrawable);
                        }
                    }
                }
            } else {
                // First sight of a code records a baseline without a flash.
                priceRecord = new PriceRecord(lastPrice, System.currentTimeMillis());
                colorCache.put(stock, priceRecord);
                view.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
            }
        }catch (Exception e){
            // On failure the message is logged, the trace printed and the row falls back to
            // transparent.
            Logger3.e("GlobalIndexAdapter", "exception setItemViewBackground:" + e.getMessage());
            e.printStackTrace();
            view.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
        }
    }

}
