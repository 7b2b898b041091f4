/*
 * Binds HoldResponse entries into rows of a three-column SimpleTabLayout through the bindItem hook
 * inherited from OptionsOrderAdapter, which also supplies items, the row holder, styleTabs and
 * setMargins. Column 0 shows the strategy label, column 1 stacks the first and second leg codes,
 * each followed by a short side name, and column 2 shows the held quantity. bindItem calls
 * styleTabs first and then overrides sizes, colours, boldness and alignment, so its own values are
 * the ones displayed. Clicks on the tab layout report the bound response to the listener set
 * through setItemListener.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.hold.dto.HoldResponse;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout.TabDataFactory;
import com.elveza.android.trade.widget.SimpleTabLayout.TabItem;
import com.elveza.android.util.DensityUtil2;

import java.util.List;

import skin.lib.SkinManager;

public class OptionContractAdapter extends OptionsOrderAdapter<HoldResponse> {
    /**
     * May be null, in which case clicks on a row are ignored.
     */
    private OnContractClickListener listener;

    public void setItemListener(OnContractClickListener listener) {
        this.listener = listener;
    }

    public interface OnContractClickListener {
        void onContractClick(HoldResponse response);
    }

    /**
     * Column weights applied to the tab layout on every bind.
     */
    private int[] weights;//列宽设置

    public OptionContractAdapter(Context context, List<HoldResponse> list, int[] weights) {
        super(context, list);
        this.weights = weights;
    }

    private int lastColor;

    @Override
    protected void bindItem(ViewHolder2 holder, int position) {
        final HoldResponse toAdapter = items.get(position);
        // A null entry binds nothing, so the row keeps whatever it showed before.
        if (toAdapter != null) {
            // Each leg label is the leg code, a hyphen and the short side name; String.concat
            // throws on null, so both leg codes and side names must be non-null.
            String option_code_h = toAdapter.getFirstLegCode().concat("-").concat(OptionsTradeUtil.getPositionTypeShortName(toAdapter.getFirstLegSide()));
            String option_code_l = toAdapter.getSecondLegCode().concat("-").concat(OptionsTradeUtil.getPositionTypeShortName(toAdapter.getSecondLegSide()));
            // Only column 1 has a second line, holding the second leg; columns 0 and 2 pass null
            // there.
            List<TabItem> array = TabDataFactory.createTabItems(
                    new String[]{OptionsTradeUtil.getCombineStrategyLabel(toAdapter.getStrategyCode()), option_code_h, toAdapter.getHoldQuantity()},
                    new String[]{null, option_code_l, null});
            styleTabs(array);
            //设置字体大小
            for (int i = 0; i < array.size(); i++) {
                // Every title and content gets size 14 first; column 0's content is then lowered
                // to 13, which works only because that line comes after the loop.
                array.get(i).titleTextSize = DensityUtil2.dp2px(14.0F);
                array.get(i).contentTextSize = DensityUtil2.dp2px(14.0F);
            }
            //设置第一列的字体大小
            array.get(0).contentTextSize = DensityUtil2.dp2px(13.0F);

            // Replaces any colour and bold settings made by styleTabs with one uniform colour and
            // regular weight.
            for (int i = 0; i < array.size(); i++) {
                array.get(i).titleTextColor = SkinManager.getResources().getColor(
                        R.color.em_skin_color_15_1);
                array.get(i).contentTextColor = SkinManager.getResources().getColor(
                        R.color.em_skin_color_15_1);
                array.get(i).titleBold = false;
                array.get(i).contentBold = false;
            }
            array.get(0).hideEmptyText = true;
            // Turning off single-line mode lets column 0 wrap, so a long strategy label is not cut
            // to one line.
            array.get(0).titleSingleLine = false;
            array.get(0).contentSingleLine = false;
            array.get(1).titleGravity = Gravity.CENTER;
            array.get(1).contentGravity = Gravity.CENTER;
            array.get(2).hideEmptyText = true;

            holder.tabLayout.setWeights(weights);
            holder.tabLayout.showData(array);
            setMargins(holder, 6, 6);
            // A fresh listener on every bind keeps a recycled row reporting the response it
            // currently shows.
            holder.tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onContractClick(toAdapter);
                    }
                }
            });
        }
    }

    @Override
    protected void styleTabs2(List<TabItem> array) {
        array.get(array.size() - 1).titleTextColor = lastColor;
    }
}
