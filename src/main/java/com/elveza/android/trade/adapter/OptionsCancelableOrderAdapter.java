/*
 * Lists only securities lock and unlock orders, business types 408 and 409. addItems filters the
 * incoming list before the base adapter stores it. bindItem turns each kept ComboEntrustItem into
 * four columns: date with time, security name, quantity, and type name with order status.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;

import com.elveza.android.trade.socket.protocol.option2.model.ComboEntrustItem;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.trade.widget.SimpleTabLayout.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 证券锁定/解锁委托适配器 - 继承基类
 */
public class OptionsCancelableOrderAdapter extends OptionsOrderAdapter<ComboEntrustItem> {

    public OptionsCancelableOrderAdapter(Context context, List<ComboEntrustItem> orders) {
        super(context, orders);
    }

    @Override
    public void addItems(List list) {
        // Builds a new list in the original order. It drops any element that is not a
        // ComboEntrustItem, or whose business type is neither 408 nor 409; a null type also fails,
        // because equalsIgnoreCase returns false for null.
        List<ComboEntrustItem> matched = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ComboEntrustItem) {
                ComboEntrustItem item = (ComboEntrustItem) list.get(i);
                //只保留证券锁定、证券解锁的单子
                if ("408".equalsIgnoreCase(item.getBusinessType()) || "409".equalsIgnoreCase(item.getBusinessType())) {
                    matched.add(item);
                }
            }
        }
        super.addItems(matched);
    }

    @Override
    protected void bindItem(ViewHolder2 holder, int position) {
        final ComboEntrustItem order = items.get(position);
        if (order != null) {

            String[] accountNames = OptionsTradeUtil.splitByMarkChar(order.getContractName());
            String accountNo = accountNames[0];
            String accountStr = accountNames[1];
            // 解析委托时间
            String[] timeInfo = splitPair(order.getDateTime(), " ");
            // A value such as "d 09:30:15.123" gives "d" for the first column and, after cutting
            // at the dot, "09:30:15" as its paired text. With no space in the value, the time part
            // is empty.
            String formattedTime = timeInfo[0];
            String time = splitPair(timeInfo[1], "\\.")[0];
            // 创建TabItems
            List<TabItem> tabItems = SimpleTabLayout.TabDataFactory.createTabItems(
                    new String[]{formattedTime, order.getSecurityName(), order.getQuantity(), getBusinessTypeName(order.getBusinessType())},
                    new String[]{time, "", "", getOrderStatusText(order.getOrderStatus())}
            );
            // 应用样式
            styleTabs(tabItems);
            // 隐藏空的contentText列
            tabItems.get(1).hideEmptyText = true;
            // Columns 1 and 2 always receive "" as their second value, so only these two are set
            // to hide it.
            tabItems.get(2).hideEmptyText = true;
            // 显示数据
            holder.tabLayout.showData(tabItems);
            setItemListener(holder);

        }
    }

}
