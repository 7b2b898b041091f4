package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeFormatUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.ggt.GGTUnsettledDetail;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 港股通--未交收明细列表: one deal not yet settled a row, in the daily deal row layout: deal date
 * over settle date, name over code, side, quantity over amount.
 */
public class GGTUnsettledAdapter extends BaseTradeAdapter<GGTUnsettledDetail> {

    public class UnsettledViewHolder {
        SimpleTabLayout tabLayout;
        View dividerLine;
    }

    public GGTUnsettledAdapter(Context context, List<GGTUnsettledDetail> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UnsettledViewHolder holder;
        if (convertView == null) {
            holder = new UnsettledViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_ggt_dailydeal, null);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (UnsettledViewHolder) convertView.getTag();
        }

        GGTUnsettledDetail detail = items.get(position);
        List<SimpleTabLayout.TabItem> data = SimpleTabLayout.TabDataFactory.createTabItems(
                new String[]{TradeUtils.normalizeDate(detail.mCjrq32),
                        TradeFormatUtil.formatStockName(detail.mMarket4, detail.mZqmc9),
                        TradeFormatUtil.formatBuySell(detail.mMmlb16), detail.mCjsl32},
                new String[]{TradeUtils.normalizeDate(detail.mJsrq32), detail.mZqdm9, "",
                        DecimalMath.roundScale(detail.mCjje32, 3)});
        styleTabs(data);
        // The side is coloured as in the daily deal list: buy color_20, sell color_19_1, otherwise
        // color_13.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(detail.mMmlb16);
        if (bs == TradeRule.BS.B) {
            data.get(2).titleTextColor = SkinManager.getSkin().getColor(R.color.em_skin_color_20);
        } else if (bs == TradeRule.BS.S) {
            data.get(2).titleTextColor = SkinManager.getSkin().getColor(R.color.em_skin_color_19_1);
        } else {
            data.get(2).titleTextColor = SkinManager.getSkin().getColor(R.color.em_skin_color_13);
        }
        holder.tabLayout.showData(data);
        holder.dividerLine.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
