/*
 * Binds combination-strategy orders (ComboEntrustItem) into the row layout shared through
 * OptionsOrderAdapter. bindItem builds four top/bottom column pairs: strategy, price over volume,
 * extra text, and business type over order status. It then restyles them, applies the weights
 * given at construction and shows the entrust time in the bottom bar. For the ZBD and ZXJ
 * strategies the price text carries both values joined by "/", and it is split into price and
 * volume. styleTabs2 overrides the base hook to set the last column's title color.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.option2.model.ComboEntrustItem;
import com.elveza.android.trade.util.OptionsTradeUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.util.DensityUtil2;
import skin.lib.SkinManager;

import java.util.List;

public class OptionCombineAdapter extends OptionsOrderAdapter<ComboEntrustItem> {

    /**
     * Stored as given and applied to each row's tab layout on every bind.
     */
    private int[] columnWeights;
    private int lastColumnColor;

    public OptionCombineAdapter(Context context, List<ComboEntrustItem> items, int[] weights) {
        super(context, items);
        this.columnWeights = weights;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void bindItem(OptionsOrderAdapter<ComboEntrustItem>.ViewHolder2 holder, int position) {
        ComboEntrustItem item = items.get(position);

        // A null item leaves the holder as it is.
        if (item != null) {
            String wtjg = item.getPriceText();
            String wtsl = item.getVolumeText();
            // 这两种组合策略需要拆分显示
            if (OptionsTradeUtil.CombineStrategy.ZBD.name().equals(item.getCombineStrategy())
                    || OptionsTradeUtil.CombineStrategy.ZXJ.name().equals(item.getCombineStrategy())) {
                // For these strategies the price text "a/b" yields price a and volume b, replacing
                // getVolumeText; splitPair must return at least two elements.
                String[] str_wtjg = splitPair(wtjg, "/");
                wtjg = str_wtjg[0];
                wtsl = str_wtjg[1];
            }
            // Column 2 has a null top and the extra text at the bottom; hideEmptyText below hides
            // the empty part.
            String[] tabLeft = {item.getStrategyText(), wtjg, null, getBusinessTypeName(item.getBusinessType())};
            String[] tabRight = {"", wtsl, item.getExtraText(), getOrderStatusText(item.getOrderStatus())};
            List<SimpleTabLayout.TabItem> tabs = SimpleTabLayout.TabDataFactory.createTabItems(tabLeft, tabRight);
            styleTabs(tabs);

            holder.bottomText1.setText(TradeUtils.formatTimeHms(item.getEntrustTime()));
            holder.bottomLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).titleTextSize = DensityUtil2.dipToPx(14);
                tabs.get(i).contentTextSize = DensityUtil2.dipToPx(14);
            }
            tabs.get(0).contentTextSize = DensityUtil2.dipToPx(13);

            // Overwrites the colors and bold flags set by styleTabs, so every cell starts with
            // color 15_1 and normal weight before the per-column changes below.
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).titleTextColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
                tabs.get(i).contentTextColor = SkinManager.getInstance().getColor(R.color.em_skin_color_15_1);
                tabs.get(i).titleBold = false;
                tabs.get(i).contentBold = false;
            }

            tabs.get(0).titleSingleLine = false;
            tabs.get(0).hideEmptyText = true;
            tabs.get(2).hideEmptyText = true;
            tabs.get(1).contentGravity = Gravity.CENTER;
            tabs.get(1).titleGravity = Gravity.CENTER;
            tabs.get(2).contentGravity = Gravity.CENTER;
            tabs.get(2).titleGravity = Gravity.CENTER;
            // Runs after the uniform color loop, so the last column's title color from
            // getColorForStatus is not overwritten.
            tabs.get(tabs.size() - 1).titleTextColor = getColorForStatus(item.getBusinessType());
            holder.tabLayout.setWeights(columnWeights);
            holder.tabLayout.showData(tabs);
            setMargins(holder, 6, 6);
        }
    }


    /**
     * 最后一列标题文字使用指定颜色
     *
     * @param tabs 数据元素
     */
    @Override
    protected void styleTabs2(List<SimpleTabLayout.TabItem> tabs) {
        SimpleTabLayout.TabItem tab2 = tabs.get(tabs.size() - 1);
        tab2.titleTextColor = lastColumnColor;
    }
}
