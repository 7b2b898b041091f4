/*
 * Shows a paged list of historical deals for a date range picked in TimeChooseQueryView. refresh
 * runs refreshBlocked, which lets the base list load only when the range is valid and within the
 * 100 limit; loadData then sends a GGTHistoryDealReq with the range, page size and queryKey.
 * buildQueryKey takes mDwc33 from the last row as the cursor for the next page. A "time" parameter
 * pins both ends of the range, and tapping a row opens a detail page through TradeFrameEntry.
 */
package com.elveza.android.trade.fragment.ggt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GGTHistoryDealAdapter;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.service.trade.bean.ggt.GGTHistoryDeal;
import com.elveza.service.trade.req.ggt.GGTHistoryDealReq;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import skin.lib.SkinManager;

public class GGTHistoryDealFragment extends TradeListBaseFragment<GGTHistoryDeal> {

    private TimeChooseQueryView timeChooseView;

    private ListHeadView headView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_histoty_deal;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with an empty list; rows arrive later through the base list's query
        // results.
        ArrayList<GGTHistoryDeal> queryList = new ArrayList<>();

        adapter = new GGTHistoryDealAdapter(mActivity, queryList);

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras name the detail fragment class to open and set LOGIN_TO_FRAME_PAGE.
                // putDetailExtras adds the row's data using the position held in the view tag.
                Bundle extras = new Bundle();
                extras.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", GGTDailyDealDetailFragment
                        .class.getName());
                extras.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                // The (int) cast needs the row's tag to be an Integer position.
                putDetailExtras(extras, (int) view.getTag());
                TradeFrameEntry entry = new TradeFrameEntry();
                entry.launch(mActivity, true, null, extras);
            }
        });
    }

    @Override
    protected void resetQuery() {
        super.resetQuery();
        // After the base reset, the column header is shown again.
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        queryHistoryDeal();
    }

    @Override
    protected String buildQueryKey(List<GGTHistoryDeal> resultList) {
        // 使用GGTHistoryDeal 的mDwc33作为queryKey的值
        String queryKey = null;
        // A null or empty page yields a null key. For a 20-row page the key is mDwc33 of the row
        // at index 19.
        if (resultList != null && resultList.size() > 0) {
            queryKey = resultList.get(resultList.size() - 1).mDwc33;
        }
        return queryKey;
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

        headView = (ListHeadView)rootView.findViewById(R.id.list_head_view);
        headView.showStringList(new String[] { "时间", "名称/代码", "价格/数量", "方向/金额" });
        headView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));

        // 按传入的时间设置查询区间
        String time = getParameter("time", "");
        if (!TextUtils.isEmpty(time)){
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = dateFormat.parse(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                timeChooseView.setStartTimeFromCalendar(calendar);
                timeChooseView.setEndTimeFromCalendar(calendar);
            } catch (Exception e) {

            }
        }
    }

    private void queryHistoryDeal() {
        // The three empty strings leave the extra filters blank. queryKey is whatever
        // buildQueryKey last produced for paging.
        GGTHistoryDealReq reqFunc = new GGTHistoryDealReq(timeChooseView.getStartTimeString(),
                timeChooseView.getEndTimeString(), "", "", "", getPageSize(), queryKey);
        TradeRequest request = reqFunc.buildRequest();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    @Override
    protected void resetListState() {
        super.resetListState();
    }

    @Override
    protected void refreshBlocked() {
        // Both checks are read up front; an invalid date is reported before the span limit.
        boolean isTimeLegal = timeChooseView.isTimeValid();
        boolean isPeriodBig = timeChooseView.isDatePeriodBig(100);
        if (isTimeLegal && !isPeriodBig) {
            super.refreshBlocked();
        } else {
            if (!isTimeLegal) {
                TradeUtils.showQueryDateError(mActivity);
            } else if (isPeriodBig) {
                TradeUtils.showDayLimitError(mActivity);
            }
            // A rejected query still ends the loading state and notifies, so the spinner does not
            // stay up.
            hideProgressAndNotify();
        }
    }

    @Override
    protected int getFunctionId() {
        return 5012;
    }

    @Override
    protected boolean isQueryEnabled() {
        // Always true, so the base list always treats this screen as queryable.
        return true;
    }
}
