/*
 * Renders each GGTDailyDeal as a four-column tab row, reusing recycled rows through
 * DailyDealViewHolder. Date, name, price and direction go in one array, and time, code, quantity
 * and amount in the other. The direction column is colored by buy or sell, and taps go to the
 * inherited clickListener with the row index placed in the view's tag. The divider under the last
 * row is hidden.
 */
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
import com.elveza.service.trade.bean.ggt.GGTDailyDeal;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

public class GGTDailyDealAdapter<T extends GGTDailyDeal> extends BaseTradeAdapter<T> {
    /**
     * Stored as each inflated row's tag, so the two views are looked up only once.
     */
    public class DailyDealViewHolder {
        SimpleTabLayout tabLayout;
        View dividerLine;
    }

    public GGTDailyDealAdapter(Context context, List<T> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DailyDealViewHolder holder = null;
        if (convertView == null) {
            holder = new DailyDealViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_ggt_dailydeal, null);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (DailyDealViewHolder) convertView.getTag();
        }

        // As named here, zqdm holds the formatted stock name from market and mZqmc9, while zqmc
        // holds mZqdm9.
        GGTDailyDeal dailyDeal = items.get(position);
        String jyrfq = TradeUtils.normalizeDate(dailyDeal.mJyrq32);
        String zqdm = TradeFormatUtil.formatStockName(dailyDeal.mMarket4,
                dailyDeal.mZqmc9);
        // Price and amount are rounded to 3 places. The quantity is shown as received.
        String cjjg = DecimalMath.roundScale(dailyDeal.mCjjg32, 3);
        String mmlb = TradeFormatUtil.formatBuySell(dailyDeal.mMmlb16);
        String cjsj = TradeFormatUtil.formatTime(dailyDeal.mCjsj32);
        String zqmc = dailyDeal.mZqdm9;
        String cjsl = dailyDeal.mCjsl32;
        String cjje = DecimalMath.roundScale(dailyDeal.mCjje32, 3);
        List<SimpleTabLayout.TabItem> data = SimpleTabLayout.TabDataFactory.createTabItems(
                new String[]{jyrfq, zqdm, cjjg, mmlb},
                new String[]{cjsj, zqmc, cjsl, cjje}
        );
        styleTabs(data);
        // Only the fourth column's title is recolored. The three branches cover buy, sell and any
        // other value, so every bind picks one of three skin colors.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(dailyDeal.mMmlb16);
        if (bs == TradeRule.BS.B) {
            data.get(3).titleTextColor = SkinManager.getSkin().getColor(R.color.em_skin_color_20);
        } else if (bs == TradeRule.BS.S) {
            data.get(3).titleTextColor = SkinManager.getSkin().getColor(R.color.em_skin_color_19_1);
        } else {
            data.get(3).titleTextColor = SkinManager.getSkin().getColor(R.color.em_skin_color_13);
        }
        holder.tabLayout.showData(data);
        // The index is written into the tapped view's tag just before clickListener runs, so that
        // one shared listener can tell rows apart. When clickListener is null, the tap does
        // nothing.
        holder.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null) {
                    v.setTag(position);
                    clickListener.onClick(v);
                }
            }
        });

        // Every bind sets the divider one way or the other, so a view recycled from the last row
        // gets its divider back when reused higher up.
        if (position == (items.size() - 1)) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
