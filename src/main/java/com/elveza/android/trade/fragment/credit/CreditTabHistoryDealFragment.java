package com.elveza.android.trade.fragment.credit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.elveza.service.trade.bean.MGHistoryDeal;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.req.credit.CreditHistoryDealRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 融资融券历史成交: paged list (1210) over the chosen date range. Tapping a row opens
 * CreditHistoryDealDetailFragment. CreditTradeEntrustFragment hands it a "time" parameter
 * (yyyy-MM-dd HH:mm:ss) that opens the range on that day.
 */
public class CreditTabHistoryDealFragment extends TradeListBaseFragment<MGHistoryDeal> {

    private TimeChooseQueryView timeChooseView;
    private ListHeadView headView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_histoty_deal;
    }

    @Override
    protected void initAdapter() {
        List<MGHistoryDeal> list = new ArrayList<MGHistoryDeal>();
        adapter = new HistoryDealAdapter(mActivity, list);
        adapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                        CreditHistoryDealDetailFragment.class.getName());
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
        headView.showStringList(new String[] {"时间", "名称/代码", "价格/数量", "方向/金额" });
        headView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));
        headView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_16));

        // Text that does not parse leaves the chooser's own range.
        String param = getParameter("time", "");
        if (!TextUtils.isEmpty(param)) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(param));
                timeChooseView.setStartTimeFromCalendar(calendar);
                timeChooseView.setEndTimeFromCalendar(calendar);
            } catch (ParseException e) {
            }
        }
    }

    @Override
    protected void resetQuery() {
        super.resetQuery();
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        requestHistoryDeals();
    }

    private void requestHistoryDeals() {
        TradeRequest request = new CreditHistoryDealRequest(timeChooseView.getStartTimeString(),
                timeChooseView.getEndTimeString(), queryKey, getPageSize()).build();
        sendRequest(new TradeRequestTask(request, 0, null));
    }

    @Override
    protected String buildQueryKey(List<MGHistoryDeal> list) {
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
        return StringResUtil.getString3(R.string.query_list_bottom_history_deal);
    }

    @Override
    protected String getEmptyTips() {
        return StringResUtil.getString3(R.string.tips_empty_history_deal);
    }

    @Override
    protected int getFunctionId() {
        return 1210;
    }

    /**
     * Rows as in HistoryDealAdapter (date over time, name over code, price over amount, side over
     * total); the side shows the credit trade type when the reply has one.
     */
    static class HistoryDealAdapter extends BaseTradeAdapter<MGHistoryDeal> {

        HistoryDealAdapter(Context context, List<MGHistoryDeal> items) {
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

            MGHistoryDeal item = items.get(position);
            String side = TradeUtils.isNotEmptyAndNotDash(item.mXyjylx) ? item.mXyjylx : item.mMmsm;
            List<SimpleTabLayout.TabItem> tabs = SimpleTabLayout.TabDataFactory.createTabItems(
                    new String[]{TradeUtils.normalizeDate(item.mCjrq), item.mZqmc, DecimalMath.roundScale(item.mCjjg, 3), side},
                    new String[]{TradeUtils.formatTimeHms(item.mCjsj), item.mZqdm, item.mCjsl, DecimalMath.roundScale(item.mCjje, 3)});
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
