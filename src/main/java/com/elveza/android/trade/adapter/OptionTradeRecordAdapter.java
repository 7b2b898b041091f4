/*
 * Binds ComboEntrustItem orders into four-column rows through the bindItem hook inherited from
 * OptionsOrderAdapter, showing entrust date over time, combo name over code, quantity, and status
 * text. Each row's action button passes an AccountInfo2 built from the order to the
 * OrderClickListener, and is enabled only when the inherited isYes accepts the order's cancel
 * flag. styleTabs2 gives the last column 31dp of right padding for both title and content.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.fields.AccountInfo2;
import com.elveza.android.trade.socket.protocol.option2.model.ComboEntrustItem;
import com.elveza.android.trade.widget.SimpleTabLayout.TabDataFactory;
import com.elveza.android.trade.widget.SimpleTabLayout.TabItem;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ViewClickUtil;

import java.util.List;

import skin.lib.SkinManager;

public class OptionTradeRecordAdapter extends OptionsOrderAdapter<ComboEntrustItem> {

    /**
     * The listener type is shared with OptionsOrderListAdapter; while it is null, button taps are
     * ignored.
     */
    private OptionsOrderListAdapter.OrderClickListener listener;
    private int[] weights;//列宽设置

    public void setItemListener(OptionsOrderListAdapter.OrderClickListener listener) {
        this.listener = listener;
    }

    public OptionTradeRecordAdapter(Context context, List<ComboEntrustItem> list, int[] weights) {
        super(context, list);
        this.weights = weights;
    }

    @Override
    protected void bindItem(ViewHolder2 holder, final int position) {
        final ComboEntrustItem toAdapter = items.get(position);
        if (toAdapter != null) {
            // 委托时间
            String[] date_order = splitPair(toAdapter.getEntrustTime(), " ");
            String date = date_order[0];

            String[] time_second = splitPair(date_order[1], "\\.");
            String time = time_second[0];
            List<TabItem> tabDatas = TabDataFactory.createTabItems(
                    new String[]{date, toAdapter.getComboName(), toAdapter.getEntrustQuantity(),  getOrderStatusText(toAdapter.getEntrustStatus())},
                    new String[]{time, toAdapter.getComboCode(), "", ""});

            styleTabs(tabDatas);
            // Quantity and status have empty second lines, which are hidden.
            tabDatas.get(2).hideEmptyText = true;
            tabDatas.get(3).hideEmptyText = true;
            tabDatas.get(1).titleGravity = Gravity.CENTER;
            tabDatas.get(1).contentGravity = Gravity.CENTER;
            tabDatas.get(2).titleGravity = Gravity.CENTER;
            tabDatas.get(2).contentGravity = Gravity.CENTER;
            tabDatas.get(3).titleTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_21_3);

            holder.tabLayout.setWeights(weights);
            holder.tabLayout.showData(tabDatas);
            holder.actionButton.setVisibility(View.VISIBLE);
            // A new listener per bind keeps the button tied to the order currently shown.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickUtil.disableClickTemporarily(v, 500);
                    if (listener != null) {
                        listener.onOrderClick(new AccountInfo2().from(toAdapter));
                    }
                }
            });
            // The enabled state is reset on every bind so a recycled row does not keep the
            // previous order's state.
            holder.actionButton.setEnabled(isYes(toAdapter.getCancelFlag()));
            // This is an inherited overload that takes the holder, not the listener setter above.
            setItemListener(holder);
        }
    }

    @Override
    protected void styleTabs2(List<TabItem> array) {
        TabItem tabItem;
        int rightLeft;
        tabItem = array.get(array.size() - 1);
        rightLeft = DensityUtil2.dp2px(31.0F);
        tabItem.contentPaddingRight = rightLeft;
        tabItem.titlePaddingRight = rightLeft;
    }
}
