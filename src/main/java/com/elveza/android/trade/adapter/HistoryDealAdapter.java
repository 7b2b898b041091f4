/*
 * Shows each HistoryDeal as a two-row, four-column SimpleTabLayout. The top row holds the
 * normalized settlement date, name, deal price and side text. The bottom row holds the formatted
 * deal time, code, volume and deal amount. The side column is coloured by buy or sell. Taps on the
 * tab layout go to the inherited clickListener, with the row position written into the tapped
 * view's tag.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.HistoryDeal;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

/**
 * [成交查询列表适配器]
 */
public class HistoryDealAdapter extends BaseTradeAdapter<HistoryDeal> {

    public HistoryDealAdapter(Context context, List<HistoryDeal> mtxdata) {
        super(context, mtxdata);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        HistoryDealViewHolder holder;
        View layoutView;
        if (convertView == null) {
            holder = new HistoryDealViewHolder();
            layoutView = LayoutInflater.from(context).inflate(R.layout.listview_item_deal, null);
            holder.tabLayout = (SimpleTabLayout) layoutView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = layoutView.findViewById(R.id.divider_line);
            holder.dateView = (TextView) layoutView.findViewById(R.id.item_title_date_view);
            layoutView.setTag(holder);
        } else {
            holder = (HistoryDealViewHolder) convertView.getTag();
            layoutView = convertView;
        }

        HistoryDeal historyDeal = this.items.get(position);
        // The date and time are run through TradeUtils before display; the numeric fields are
        // rounded to three decimals.
        String jsrq = TradeUtils.normalizeDate(historyDeal.mJsrq);
        String name = historyDeal.mZqmc;
        String price = DecimalMath.roundScale(historyDeal.mCjjg, 3);
        String buyOrSell = historyDeal.mMmsm;

        String time = TradeUtils.formatTimeHms(historyDeal.mCjsj);
        String code = historyDeal.mZqdm;
        String volume = historyDeal.mCjsl;
        // Although the local name is tradePrice, this value is mCjje rounded to three decimals and
        // fills the last bottom cell.
        String tradePrice = DecimalMath.roundScale(historyDeal.mCjje, 3);

        List<SimpleTabLayout.TabItem> tabsData = SimpleTabLayout.TabDataFactory.createTabItems(
                new String[]{jsrq, name, price, buyOrSell},
                new String[]{time, code, volume, tradePrice}
        );
        styleTabs(tabsData);

        //买卖方向颜色
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(historyDeal.mMmlb);
        // Only B and S override the title colour of the fourth tab item; any other side keeps the
        // colour set by styleTabs.
        if (bs == TradeRule.BS.B) {
            tabsData.get(3).titleTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
        } else if (bs == TradeRule.BS.S) {
            tabsData.get(3).titleTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
        }

        holder.tabLayout.showData(tabsData);

        // The listener sits on the tab layout, not on the whole row, and it is replaced on each
        // bind.
        holder.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Writing the position into the view's tag lets one shared clickListener tell
                    // which row was tapped. Because this runs on each bind, a recycled view always
                    // carries its current position.
                    v.setTag(position);
                    clickListener.onClick(v);
                }
            }
        });

        return layoutView;
    }

    public class HistoryDealViewHolder {
        SimpleTabLayout tabLayout;
        View dividerLine;
        TextView dateView;
    }
}
