/*
 * Shows fund flow records. Each ResponseRecord becomes three columns: display name, amount with
 * balance, and business type name with description. The last column gets a business-type color,
 * and the bottom bar shows the converted record time. styleTabs2 adjusts the first two columns
 * after the base defaults.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.trade.socket.protocol.optionquery.model.ResponseRecord;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.trade.widget.SimpleTabLayout.TabItem;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

/**
 * 资金流水适配器类，继承自OptionsOrderAdapter
 * 专门用于处理资金流水订单数据
 */
public class OptionsFundFlowAdapter extends OptionsOrderAdapter<ResponseRecord> {

    public OptionsFundFlowAdapter(Context context, List<ResponseRecord> orders) {
        super(context, orders);
    }

    @Override
    protected void bindItem(ViewHolder2 holder, int position) {
        final ResponseRecord order = items.get(position);
        if (order != null) {
            // getAccountDisplay picks the account name, security name or combination label by
            // business type. Splitting that at the mark char gives the two texts of the first
            // column.
            String[] accountNames = OptionsTradeUtil.splitByMarkChar(getAccountDisplay(order));
            String accountNo = accountNames[0];
            String accountStr = accountNames[1];

            // 创建TabItems
            List<TabItem> tabItems = SimpleTabLayout.TabDataFactory.createTabItems(
                    new String[]{accountNo, order.getAmount(), getBusinessTypeName(order.getBusinessType())},
                    new String[]{accountStr, order.getBalance(), order.getDescription()}
            );
            // 应用样式
            styleTabs(tabItems);
            // 最后一列区分颜色
            tabItems.get(tabItems.size() - 1).titleTextColor = getColorForStatus(order.getBusinessType());


            // 显示数据
            holder.tabLayout.showData(tabItems);
            holder.bottomText1.setText(TradeRule.convertTime(order.getTime()));
            holder.bottomLayout.setVisibility(View.VISIBLE);
            // Sets 12dp above the tab row and none below it, unlike the 12dp top and bottom set
            // through setItemListener in the other adapters.
            setMargins(holder, 12, 0);
        }
    }

    @Override
    protected void styleTabs2(List<TabItem> tabItems) {
        // Runs after the base defaults, so these settings replace them, including the first
        // column's content color. A list with fewer than three columns keeps the defaults
        // untouched.
        if (tabItems != null && tabItems.size() >= 3) {
            // 第二个居中
            tabItems.get(1).gravity = Gravity.CENTER;
            //第一个隐藏contentText
            tabItems.get(0).hideEmptyText = true;
            tabItems.get(0).contentTextColor = -10;
        }
    }

}
