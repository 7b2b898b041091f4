/*
 * Lists option orders as four weighted columns. Each AccountInfo2 shows display name, entrust
 * price and quantity, and business type, paired with the split name, a computed amount, the
 * matched quantity and the order status. The right-side text passes a click on the row's order to
 * an OrderClickListener, and the bottom bar shows the order time.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.trade.socket.protocol.fields.AccountInfo2;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.trade.widget.SimpleTabLayout.TabItem;
import com.elveza.android.util.DensityUtil2;

import java.util.List;

/**
 * 期权委托列表适配器
 */
public class OptionsOrderListAdapter extends OptionsOrderAdapter<AccountInfo2> {

    /**
     * Read when a click happens rather than at bind time, so it can be set or replaced after rows
     * are shown. While it is null, clicks do nothing.
     */
    private OrderClickListener listener;

    /**
     * Overloads, and does not replace, the inherited setItemListener(ViewHolder2) that sets row
     * margins.
     */
    public void setItemListener(OrderClickListener l) {
        this.listener = l;
    }

    public OptionsOrderListAdapter(Context context, List<AccountInfo2> orders) {
        super(context, orders);

    }

    @Override
    protected void bindItem(ViewHolder2 holder, int position) {
        final AccountInfo2 order = items.get(position);
        if (order != null) {

            String[] accountNames = OptionsTradeUtil.splitByMarkChar(getAccountDisplay(order));
            String accountNo = accountNames[0];
            String accountStr = accountNames[1];
            // 解析委托时间
            String[] timeInfo = splitPair(order.getDateTime(), " ");
            // With no space in the date-time value, the second part is empty, and so is the time
            // shown in the bottom bar.
            String formattedTime = timeInfo[0];
            String time = splitPair(timeInfo[1], "\\.")[0];
            String amount = "0.0000";
            try {
                // Divides matched amount by matched quantity, then by contract unit, each at scale
                // 4: 5000 over 2 is 2500, and 2500 over a unit of 10000 is 0.25. A non-numeric or
                // "0" divisor yields "0", and an ArithmeticException keeps "0.0000".
                amount = DecimalMath.roundScale(calcAmount(calcAmount(order.getMatchAmount(), order.getMatchQuantity(), 4), order.getContractUnit(), 4), 4);
            } catch (ArithmeticException ignored) {
            }
            // 创建TabItems
            List<TabItem> tabItems = SimpleTabLayout.TabDataFactory.createTabItems(
                    new String[]{accountNo, order.getEntrustPrice(), order.getEntrustQuantity(), getBusinessTypeName(order.getBusinessType())},
                    new String[]{accountStr, amount, order.getMatchQuantity(), getOrderStatusText(order.getOrderStatus())}
            );
            // 应用样式
            styleTabs(tabItems);
            //最后一个是状态
            tabItems.get(tabItems.size() - 1).titleTextColor = getColorForStatus(order.getBusinessType());
            // 每列宽度权重 4,4,3,5
            holder.tabLayout.setWeights(new int[]{4, 4, 3, 5});

            // 显示数据
            holder.tabLayout.showData(tabItems);
            holder.rightText.setVisibility(View.VISIBLE);
            // A new listener is attached on every bind, so a recycled row reports the order it now
            // shows.
            holder.rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderClick(order);
                    }
                }
            });
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.bottomText1.setText(time);
            holder.rightText.setEnabled(true);
            setMargins(holder, 12, 0);
        }
    }

    @Override
    protected void styleTabs2(List<TabItem> tabItems) {
        // 最后一个靠右并垂直居中
        tabItems.get(tabItems.size() - 1).contentGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        tabItems.get(tabItems.size() - 1).titleGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        tabItems.get(tabItems.size() - 1).contentPaddingRight = DensityUtil2.dp2px(31.0F);
        tabItems.get(tabItems.size() - 1).titlePaddingRight = DensityUtil2.dp2px(31.0F);
        // 倒数第二个靠右并垂直居中
        tabItems.get(tabItems.size() - 2).contentGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        tabItems.get(tabItems.size() - 2).titleGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Runs after the base defaults, so this replaces the first column's content color set
        // there. The method needs at least two columns.
        tabItems.get(0).hideEmptyText = true;
        tabItems.get(0).contentTextColor = -10;
    }

    public interface OrderClickListener {
        void onOrderClick(AccountInfo2 order);
    }

}
