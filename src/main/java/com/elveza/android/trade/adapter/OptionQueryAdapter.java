/*
 * Binds single option orders (OptionOrderItem) into the shared OptionsOrderAdapter row. The four
 * columns are price over volume from the "/"-joined text, direction name, entrust type over extra
 * text, and amount to two decimals. Empty text in columns 1 and 3 is hidden, and row clicks are
 * wired through the base class's setItemListener(holder).
 */
package com.elveza.android.trade.adapter;

import android.content.Context;

import com.elveza.android.trade.socket.protocol.option.order.item.OptionOrderItem;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;

import java.util.List;

public class OptionQueryAdapter extends OptionsOrderAdapter<OptionOrderItem> {

    public OptionQueryAdapter(Context context, List<OptionOrderItem> items) {
        super(context, items);
    }

    @Override
    protected void bindItem(OptionsOrderAdapter<OptionOrderItem>.ViewHolder2 holder, int position) {
        OptionOrderItem item = items.get(position);

        if (item != null) {
            // splitPair must return at least two elements, since indices 0 and 1 are read.
            String[] str_wtjg = splitPair(item.getPriceVolumeText(), "/");
            String wtjg = str_wtjg[0];
            String wtsl = str_wtjg[1];

            String[] tabLeft = {wtjg, getDirectionName(item.getDirection()), item.getEntrustTypeText(), DecimalMath.setScale2(item.getAmount(), 2)};
            String[] tabRight = {wtsl, "", item.getExtraText(), ""};

            List<SimpleTabLayout.TabItem> tabs = SimpleTabLayout.TabDataFactory.createTabItems(tabLeft, tabRight);

            styleTabs(tabs);

            tabs.get(1).hideEmptyText = true;
            tabs.get(3).hideEmptyText = true;

            holder.tabLayout.showData(tabs);

            setItemListener(holder);
        }
    }
}
