package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.MGDailyEntrust;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 信用当日委托列表 (1206): name over code, entrust price over quantity, deal price over deal
 * amount, side over status; the side shows the credit trade type when the reply has one. A row tap
 * hands the entrust to the click listener (the screen offers to revoke it).
 */
public class EntrustListAdapter extends EntrustListAdapterBase<MGDailyEntrust> {

    private OnEntrustClickListener entrustClickListener;

    public EntrustListAdapter(Context context, List<MGDailyEntrust> items) {
        super(context, items);
    }

    public void setOnEntrustClickListener(OnEntrustClickListener listener) {
        this.entrustClickListener = listener;
    }

    public class EntrustHolder {
        SimpleTabLayout tabLayout;
        View dividerLine;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EntrustHolder holder;
        if (null == convertView) {
            holder = new EntrustHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_deal, null);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (EntrustHolder) convertView.getTag();
        }

        final MGDailyEntrust item = items.get(position);
        String side = TradeUtils.isNotEmptyAndNotDash(item.mXyjylx) ? item.mXyjylx : item.mMmsm;
        List<SimpleTabLayout.TabItem> tabs = SimpleTabLayout.TabDataFactory.createTabItems(
                new String[]{item.mZqmc, DecimalMath.roundScale(item.mWtjg, 3), DecimalMath.roundScale(item.mCjjg, 3), side},
                new String[]{item.mZqdm, item.mWtsl, DecimalMath.roundScale(item.mCjje, 3), item.mWtzt});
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
                if (entrustClickListener != null) {
                    entrustClickListener.onClick(item);
                }
            }
        });
        holder.dividerLine.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public interface OnEntrustClickListener {
        void onClick(MGDailyEntrust entrust);
    }
}
