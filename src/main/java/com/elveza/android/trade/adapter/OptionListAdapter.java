/*
 * Binds option orders into the shared OptionsOrderAdapter row with an action button. bindItem
 * splits composite texts: price and volume on "/", code and date on a space, and the date again on
 * an escaped dot, keeping its first part. It lays out four columns with fixed weights 3, 3, 2, 4.
 * The action button is enabled only when isYes(item.getOperable()) holds; a click builds an
 * AccountInfo2 from the item and passes it to the listener set through setItemListener. styleTabs2
 * right-aligns column 1 and the last two columns, pads the last one, then calls the base hook.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.trade.socket.protocol.fields.AccountInfo2;
import com.elveza.android.trade.socket.protocol.option2.model.ComboEntrustItem;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.DensityUtil2;

import java.util.List;

public class OptionListAdapter extends OptionsOrderAdapter<ComboEntrustItem> {
    /**
     * Optional; read when the button is clicked, not when the row is bound.
     */
    private OptionsOrderListAdapter.OrderClickListener listener;

    public OptionListAdapter(Context context, List<ComboEntrustItem> items) {
        super(context, items);
    }

    public void setItemListener(OptionsOrderListAdapter.OrderClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(OptionsOrderAdapter<ComboEntrustItem>.ViewHolder2 holder, final int position) {
        ComboEntrustItem item = items.get(position);
        if (item != null) {
            // splitPair must return at least two elements, since indices 0 and 1 are read.
            String[] str_wtjg = splitPair(item.getPriceVolumeText(), "/");
            String wtjg = str_wtjg[0];

            String wtsl = str_wtjg[1];
            String bdpzDate_zqdm = item.getCodeDateText();
            // The text is expected as "code date": element 0 fills the code column and element 1
            // the date shown beneath it.
            String[] str_bdpzDate_zqdm = splitPair(bdpzDate_zqdm, " ");

            String zqdm = str_bdpzDate_zqdm[0];
            String bdpzDate = str_bdpzDate_zqdm[1];
            // Only element 0 of this split is kept as the displayed date.
            String[] str_bdpzDate = splitPair(bdpzDate, "\\.");
            bdpzDate = str_bdpzDate[0];

            String[] tabLeft = {zqdm, wtjg, item.getEntrustTypeText(), getOrderStatusText(item.getOrderStatus())};
            String[] tabRight = {bdpzDate, wtsl, "", ""};
            List<SimpleTabLayout.TabItem> tabs = SimpleTabLayout.TabDataFactory.createTabItems(tabLeft, tabRight);
            styleTabs(tabs);
            tabs.get(0).hideEmptyText = true;
            tabs.get(2).hideEmptyText = true;
            tabs.get(3).hideEmptyText = true;
            // One weight per column, matching the four-entry arrays above.
            holder.tabLayout.setWeights(new int[]{3, 3, 2, 4});
            holder.tabLayout.showData(tabs);

            // This is the base class's holder overload, not the listener setter in this class.
            setItemListener(holder);

            holder.actionButton.setVisibility(View.VISIBLE);
            // The handler reads items.get(position) at click time, so it uses whatever the list
            // holds at that index then.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderClick(new AccountInfo2().from(items.get(position)));
                    }
                }
            });

            // Set on every bind because a recycled row may carry the previous row's enabled state.
            holder.actionButton.setEnabled(isYes(item.getOperable()));
        }
    }


    /**
     * 第二列和最后两列靠右对齐，最后一列留出右边距
     *
     * @param tabs 数据元素
     */
    @Override
    protected void styleTabs2(List<SimpleTabLayout.TabItem> tabs) {
        // With four tabs this touches columns 3, 2 and 1, and leaves column 0 alone; the last
        // column also gets 31dp of right padding. super.styleTabs2 runs last, so anything it sets
        // takes precedence.
        SimpleTabLayout.TabItem tab2 = tabs.get(tabs.size() - 1);
        tab2.contentGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        tab2.titleGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        tab2.contentPaddingRight = DensityUtil2.dipToPx(31);
        tab2.titlePaddingRight = DensityUtil2.dipToPx(31);

        SimpleTabLayout.TabItem tab3 = tabs.get(tabs.size() - 2);
        tab3.contentGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        tab3.titleGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        SimpleTabLayout.TabItem tab1 = tabs.get(1);
        tab1.contentGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        tab1.titleGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        super.styleTabs2(tabs);
    }
}
