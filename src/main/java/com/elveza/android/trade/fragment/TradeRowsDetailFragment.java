package com.elveza.android.trade.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.MultiRowsTabLayout;
import com.elveza.android.util.DensityUtil;
import com.elveza.service.trade.common.TradeRule;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * A query detail page laid out as the Kotlin detail pages are: a header (name over code on the
 * left, the buy/sell text on the right) and one titled row per field, in R.id.content_detail.
 */
public abstract class TradeRowsDetailFragment<T> extends TradeBaseDetailFragment<T> {

    /**
     * Shows the header and the rows. titles and values pair up by index.
     *
     * @param mmlb the buy/sell category that colours the side text (buy, sell, other)
     */
    protected void showRows(String name, String code, String side, String mmlb, String[] titles, String[] values) {
        View root = getView();
        if (root == null) {
            return;
        }
        String[] allTitles = new String[titles.length + 2];
        String[] allValues = new String[values.length + 2];
        allTitles[0] = name;
        allValues[0] = code;
        allTitles[1] = null;
        allValues[1] = side;
        System.arraycopy(titles, 0, allTitles, 2, titles.length);
        System.arraycopy(values, 0, allValues, 2, values.length);
        List<MultiRowsTabLayout.TabInfo> tabs = MultiRowsTabLayout.TabFactory.createTabs(allTitles, allValues, null);
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            MultiRowsTabLayout.TabInfo tab = tabs.get(i);
            tab.cellWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
            if (i < 2) {
                tab.horizontal = false;
                tab.gravity = Gravity.CENTER_VERTICAL | (i == 0 ? Gravity.LEFT : Gravity.RIGHT);
                // The side cell has no title; its empty part is hidden.
                tab.hideEmpty = i == 1;
                tab.cellHeight = DensityUtil.dp2px(mActivity, 65);
            } else {
                tab.horizontal = true;
                tab.rowPaddingLeft = DensityUtil.dp2px(mActivity, 15);
                tab.rowPaddingRight = DensityUtil.dp2px(mActivity, 10);
                tab.cellHeight = DensityUtil.dp2px(mActivity, 50);
                tab.titleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
                tab.subtitleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);
            }
        }
        tabs.get(0).titleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_15_1);
        tabs.get(0).subtitleColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
        // Buy and sell use their own colours; any other category uses the plain text colour.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(mmlb);
        tabs.get(1).subtitleColor = SkinManager.getSkinResources().getColor(bs == TradeRule.BS.B
                ? R.color.em_skin_color_20 : bs == TradeRule.BS.S ? R.color.em_skin_color_19_1 : R.color.em_skin_color_15_1);

        // The two header cells share the first row; each field has a row of its own.
        List<MultiRowsTabLayout.RowParams> rows = new ArrayList<>();
        for (int i = 0; i <= titles.length; i++) {
            MultiRowsTabLayout.RowParams row = new MultiRowsTabLayout.RowParams();
            row.showDivider = true;
            row.rowWeight = i == 0 ? 2 : 1;
            row.bottomDividerHeight = 1;
            row.bottomDividerColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_10);
            rows.add(row);
        }
        ((MultiRowsTabLayout) root.findViewById(R.id.content_detail))
                .setmListTab(tabs)
                .setmListRowParams(rows)
                .show();
    }
}
