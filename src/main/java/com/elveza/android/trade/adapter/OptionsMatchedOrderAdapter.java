/*
 * Shows matched exercise records. Each OptionRecord becomes four columns: the split contract name,
 * the exercise side, quantity with price, and the amount rounded to two decimals.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;

import com.elveza.android.trade.socket.protocol.option6.item.OptionRecord;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.trade.widget.SimpleTabLayout.TabItem;

import java.util.List;

/**
 * 期权记录适配器 - 继承基类
 */
public class OptionsMatchedOrderAdapter extends OptionsOrderAdapter<OptionRecord> {

    public OptionsMatchedOrderAdapter(Context context, List<OptionRecord> orders) {
        super(context, orders);
    }

    @Override
    protected void bindItem(ViewHolder2 holder, int position) {
        final OptionRecord order = items.get(position);
        if (order != null) {
            String[] accountNames = OptionsTradeUtil.splitByMarkChar(order.getContractName());
            String accountNo = accountNames[0];
            String accountStr = accountNames[1];
            // 创建TabItems
            List<TabItem> tabItems = SimpleTabLayout.TabDataFactory.createTabItems(
                    new String[]{accountNo, getDirectionName(order.getDirection()), order.getQuantity(), DecimalMath.roundScale(order.getAmount(), 2)},
                    new String[]{accountStr, "", order.getPrice(), ""}
            );
            // 应用样式
            styleTabs(tabItems);
            // 隐藏空的contentText列
            tabItems.get(1).hideEmptyText = true;
            // Columns 1 and 3 both receive "" as their second value, which is why only they hide
            // empty text.
            tabItems.get(3).hideEmptyText = true;
            // 显示数据
            holder.tabLayout.showData(tabItems);
            // Sets 12dp top and bottom margins on the tab row; no click listener is attached by
            // this call.
            setItemListener(holder);
        }
    }

}
