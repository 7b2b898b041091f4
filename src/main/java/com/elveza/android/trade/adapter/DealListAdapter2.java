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
import com.elveza.service.trade.bean.MGDailyDeal;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 信用当日成交列表: rows as in DealListAdapter (date over time, name over code, price over
 * amount, side over total); the side shows the credit trade type when the reply has one.
 */
public class DealListAdapter2 extends BaseTradeAdapter<MGDailyDeal> {
    public DealListAdapter2(Context context, List<MGDailyDeal> items) {
        super(context, items);
    }

    public class DealHolder {
        SimpleTabLayout tabLayout;
        View dividerLine;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DealHolder holder;
        if (null == convertView) {
            holder = new DealHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_deal, null);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (DealHolder) convertView.getTag();
        }

        MGDailyDeal item = items.get(position);
        String side = TradeUtils.isNotEmptyAndNotDash(item.mXyjylx) ? item.mXyjylx : item.mMmsm;
        List<SimpleTabLayout.TabItem> tabs = SimpleTabLayout.TabDataFactory.createTabItems(
                new String[]{TradeUtils.normalizeDate(item.mCjrq), item.mZqmc, DecimalMath.roundScale(item.mCjjg, 3), side},
                new String[]{item.mCjsj, item.mZqdm, item.mCjsl, DecimalMath.roundScale(item.mCjje, 3)});
        styleTabs(tabs);
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(item.mMmlb);
        if (bs == TradeRule.BS.B) {
            tabs.get(3).titleTextColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_20);
        } else if (bs == TradeRule.BS.S) {
            tabs.get(3).titleTextColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_19_1);
        }
        holder.tabLayout.showData(tabs);
        holder.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The row position travels in the tag, as in DealListAdapter.
                    view.setTag(position);
                    clickListener.onClick(view);
                }
            }
        });
        holder.dividerLine.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
