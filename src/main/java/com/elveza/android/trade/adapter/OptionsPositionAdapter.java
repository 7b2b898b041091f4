/*
 * Binds one options position row from each OptionGroupResult. The row is a four-column tab grid
 * plus a bottom line, and its action button hands an AccountInfo2 built from the row's item to the
 * registered listener. bindItem stores the row's business-type color in itemColor before calling
 * styleTabs, so styleTabs2 can read that color while styling the same row. itemColor is shared
 * instance state and holds only the color of the row bound most recently.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.trade.socket.protocol.fields.AccountInfo2;
import com.elveza.android.trade.socket.protocol.optiongroup.model.OptionGroupResult;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.DensityUtil2;

import java.util.List;

/**
 * 期权 持仓Adapter
 */

public class OptionsPositionAdapter extends OptionsOrderAdapter<OptionGroupResult> {
    /**
     * The listener is checked when the button is tapped, not when the row is bound, so a listener
     * set after rows are bound still receives clicks.
     */
    private OptionsOrderListAdapter.OrderClickListener listener;
    private int itemColor;

    public void setItemListener(OptionsOrderListAdapter.OrderClickListener listener) {
        this.listener = listener;
    }

    public OptionsPositionAdapter(Context context, List<OptionGroupResult> items) {
        super(context, items);
    }

    @Override
    protected void bindItem(ViewHolder2 holder, final int position) {
        // A null entry is skipped without touching the holder, so the holder keeps whatever it
        // showed before.
        OptionGroupResult item = items.get(position);
        if (item != null) {
            String[] group = OptionsTradeUtil.splitByMarkChar(item.getContractText());
            String underlyingName = group[0];
            String underlyingCode = group[1];
            // Index 1 of this pair becomes expiryDay. Splitting expiryDay again on the escaped dot
            // pattern and keeping index 0 gives dueTimeShort, which is shown in bottomText1.
            String[] arrMmmc = splitPair(item.getDateTime(), " ");
            String mmmc = arrMmmc[0];
            String expiryDay = arrMmmc[1];
            String[] exp = splitPair(expiryDay, "\\.");
            String dueTimeShort = exp[0];
            // This fallback is shown when the computation throws ArithmeticException. The
            // computation runs calcAmount on gross and cost at scale 4, runs calcAmount on that
            // result and fee at scale 4, then passes the result to setScale2 with 4.
            String netRevenuesPositionDSW0 = "0.0000";
            try {
                netRevenuesPositionDSW0 = DecimalMath.setScale2(
                        calcAmount(calcAmount(item.getGrossAmount(), item.getCostAmount(), 4), item.getFeeAmount(), 4), 4);
            } catch (ArithmeticException e) {
            }
            // This must run before styleTabs, because styleTabs2 reads itemColor for the last
            // column's title color.
            itemColor = getColorForStatus(item.getBusinessType());
            // Column i pairs entry i of both arrays, so column 3 holds the business type name
            // together with the order status text.
            List<SimpleTabLayout.TabItem> data = SimpleTabLayout.TabDataFactory.createTabItems(
                    new String[]{underlyingName, item.getHoldAmount(), item.getAvailableAmount(), getBusinessTypeName(item.getBusinessType())},
                    new String[]{underlyingCode, netRevenuesPositionDSW0, item.getCostAmount(), getOrderStatusText(item.getState())}
            );
            styleTabs(data);
            // Four weights, one for each of the four columns built above.
            holder.tabLayout.setWeights(new int[]{3, 3, 2, 4});
            holder.tabLayout.showData(data);
            holder.actionButton.setVisibility(View.VISIBLE);
            // The click handler captures only the index and rereads items.get(position) on the
            // tap, so the item sent is whatever sits at that index when the button is tapped.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderClick(new AccountInfo2().from(items.get(position)));
                    }
                }
            });
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.bottomText1.setText(dueTimeShort);
            // The button is enabled only when isYes accepts the item's action flag. Setting it on
            // every bind resets rows that are recycled.
            holder.actionButton.setEnabled(isYes(item.getActionEnabledFlag()));
            setMargins(holder, 12, 0);
        }
    }

    /**
     * Reads indices 0, 1, size-2 and size-1, so data needs at least two items. With the four
     * columns from bindItem these are indices 0, 1, 2 and 3.
     */
    @Override
    protected void styleTabs2(List<SimpleTabLayout.TabItem> data) {
        // The chained assignment gives the content and the title the same right-aligned,
        // vertically centred gravity.
        data.get(data.size() - 1).contentGravity =
                data.get(data.size() - 1).titleGravity =
                        Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // 31dp, converted to pixels, pads the right edge of both title and content in the last
        // column.
        data.get(data.size() - 1)
                .contentPaddingRight =
                data.get(data.size() - 1).titlePaddingRight =
                        DensityUtil2.dp2px(31.0F);
        // Takes the color that bindItem stored for this row just before styling.
        data.get(data.size() - 1).titleTextColor = itemColor;
        data.get(data.size() - 2).contentGravity =
                data.get(data.size() - 2).titleGravity =
                        Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        data.get(1).contentGravity =
                data.get(1).titleGravity =
                        Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Column 0 hides empty text when either its content or its title is empty.
        data.get(0).hideEmptyText = TextUtils.isEmpty(data.get(0).content) || TextUtils
                .isEmpty(data.get(0).title);
        data.get(0).contentTextColor = -10;
    }
}
