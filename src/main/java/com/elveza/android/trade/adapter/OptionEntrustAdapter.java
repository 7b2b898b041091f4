/*
 * Renders one option order row per item in the layout supplied by OptionsOrderAdapter, which
 * provides the view holder and calls bindItem for each position. bindItem splits the contract name
 * into code and name, takes the date from the order time, and builds a four-column tab row. It
 * styles the row with styleTabs, then gives the last title a colour based on business type.
 * styleTabs2 then adjusts the first and last columns. A null item binds nothing.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.trade.socket.protocol.position.model.OptionOrderItem;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;

import java.util.List;

public class OptionEntrustAdapter extends OptionsOrderAdapter<OptionOrderItem> {
    /**
     * Title colour that styleTabs2 applies to the last column.
     */
    private int tabColor;

    public OptionEntrustAdapter(Context context, List<OptionOrderItem> list) {
        super(context, list);
    }

    @Override
    protected void bindItem(OptionsOrderAdapter<OptionOrderItem>.ViewHolder2 tableAdapter, int position) {
        OptionOrderItem optionOrderItem = items.get(position);

        if (optionOrderItem != null) {
            // splitByMarkChar must return at least two parts: index 0 is shown as the option code
            // and index 1 as its name.
            String[] optionCodeAndName = OptionsTradeUtil.splitByMarkChar(optionOrderItem.getContractName());
            String optionCode = optionCodeAndName[0];
            String optionName = optionCodeAndName[1];

            // The order time is split on a space into a pair. Part 0 is the date shown in
            // bottomText1, and part 1 is split again on a literal dot.
            String[] date_time = splitPair(optionOrderItem.getOrderTime(), " ");

            String date = date_time[0];
            String time = splitPair(date_time[1], "\\.")[0];

            String amount;

            try {
                amount = DecimalMath.setScale2(
                        calcAmount(calcAmount(optionOrderItem.getDealAmount(), optionOrderItem.getDealQuantity(), 4),
                                optionOrderItem.getContractUnit(), 4),
                        4);
            } catch (ArithmeticException e) {
            }

            // The two arrays are paired by index: code with name, order quantity with order price
            // at 4 decimals, deal quantity with deal amount, and business type name with order
            // status text.
            List<SimpleTabLayout.TabItem> list = SimpleTabLayout.TabDataFactory.createTabItems(
                    new String[]{optionCode, optionOrderItem.getOrderQuantity(), optionOrderItem.getDealQuantity(),
                            getBusinessTypeName(optionOrderItem.getBusinessType())},
                    new String[]{optionName, DecimalMath.setScale2(optionOrderItem.getOrderPrice(), 4),
                            optionOrderItem.getDealAmount(), getOrderStatusText(optionOrderItem.getOrderStatus())});
            styleTabs(list);
            // This runs after styleTabs, so the business-type colour replaces any title colour
            // that styling gave the last column.
            list.get(list.size() - 1).titleTextColor = getColorForStatus(optionOrderItem.getBusinessType());

            tableAdapter.tabLayout.showData(list);

            tableAdapter.bottomImage1.setVisibility(View.VISIBLE);
            tableAdapter.bottomText1.setText(date);

			setMargins(tableAdapter, 12, 0);
        }
    }

    @Override
    protected void styleTabs2(List<SimpleTabLayout.TabItem> tabItems) {
        tabItems.get(tabItems.size() - 1).titleTextColor = tabColor;
        // The first column hides its empty text when either its content or its title is empty.
        tabItems.get(0).hideEmptyText = TextUtils.isEmpty(tabItems.get(0).content) || TextUtils.isEmpty(tabItems.get(0).title);
        tabItems.get(0).contentTextColor = -10;
    }
}
