/*
 * Shows the user's historical deals for a chosen date range and opens a detail page for a tapped
 * row. initViewLastChance makes a query from the TimeChooseQueryView trigger refresh, and can seed
 * both ends of the range from a "time" parameter. refreshBlocked checks that range before the base
 * refresh is allowed to run. loadData sends a function 308 request built from the picker's start
 * and end strings, the inherited queryKey and the current user id. buildQueryKey takes its key
 * from the last row loaded.
 */
package com.elveza.android.trade.fragment;

import com.elveza.service.trade.common.UserInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.HistoryDealAdapter;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.service.trade.bean.HistoryDeal;
import com.elveza.service.trade.req.query.HistoryDealRequestBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 历史成交 (成交查询)
 * 
 */
public class TradeTabHistoryDealFragment extends TradeListBaseFragment<HistoryDeal> {

    private TimeChooseQueryView timeChooseView;
    private ListHeadView headView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_histoty_deal;
    }

    @Override
    protected void initAdapter() {
        ArrayList<HistoryDeal> deals = new ArrayList<HistoryDeal>();
        adapter = new HistoryDealAdapter(mActivity, deals);
        adapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                extras.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeHistoryDealDetailFragment.class.getName());
                extras.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                // The cast assumes the adapter stored the row's Integer index as the view's tag;
                // that index goes to putDetailExtras before the trade frame opens
                // TradeHistoryDealDetailFragment.
                putDetailExtras(extras, (Integer) view.getTag());
                TradeFrameEntry entry = new TradeFrameEntry();
                entry.launch(mActivity, true, null, extras);
            }
        });
    }

    @Override
    protected void resetQuery() {
        super.resetQuery();
        // The header is shown again after the base reset, so the column titles are present for
        // every new query.
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        requestHistoryDeals();
    }

    @Override
    protected String buildQueryKey(List<HistoryDeal> list) {
        // The key is the last row's mDwc, e.g. with 20 rows loaded it comes from index 19; a null
        // or empty list yields null.
        if (list != null && list.size() > 0) {
            HistoryDeal lastDeal = list.get(list.size() - 1);
            return lastDeal.mDwc;
        } else {
            return null;
        }
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.query_list_bottom_history_deal);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.tips_empty_history_deal);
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

        // An optional "time" parameter in yyyy-MM-dd HH:mm:ss form narrows the range by setting
        // the same calendar as both start and end; an unparseable value is ignored and the picker
        // keeps its own range.
        String param = getParameter("time", "");
        if (!TextUtils.isEmpty(param)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d = format.parse(param);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d);
                timeChooseView.setStartTimeFromCalendar(calendar);
                timeChooseView.setEndTimeFromCalendar(calendar);
            } catch (ParseException e) {

            }
        }
    }

    private void requestHistoryDeals() {
        // Only the range strings, queryKey and user id carry values; the six trailing arguments
        // are passed empty.
        TradeRequest request = new HistoryDealRequestBuilder(timeChooseView.getStartTimeString(),
                timeChooseView.getEndTimeString(), queryKey, UserInfo.getInstance().getUser().getUserId(), "", "", "", "", "", "").build();
        TradeRequestTask task = new TradeRequestTask(request, 0, null);
        sendRequest(task);
    }

    @Override
    protected int getFunctionId() {
        return 308;
    }

    @Override
    protected void resetListState() {
        super.resetListState();
    }

    /**
     * Blocks the refresh when the date range is invalid or the period check with limit 100 trips.
     * An invalid range is reported first, and both error paths call hideProgressAndNotify instead of the
     * base refresh, so no request is sent.
     */
    @Override
    protected void refreshBlocked() {
        boolean isTimeValid = timeChooseView.isTimeValid();
        boolean isDayLimit = timeChooseView.isDatePeriodBig(100);

        if (isTimeValid && !isDayLimit) {
            super.refreshBlocked();
        } else {
            if (!isTimeValid) {
                TradeUtils.showQueryDateError(mActivity);
            } else if (isDayLimit) {
                TradeUtils.showDayLimitError(mActivity);
            }
            hideProgressAndNotify();
        }
    }

    @Override
    protected boolean isQueryEnabled() {
        return true;
    }
}
