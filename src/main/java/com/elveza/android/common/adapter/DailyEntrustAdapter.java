/*
 * Binds each day's order record into a row of three label/value tab columns with a revoke button,
 * and reports revoke requests to a single registered listener. Rows are recycled through a view
 * holder stored as the view's tag. Tab data and click listeners are rebuilt on every bind, so a
 * reused row never keeps another order's colours or callback.
 */
package com.elveza.android.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

public class DailyEntrustAdapter extends BaseTradeAdapter<DailyEntrustC> {

    private DailyEntrustListener listener;

    public DailyEntrustAdapter(Context context, List<DailyEntrustC> data) {
        super(context, data);
    }

    public void setEntrustListener(DailyEntrustListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DailyEntrustViewHolder holder;
        if (convertView == null) {
            holder = new DailyEntrustViewHolder();
            // The background drawable and the child lookups happen only when a row is first
            // inflated; recycled rows keep them.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_thunder_revoke, null);
            Drawable d = SkinManager.getSkinResources().getDrawable(R.drawable.selector_trade_cancelorder_list_item);
            convertView.setBackground(d);
            holder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            convertView.setTag(holder);
        } else {
            holder = (DailyEntrustViewHolder) convertView.getTag();
        }
        final DailyEntrustC entrust = items.get(position);

        String stockName = entrust.mZqmc;
        String stockCode = entrust.mZqdm;
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);
        String entrustType = entrust.mMmsm;
        String entrustPrice = TradePriceCalc.formatTo3Decimals(entrust.mWtjg);
        String entrustCount = entrust.mWtsl;
        String businessCount = entrust.mCjsl;

        // The columns pair name over code, order type over price, and ordered quantity over filled
        // quantity; the price is shown with three decimals.
        List<SimpleTabLayout.TabItem> tabItems = SimpleTabLayout.TabDataFactory.createTabItems(new String[]{stockName, entrustType, entrustCount}, new String[]{stockCode, entrustPrice, businessCount});
        // The order side sets the colour of the middle title: buy and sell get distinct skin
        // colours. Any other side keeps the default colour of the freshly created tab items, so no
        // colour carries over from a recycled row.
        if (bs == TradeRule.BS.B) {
            tabItems.get(1).titleTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_4);
        } else if (bs == TradeRule.BS.S) {
            tabItems.get(1).titleTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
        }
        tabItems.get(0).contentTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_16);
        holder.tabLayout.showData(tabItems);

        // Tapping anywhere on the row and tapping the button both lead to the same onRevoke call.
        // Both listeners capture this row's order, and when no listener is set a tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRevoke(entrust);
                }
            }
        });
        holder.revokeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRevoke(entrust);
                }
            }
        });

        return convertView;
    }

    public interface DailyEntrustListener {
        void onRevoke(DailyEntrustC entrust);
    }

    public class DailyEntrustViewHolder {
        public SimpleTabLayout tabLayout;
        public Button revokeButton;
    }

}
