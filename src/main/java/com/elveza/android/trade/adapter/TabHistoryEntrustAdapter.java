/*
 * Binds HistoryEntrust records to list rows, each shown as two four-column rows in a
 * SimpleTabLayout. getView recycles rows through a ViewHolder2 kept in the row's tag, formats
 * prices and the date or time column, colors the buy/sell cell and marks conditional orders with a
 * side label. Clicks are forwarded to the adapter's clickListener together with the row position.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.HistoryEntrust;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

/**
 * 功能：委托Adapter
 */
public class TabHistoryEntrustAdapter extends BaseTradeAdapter<HistoryEntrust>{

    /**
     * 时间参数(日期/时间)
     */
    private TimeParam timeParam = TimeParam.DATE;

    public TabHistoryEntrustAdapter(Context context, List<HistoryEntrust> items) {
        super(context, items);
    }


    public class ViewHolder2 {
        public SimpleTabLayout tabLayout;
        public View dividerLine;
        public TextView titleText;
        public FrameLayout conditionFrame;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder2 vh;
        if (v == null) {
            vh = new ViewHolder2();
            // The row is inflated with a null parent on first use. Later calls reuse convertView
            // and fetch its holder from the tag.
            v = LayoutInflater.from(context).inflate(R.layout.listview_item_condition, null);

            vh.tabLayout = (SimpleTabLayout) v.findViewById(R.id.simple_tab_layout);
            vh.dividerLine = v.findViewById(R.id.divider_line);
            vh.titleText = (TextView) v.findViewById(R.id.tv_trade_left);
            vh.conditionFrame = (FrameLayout) v.findViewById(R.id.fl_trade_left);
            v.setTag(vh);
        } else {
            vh = (ViewHolder2) v.getTag();
        }
        HistoryEntrust entrust = items.get(position);

        String mZqmc = entrust.mZqmc;
        String mWtjg = DecimalMath.roundScale(entrust.mWtjg, 3);
        String mWtsl = entrust.mWtsl;
        String mMmsm = entrust.mMmsm;
        // With DATE the column shows the normalized entrust date mWtrq. With TIME it shows mWtsj
        // formatted by formatTimeHms.
        String mWtrq = this.timeParam == TimeParam.DATE ? TradeUtils.normalizeDate(entrust.mWtrq) : TradeUtils.formatTimeHms(entrust.mWtsj);
        String mCjjg = DecimalMath.roundScale(entrust.mCjjg, 3); // 成交均价
        String mCjsl = entrust.mCjsl; // 成交数量
        String mWtzt = entrust.mWtzt; // 委托状态
        String mWtqd = entrust.mWtqd; // 委托渠道

        // The top row is name, price rounded to 3 decimals, quantity and buy/sell text. The bottom
        // row is date or time, average fill price, fill quantity and status. Index 3 below is the
        // buy/sell text cell.
        List<SimpleTabLayout.TabItem> tabItems = SimpleTabLayout.TabDataFactory.createTabItems(
                new String[]{mZqmc, mWtjg, mWtsl, mMmsm},
                new String[]{mWtrq, mCjjg, mCjsl, mWtzt});
        styleTabs(tabItems);

        // Only B and S recolor that cell; any other result leaves its color unchanged here.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);
        if(bs == TradeRule.BS.B){
            tabItems.get(3).titleTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
        } else if(bs == TradeRule.BS.S){
            tabItems.get(3).titleTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
        }
        vh.tabLayout.showData(tabItems);

        vh.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Here v is the tab layout, not the row, so its tag is overwritten with the
                    // position while the row's tag keeps the holder. clickListener is read at
                    // click time, so a listener set later still applies.
                    v.setTag(position);
                    clickListener.onClick(v);
                }
            }
        });

        // 委托渠道为“a”时是条件单,显示左侧标识
        if("a".equals(mWtqd)){
            vh.titleText.setText("条\n件\n单");
            vh.conditionFrame.setVisibility(View.VISIBLE);
        }else{
            // This branch is needed because a recycled row may still show the frame from an
            // earlier conditional order.
            vh.conditionFrame.setVisibility(View.INVISIBLE);
        }
        return v;
    }


    public void setTimeParam(TimeParam timeParam) {
        this.timeParam = timeParam;
    }

    public enum TimeParam{
        TIME, DATE;
    }
}
