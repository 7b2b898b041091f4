package com.elveza.android.trade.fragment.credit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.BaseTradeAdapter;
import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.MGHistoryEntrust;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.credit.CreditHistoryEntrustRequest;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 融资融券历史委托: paged list (1209) over the chosen date range. Tapping a row opens
 * CreditHistoryEntrustDetailFragment.
 */
public class CreditTabHistoryEntrustFragment extends TradeListBaseFragment<MGHistoryEntrust> {

    private TimeChooseQueryView timeChooseView;
    private ListHeadView headView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_history_entrust;
    }

    @Override
    protected void initAdapter() {
        List<MGHistoryEntrust> list = new ArrayList<MGHistoryEntrust>();
        adapter = new HistoryEntrustAdapter(mActivity, list);
        adapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                        CreditHistoryEntrustDetailFragment.class.getName());
                bundle.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                // The adapter puts the row position in the clicked view's tag.
                putDetailExtras(bundle, (Integer) v.getTag());
                CreditTradeFragment openTrade = new CreditTradeFragment();
                openTrade.launch(mActivity, true, null, bundle);
            }
        });
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        timeChooseView = (TimeChooseQueryView) rootView.findViewById(R.id.time_choose_view);
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {

            @Override
            public void onQuery() {
                refresh();
            }
        });

        headView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        headView.showStringList(new String[] {"股票/日期", "委价/均价", "委量/成交", "方向/状态" });
        headView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));
        headView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));
    }

    @Override
    protected void resetQuery() {
        super.resetQuery();
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        requestHistoryEntrusts();
    }

    private void requestHistoryEntrusts() {
        TradeRequest request = new CreditHistoryEntrustRequest(timeChooseView.getStartTimeString(),
                timeChooseView.getEndTimeString(), queryKey, getPageSize()).build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    @Override
    protected String buildQueryKey(List<MGHistoryEntrust> list) {
        // The last row's mDwc is the key for the next page.
        if (list != null && list.size() > 0) {
            return list.get(list.size() - 1).mDwc;
        }
        return null;
    }

    @Override
    protected void refreshBlocked() {
        boolean isTimeValid = timeChooseView.isTimeValid();
        boolean isDayLimit = timeChooseView.isDatePeriodBig(100);
        if (isTimeValid && !isDayLimit) {
            super.refreshBlocked();
        } else {
            if (!isTimeValid) {
                TradeUtils.showQueryDateError(mActivity);
            } else {
                TradeUtils.showDayLimitError(mActivity);
            }
            hideProgressAndNotify();
        }
    }

    @Override
    protected boolean isQueryEnabled() {
        return true;
    }

    @Override
    protected String getBottomText() {
        return StringResUtil.getString3(R.string.query_list_bottom_history_entrust);
    }

    @Override
    protected String getEmptyTips() {
        return StringResUtil.getString3(R.string.tips_empty_history_entrust);
    }

    @Override
    protected int getFunctionId() {
        return 1209;
    }

    /**
     * Rows as in TabHistoryEntrustAdapter (name over date, entrust price over average deal price,
     * entrust amount over deal amount, side over status); the side shows the credit trade type
     * when the reply has one.
     */
    static class HistoryEntrustAdapter extends BaseTradeAdapter<MGHistoryEntrust> {

        HistoryEntrustAdapter(Context context, List<MGHistoryEntrust> items) {
            super(context, items);
        }

        class ViewHolder {
            SimpleTabLayout tabLayout;
            View dividerLine;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_deal, null);
                holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
                holder.dividerLine = convertView.findViewById(R.id.divider_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MGHistoryEntrust item = items.get(position);
            String side = TradeUtils.isNotEmptyAndNotDash(item.mXyjylx) ? item.mXyjylx : item.mMmsm;
            List<SimpleTabLayout.TabItem> tabs = SimpleTabLayout.TabDataFactory.createTabItems(
                    new String[]{item.mZqmc, DecimalMath.roundScale(item.mWtjg, 3), item.mWtsl, side},
                    new String[]{TradeUtils.normalizeDate(item.mWtrq), DecimalMath.roundScale(item.mCjjg, 3), item.mCjsl, item.mWtzt});
            styleTabs(tabs);
            TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(item.mMmlb);
            if (bs == TradeRule.BS.B) {
                tabs.get(3).titleTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_20);
            } else if (bs == TradeRule.BS.S) {
                tabs.get(3).titleTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_19_1);
            }
            holder.tabLayout.showData(tabs);
            holder.tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        view.setTag(position);
                        clickListener.onClick(view);
                    }
                }
            });
            holder.dividerLine.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }
}
