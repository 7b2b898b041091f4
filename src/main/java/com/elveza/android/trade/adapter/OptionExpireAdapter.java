/*
 * Renders one option record per row in the layout supplied by OptionsOrderAdapter. bindItem splits
 * the contract name into code and name, and reformats the record date from yyyyMMdd to yyyy-MM-dd.
 * It fills a three-column tab row with price, quantity, amount and business type. styleTabs2
 * builds on the base styling: it always hides empty text in the first column and centres the
 * middle column. A null record binds nothing.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.trade.socket.protocol.option5.model.OrderRecord;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OptionExpireAdapter extends OptionsOrderAdapter<OrderRecord> {

    public OptionExpireAdapter(Context context, List<OrderRecord> list) {
        super(context, list);
    }

    @Override
    protected void bindItem(OptionsOrderAdapter<OrderRecord>.ViewHolder2 tableAdapter, int position) {
        OrderRecord orderRecord = items.get(position);
        if (orderRecord != null) {
            // Index 0 of the split is used as the option code and index 1 as the name, so the
            // split must yield at least two parts.
            String[] optionCodeAndName = OptionsTradeUtil.splitByMarkChar(orderRecord.getContractName());
            String optionCode = optionCodeAndName[0];
            String optionName = optionCodeAndName[1];

            String date = orderRecord.getDate();
            // The raw date is parsed with the compact pattern and printed again with dashes.
            // Locale.CHINA fixes the locale used for both.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

            Date date1 = null;

            try {
                date1 = simpleDateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // When parsing fails, date1 stays null and the raw date string is shown unchanged.
            String date2 = date;

            if (date1 != null) {
                date2 = simpleDateFormat2.format(date1);
            }

            // Price is scaled to 4 decimals and amount to 2, and quantity is shown as it arrives.
            List<SimpleTabLayout.TabItem> list = SimpleTabLayout.TabDataFactory.createTabItems(
                    new String[]{optionCode, DecimalMath.setScale2(orderRecord.getPrice(), 4),
                            getBusinessTypeName(orderRecord.getBusinessType())},
                    new String[]{optionName, orderRecord.getQuantity(), DecimalMath.setScale2(orderRecord.getAmount(), 2)});
            styleTabs(list);

            // This runs after styleTabs, so the business-type colour replaces any title colour
            // that styling gave the last column.
            list.get(list.size() - 1).titleTextColor = getColorForStatus(orderRecord.getBusinessType());

            tableAdapter.tabLayout.showData(list);

            tableAdapter.bottomImage1.setVisibility(View.VISIBLE);
            tableAdapter.bottomText1.setText(date2);

            setMargins(tableAdapter, 12, 0);
        }
    }

    @Override
    protected void styleTabs2(List<SimpleTabLayout.TabItem> tabItems) {
        // Base styling runs first, so the settings below override it for the first two columns.
        super.styleTabs2(tabItems);
        tabItems.get(0).hideEmptyText = true;
        tabItems.get(0).contentTextColor = -10;

        // Only the middle column is centred. The outer columns keep the alignment that styleTabs
        // gave them.
        tabItems.get(1).titleGravity = Gravity.CENTER;
        tabItems.get(1).contentGravity = Gravity.CENTER;
    }
}
