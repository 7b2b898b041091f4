/*
 * Shows each entrust record as a three-item SimpleTabLayout row with a revoke button, and reports
 * revocation through ThunderRevokeListener. getView inflates and tags a holder once per row. It
 * then rebuilds the tab items and both click listeners on every bind, so a recycled row acts on
 * the item it now shows. A tap on either the row or the button passes the same item to onRevoke,
 * but only once setItemListener has provided a listener.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

public class ThunderRevokeAdapter extends BaseTradeAdapter<MGDailyEntrustC> {

    private ThunderRevokeListener listener;

    public ThunderRevokeAdapter(Context context, List<MGDailyEntrustC> items) {
        super(context, items);
    }

    public void setItemListener(ThunderRevokeListener listener) {
        this.listener = listener;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ThunderRevokeViewHolder holder;
        if (convertView == null) {
            holder = new ThunderRevokeViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.view_list_item_thunder_revoke, null);

            convertView.setBackground(SkinManager.getResources().getDrawable(
                    R.drawable.selector_trade_cancelorder_list_item));
            holder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
            holder.contentTabs = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);

            convertView.setTag(holder);
        } else {
            holder = (ThunderRevokeViewHolder) convertView.getTag();
        }

        // Position is used without a bounds check and must lie within items.
        final MGDailyEntrustC item = this.items.get(position);

        String zqmc = item.mZqmc;
        String zqdm = item.mZqdm;

        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(item.mMmlb);
        // The type text prefers mXyjylx, falling back to mMmsm when
        // TradeUtils.isNotEmptyAndNotDash rejects it.
        String wtlb = TradeUtils.isNotEmptyAndNotDash(item.mXyjylx) ? item.mXyjylx : item.mMmsm;

        // The price goes through TradePriceCalc.formatTo3Decimals rather than the
        // DecimalMath.roundScale call used by DailyRevokeAdapter.
        String wtjg = TradePriceCalc.formatTo3Decimals(item.mWtjg);
        String wtsl = item.mWtsl;
        String cjsl = item.mCjsl;

        List<SimpleTabLayout.TabItem> tabItemList = SimpleTabLayout.TabDataFactory.createTabItems(new String[]{zqmc,
                wtlb,
                wtsl},
                new String[]{zqdm,
                        wtjg,
                        cjsl});
        // The buy or sell color is set on the second item before styleTabs runs, so any
        // titleTextColor that styleTabs assigns would take its place. Rows that are neither buy
        // nor sell get no override.
        if (bs == TradeRule.BS.B) {
            tabItemList.get(1).titleTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_19_4);
        } else if (bs == TradeRule.BS.S) {
            tabItemList.get(1).titleTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_19_1);
        }
        styleTabs(tabItemList);
        holder.contentTabs.showData(tabItemList);
        // Both listeners capture item and are replaced on each bind. The listener field is read at
        // click time, so one set later still takes effect.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ThunderRevokeAdapter.this.listener != null) {
                    ThunderRevokeAdapter.this.listener.onRevoke(item);
                }
            }
        });
        // 撤单按钮
        holder.revokeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ThunderRevokeAdapter.this.listener != null) {
                    ThunderRevokeAdapter.this.listener.onRevoke(item);
                }
            }
        });
        return convertView;
    }

    public interface ThunderRevokeListener {
        void onRevoke(MGDailyEntrustC item);
    }

    public class ThunderRevokeViewHolder {

        public SimpleTabLayout contentTabs;
        public Button revokeButton;
    }
}
