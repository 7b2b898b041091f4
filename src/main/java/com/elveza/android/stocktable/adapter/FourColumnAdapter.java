/*
 * Fills a five-text-view list row with name, trimmed code, last price, change percent and change
 * from each P5068 quote map, and flashes the row's background when its last price moves between
 * binds. getView formats the values, colours the three numeric columns by the sign of the change,
 * then passes the row, code and price to updateBackground. That method keeps the last price per
 * code in colorCache and the last code per row view in rowStocks, so flash state survives view
 * recycling.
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
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Fields;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter2.PriceRecord;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ViewFinder;
import com.elveza.stock.selfstock.index.SelfStockManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FourColumnAdapter extends BaseAdapter{

    /**
     * Last price and time of its last move, keyed by code; entries are added in updateBackground
     * and never removed in this class.
     */
    private Map<String, PriceRecord> colorCache = Collections.synchronizedMap(new HashMap<String, PriceRecord>());

    /**
     * Code each row view showed on its previous bind; weak keys let discarded views drop out
     * without cleanup.
     */
    private Map<View, String> rowStocks = new WeakHashMap<View, String>();


    private LayoutInflater inflater;

    private List<TypedDataMap> data;

    public FourColumnAdapter(Context context, List<TypedDataMap> data) {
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
     * Indexed by cm from getView: 0 for no change, 1 for a rise, 2 for a fall.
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
            convertView = inflater.inflate(R.layout.listview_item_4cols, parent, false);
        }

        TypedDataMap item = data.get(position);

        TextView col0 = (TextView)ViewFinder.findViewCached(convertView, R.id.col10);
        TextView col1 = (TextView)ViewFinder.findViewCached(convertView, R.id.col11);
        TextView col2 = (TextView)ViewFinder.findViewCached(convertView, R.id.col2);
        TextView col3 = (TextView)ViewFinder.findViewCached(convertView, R.id.col3);
        TextView col4 = (TextView)ViewFinder.findViewCached(convertView, R.id.col4);

        col0.setText(item.get(P5068Fields.name));
        String tempCode = item.get(P5068Fields.code);
        // Drops the first two characters for display, so an eight-character code shows its last
        // six; a code shorter than two characters throws here.
        col1.setText(tempCode.substring(2));
        // A zero last price makes all three numeric columns show the dash symbol.
        boolean isPriceZero = item.get(P5068Fields.lastPrice) == 0;
        col2.setText(isPriceZero ? DataFormatter.SYMBOL_DASH : DataFormatter.formatPrice(item.get(P5068Fields.lastPrice), item.get(P5068Fields.decimalNum)));
        col3.setText(isPriceZero ? DataFormatter.SYMBOL_DASH : DataFormatter.formatData(item.get(P5068Fields.changePct), 2, 2) + "%");
        col4.setText(isPriceZero ? DataFormatter.SYMBOL_DASH : DataFormatter.formatPrice(item.get(P5068Fields.change), item.get(P5068Fields.decimalNum)));

        // The untrimmed code decides the enabled state, which marks whether the stock is in the
        // self-selected list.
        col0.setEnabled(SelfStockManager.getInstance().hasStock(tempCode, true));

        int cm = 0;
        if (item.get(P5068Fields.change) != 0){
            cm = item.get(P5068Fields.change) > 0 ? 1 : 2;
        }

        // One colour for price, percentage and change, chosen by the sign of the change field.
        col2.setTextColor(SkinColors.getSkinColor(textColorIds[cm]));
        col3.setTextColor(SkinColors.getSkinColor(textColorIds[cm]));
        col4.setTextColor(SkinColors.getSkinColor(textColorIds[cm]));


        Long lastPriceLong = item.get(P5068Fields.lastPrice).longValue();
        updateBackground(convertView,
                tempCode,
                lastPriceLong);

        return convertView;
    }

    /**
     * 更新列表项背景色
     */
    private void updateBackground(View view, String stock, Long lastPrice) {
        try {
            // put returns the code this view held before, so a different code shows the view was
            // recycled from another row.
            String previousStock = rowStocks.put(view, stock);
            PriceRecord priceRecord = colorCache.get(stock);
            Drawable upDrawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.price_up_gradient_bg);
            Drawable downDrawable = AppContextHolder.getContext().getResources().getDrawable(R.drawable.price_down_gradient_bg);
            // Example: record 1000 at t=0, then 1010 at t=500 gives the up gradient and time 500;
            // 1010 again at t=1500 is inside 2000 ms for the same code, so the gradient stays;
            // 1010 at t=2600 turns transparent and restarts the timer.
            if (priceRecord != null) {

                if (lastPrice > priceRecord.price) {
                    priceRecord.price = lastPrice;
                    priceRecord.timestamp = System.currentTimeMillis();
                    view.setBackgroundDrawable(upDrawable);
                } else if (lastPrice < priceRecord.price) {
                    priceRecord.price = lastPrice;
                    priceRecord.timestamp = System.currentTimeMillis();
                    view.setBackgroundDrawable(downDrawable);
                } else {
                    priceRecord.price = lastPrice;
                    if (System.currentTimeMillis() - priceRecord.timestamp >= 2000) {
                        priceRecord.timestamp = System.currentTimeMillis();
                        view.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
                    } else if (!stock.equals(previousStock)) {
                        view.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
                    }
                }
            } else {
                // First sighting only records a baseline; a flash needs a later, different price.
                priceRecord = new PriceRecord(lastPrice, System.currentTimeMillis());
                colorCache.put(stock, priceRecord);
                view.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
            }
        }catch (Exception e){
            e.printStackTrace();
            view.setBackgroundColor(SkinColors.getSkinColor(R.color.transparent));
        }
    }
}
