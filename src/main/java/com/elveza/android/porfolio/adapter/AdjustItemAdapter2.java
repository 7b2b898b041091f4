/*
 * Binds each trade record of a portfolio into a recycler row through LayoutItemAdapter's
 * onFillItemView. The row shows the buy/sell badge, stock name and code, holdings, price and time.
 * Tapping a row toggles its adapter position in expandedPositions and rebinds, which shows or
 * hides the action bar. The action buttons open quotes or a trade screen. Whether the trade screen
 * is the portfolio's own or the follow-trade one depends on whether the signed-in user owns the
 * portfolio. setParams must run before binding so the ownership test and the trade routing have
 * their values.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.util.ArraySet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.VPfTradeActivity;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Set;

public class AdjustItemAdapter2 extends LayoutItemAdapter {
    /**
     * Holds adapter positions, not items. clearExpanded should be called when the data is
     * replaced, or the new item at the same index would open already expanded.
     */
    private final Set<Integer> expandedPositions = new ArraySet<>();

    private String portfolioId;
    private String groupCode;
    /** 当前组合的主uid */
    private String ownerUid;


    @Override
    public void onFillItemView(CachedViewHolder cachedViewHolder, Object item, int itemPosition) {
        // Every item given to this adapter must be a PfAdjustItem, or the cast throws
        // ClassCastException.
        PfAdjustItem adjustItem = (PfAdjustItem)item;
        bindAdjustItem(cachedViewHolder,adjustItem,itemPosition);
    }

    public void setParams(String groupCode,String portfolioId,String ownerUid){
        this.portfolioId = portfolioId;
        this.groupCode = groupCode;
        this.ownerUid = ownerUid;
    }
    public void clearExpanded() {
        expandedPositions.clear();
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.pf_item_adjust_list;
    }


    public void bindAdjustItem(CachedViewHolder holder, final PfAdjustItem item, final int pos){
        /** 隐藏分割线 */
        holder.findViewCached(R.id.v_divider).setVisibility(View.GONE);

        /** 买入卖出控制 */
        TextView tv_buy_icon = (TextView) holder.findViewCached(R.id.tv_buy_icon);
        /** 股票名称 */
        TextView tv_stock_name = (TextView) holder.findViewCached(R.id.tv_stock_name);
        /** 股票代码 */
        TextView tv_stock_code = (TextView) holder.findViewCached(R.id.tv_stock_code);
        /**	价格 */
        TextView tv_price = (TextView) holder.findViewCached(R.id.tv_price);
        /** 时间 */
        TextView tv_time = (TextView) holder.findViewCached(R.id.tv_time);
        TextView tv_hold1 = (TextView)holder.findViewCached(R.id.tv_hold1);
        TextView tv_hold2 = (TextView) holder.findViewCached(R.id.tv_hold2);
        /** 底部操作栏 */
        LinearLayout ll_operate = (LinearLayout)holder.findViewCached(R.id.ll_operate);
        /**	模拟买入 */
        final TextView tv_push_set = (TextView) holder.findViewCached(R.id.tv_push_set);
        /** 模拟卖出*/
        final TextView  tv_cancel_follow = (TextView) holder.findViewCached(R.id.tv_cancel_follow);
        /**	行情 */
        final TextView tv_markets = (TextView) holder.findViewCached(R.id.tv_markets);


        int riseColor, fallColor;
        riseColor = PfTextHelper.getRiseColor();
        fallColor = PfTextHelper.getFallColor();
        // When setParams has not run, ownerUid is null and equals returns false, so the row is
        // treated as another user's portfolio and shows the follow labels.
        final boolean isOwn = AccountManager.accountInfo.getUID().equals(ownerUid);
        tv_push_set.setText(isOwn ? "模拟买入" : "跟买");
        tv_cancel_follow.setText(isOwn ? "模拟卖出" : "跟卖");

        GradientDrawable tv_buy_icon_background = (GradientDrawable) tv_buy_icon.getBackground();
        // Both the long and the short buy/sell marks are accepted. Buy gets the rise colour and
        // sell the fall colour, on the badge and on both holding texts.
        if ("买入".equals(item.getMmbz()) || "买".equals(item.getMmbz())) {
            tv_buy_icon.setText("买");
            tv_buy_icon_background.setColor(riseColor);
            tv_hold1.setTextColor(riseColor);
            tv_hold2.setTextColor(riseColor);
        } else if ("卖出".equals(item.getMmbz()) || "卖".equals(item.getMmbz())) {
            tv_buy_icon.setText("卖");
            tv_buy_icon_background.setColor(fallColor);
            tv_hold1.setTextColor(fallColor);
            tv_hold2.setTextColor(fallColor);
        }

        tv_stock_name.setText(item.getStkName());
        final Context context = holder.getItemView().getContext();
        tv_hold1.setText(context.getString(R.string.pf_detail_hold, item.getHold1()));//持仓
        tv_hold2.setText(context.getString(R.string.pf_detail_hold, item.getHold2()));
        tv_price.setText(context.getString(R.string.pf_detail_price, item.getCjjg()));//成交价格
        try {
            String tzrq = item.getTzrq();
            String tzsj = item.getTzsj();
            // Month-day from tzrq characters 4–8 and hour:minute from tzsj characters 0–4, so
            // "YYYYMMDD" with "HHmm" shows "MM-DD  HH:mm". A short or null value gives "--".
            tv_time.setText(tzrq.substring(4, 6) + "-" + tzrq.substring(6, 8) + "  " + tzsj.substring(0, 2) + ":" + tzsj.substring(2, 4));
        } catch (Exception e) {
            tv_time.setText("--");
        }
        try {
            // The display code comes from the market code alone. A failure shows "--" rather than
            // breaking the bind.
            tv_stock_code.setText(StockMarketUtil.getDisplayCode(item.getStkMktCode()));
        } catch (Exception e) {
            tv_stock_code.setText("--");
        }

        // Visibility is set on every bind because the holder is reused across positions.
        ll_operate.setVisibility(expandedPositions.contains(pos) ? View.VISIBLE : View.GONE);

        tv_markets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开行情
                PfNavigator.openStockGuba(context, item.getStkMktCode(), item.getStkName());
            }
        });
        tv_push_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开交易
                openTrade(context,isOwn,true, item.getStkMktCode(), item.getStkName());
            }
        });
        tv_cancel_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开交易
                openTrade(context,isOwn,false, item.getStkMktCode(), item.getStkName());
            }
        });
        // pos is captured when the row is bound. The toggle uses that index, and
        // notifyDataSetChanged rebinds the rows so the action bar follows the set.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandedPositions.contains(pos)) {
                    expandedPositions.remove(pos);
                } else {
                    expandedPositions.add(pos);
                }
                notifyDataSetChanged();
            }
        });

    }

    /**
     * The owner goes to the portfolio's own trade screen, using portfolioId, groupCode and the buy
     * or sell tab. Anyone else goes to the follow trade flow, which checks login first.
     */
    private void openTrade(Context context, boolean isOwn,boolean isbuy,String stkMktCode,String stkName){
        if (isOwn) {
            PfNavigator.openVPfTrade(context, portfolioId, groupCode, stkMktCode, isbuy ? VPfTradeActivity.TAB_BUY : VPfTradeActivity.TAB_SELL);
        }else{//跟买/跟卖
            PfNavigator.openTradeWithLoginCheck(context, isbuy, stkMktCode, stkName);
        }
    }

}
