/*
 * Renders each daily entrust record as a SimpleTabLayout row built from two parallel four-string
 * arrays, with a revoke button, and reports revocation through a RevokeListener. getView inflates
 * and tags a RevokeViewHolder once per row. It then rebuilds the tab items and click listeners on
 * every bind, so a recycled row always acts on the item it now shows. Tapping either the row or
 * its button hands the same item to onRevoke, and nothing happens until setItemListener has
 * supplied a listener.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

public class DailyRevokeAdapter extends BaseTradeAdapter<MGDailyEntrustC> {

    /**
     * Read at click time rather than at bind time, so a listener set after rows are shown still
     * receives their clicks.
     */
    private RevokeListener listener;

    public void setItemListener(RevokeListener listener){
        this.listener = listener;
    }

    public DailyRevokeAdapter(Context context, List<MGDailyEntrustC> items){
        super(context,items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RevokeViewHolder holder ;
        if(convertView == null){
            holder = new RevokeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_revoke,null);

            //行背景
            convertView.setBackground(SkinManager.getResources().getDrawable(R.drawable.selector_trade_cancelorder_list_item));
            //撤单按钮
            holder.revokeButton = (Button)convertView.findViewById(R.id.btn_revoke);
            //信息
            holder.contentTabs = (SimpleTabLayout)convertView.findViewById(R.id.simple_tab_layout);
            //divider
            holder.divider = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        }else{
            holder = (RevokeViewHolder)convertView.getTag();
        }


       //setView
        final MGDailyEntrustC item = items.get(position);

        // The item above is fetched without a bounds check, so position must lie within items. Its
        // mMmlb decides the color applied to the fourth tab item below.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(item.mMmlb);

        String zqmc = item.mZqmc;
        String wtjg = DecimalMath.roundScale(item.mWtjg, 3);
        String wtsl = item.mWtsl;
        // The type column prefers mXyjylx and falls back to mMmsm when
        // TradeUtils.isNotEmptyAndNotDash rejects it.
        String wtlb = TradeUtils.isNotEmptyAndNotDash(item.mXyjylx) ? item.mXyjylx
                : item.mMmsm;
        String wtsj = TradeUtils.formatMacAddress(item.mWtsj);
        String cjjg = DecimalMath.roundScale(item.mCjjg, 3);
        String cjsl = item.mCjsl;
        String wtzt = item.mWtzt;

        List<SimpleTabLayout.TabItem> tabItemList = SimpleTabLayout.TabDataFactory.createTabItems(new String[]{zqmc,
                                                                                                wtjg,
                                                                                                wtsl,
                                                                                                wtlb},
                                                                                                new String[]{wtsj,
                                                                                                cjjg,
                                                                                                cjsl,
                                                                                                wtzt});
        // Styling runs before the color override below. For buy and sell rows, the fourth item's
        // titleTextColor is therefore replaced after styleTabs, while other rows keep whatever
        // styleTabs left.
        styleTabs(tabItemList);
        if ( bs== TradeRule.BS.B){
            tabItemList.get(3).titleTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_20);
        }else if(bs == TradeRule.BS.S){
            tabItemList.get(3).titleTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_19_1);
        }

        holder.contentTabs.showData(tabItemList);
        // Both listeners are recreated on every bind because they capture item. A listener kept
        // from a recycled row would revoke the item that row showed before.
        holder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onRevoke(item);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onRevoke(item);
                }
            }
        });

        // The divider is hidden only on the last row and set back to visible otherwise, since a
        // recycled row may arrive with it hidden. With five items, only position 4 loses its
        // divider.
        if(position == items.size()-1)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);
        return convertView;
    }

    public class RevokeViewHolder{
        public Button revokeButton;
        public SimpleTabLayout contentTabs;
        public View divider;
    }

    public interface RevokeListener{
        public void onRevoke(MGDailyEntrustC item);
    }

}
