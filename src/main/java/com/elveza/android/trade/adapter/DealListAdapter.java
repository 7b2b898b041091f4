/*
 * Shows the day's DailyDeal fills as rows, each a two-line SimpleTabLayout of fill data followed
 * by a divider that is hidden on the last row. Data and context come from BaseTradeAdapter.
 * Tapping a row's tabs forwards the tab view, tagged with the row position, to the inherited
 * clickListener. Column 3 of the top line takes a buy or sell color derived from the entry's mmlb.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.DailyDeal;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 当日成交列表
 */
public class DealListAdapter extends BaseTradeAdapter<DailyDeal> {
    public DealListAdapter(Context context, List<DailyDeal> items) {
        super(context, items);
    }

    public class DealHolder {
        SimpleTabLayout tabLayout;
        View dividerLine;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DealHolder holder = null;
        if (null == convertView) {
            holder = new DealHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_deal, null);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (DealHolder) convertView.getTag();
        }

        DailyDeal item = items.get(position);

        // cjsj holds the normalized mCjrq and cjrq holds mCjsj, so the top line starts with the
        // date and the bottom line with the time.
        String cjsj = TradeUtils.normalizeDate(item.mCjrq);
        String zqmc = item.mZqmc;
        // wtjg and wtje hold the fill price and fill amount rounded to three decimals; wtsl holds
        // the fill quantity.
        String wtjg = DecimalMath.roundScale(item.mCjjg, 3);
        String mmsm = item.mMmsm;
        String cjrq = item.mCjsj;
        String zqdm = item.mZqdm;
        String wtsl = item.mCjsl;
        String wtje = DecimalMath.roundScale(item.mCjje, 3);

        // Top line: date, name, fill price, mmsm. Bottom line: time, code, quantity, amount. The
        // local items shadows the data list, so the divider check below uses this.items.
        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabDataFactory.createTabItems(new String[]{cjsj, zqmc, wtjg, mmsm},
            new String[]{cjrq, zqdm, wtsl, wtje});
        styleTabs(items);

        // When the result is neither B nor S, column 3 keeps the color styleTabs gave it.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(item.mMmlb);
        if (bs == TradeRule.BS.B) {
            items.get(3).titleTextColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_20);
        } else if (bs == TradeRule.BS.S) {
            items.get(3).titleTextColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_19_1);
        }

        holder.tabLayout.showData(items);

        holder.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    view.setTag(position);
                    clickListener.onClick(view);
                }
            }
        });


        // With 5 fills, only position 4 has no divider.
        if (position == this.items.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
