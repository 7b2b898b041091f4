/*
 * Shows the history assignment list for a date range picked in a TimeChooseQueryView, using
 * request 30031 through OptionsListRequestFragment.requestList. The query button calls refresh.
 * refreshBlocked rejects an invalid range, or one that isDatePeriodBig(100) flags, before the base
 * refresh runs. queryHistoryAssign sends the chosen start and end dates with queryType "0",
 * queryCount 0 and empty reserved fields. Rows are read from resultList, and the last row's field1
 * is the next paging key.
 */
package com.elveza.android.trade.fragment.options;

import android.view.View;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionQueryAdapter;
import com.elveza.android.trade.socket.protocol.option.order.OptionRequest;
import com.elveza.android.trade.socket.protocol.option.order.item.OptionOrderItem;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 期权行权-历史交割单
 *
 */
public class OptionsExerciseRightsTabHistoryAssignFragment extends OptionsListRequestFragment<OptionOrderItem> {

    /**
     * Source of the start and end date strings and of the range checks used in refreshBlocked.
     */
    private TimeChooseQueryView timeChooseView;
    private ListHeadView headView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_history_entrust;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        timeChooseView = (TimeChooseQueryView) rootView.findViewById(R.id.time_choose_view);
        // The view's query button reruns the list through refresh.
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                refresh();
            }
        });

        headView = rootView.findViewById(R.id.list_head_view);
        // The header is built as four items from the string array, then colored from the current
        // skin before being shown.
        List<ListHeadView.HeadItem> headItems = ListHeadView.ItemFactory.fromStrings(new String[]{"", "", "", ""});
        headView.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_6));
        headView.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_16));
        headView.show(headItems);
    }

    @Override
    protected void initAdapter() {
        adapter = new OptionQueryAdapter(mActivity, new ArrayList<OptionOrderItem>());
    }

    @Override
    protected void resetQuery() {
        // Calls the base reset first, then makes the header visible again.
        super.resetQuery();
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        queryHistoryAssign();
    }

    @Override
    protected String buildQueryKey(List<OptionOrderItem> t) {
        // A null or empty page gives a null key.
        if (null != t && t.size() > 0) {
            OptionOrderItem optionOrderItem = t.get(t.size() - 1);
            // field1 is keyK echoed back: the request's last text field (eighthReserved), the position string.
            return optionOrderItem.field1;
        }
        return null;
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.option_query_list_bottom_history_assign);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.option_tips_empty_history_assign);
    }

    /**
     * Each call reads the dates fresh from timeChooseView, so a changed range takes effect on the
     * next load. requestList is given OptionRequest.resultList as the key for the returned rows.
     */
    private void queryHistoryAssign() {
        TypedDataMap requestParams = new TypedDataMap();

        requestParams.put2(OptionRequest.branchCode, UserInfo.getInstance().getUser().getYybdm());
        requestParams.put2(OptionRequest.queryType, "0");
        requestParams.put2(OptionRequest.firstReserved, "");
        requestParams.put2(OptionRequest.secondReserved, "");
        requestParams.put2(OptionRequest.thirdReserved, "");
        requestParams.put2(OptionRequest.fourthReserved, "");
        requestParams.put2(OptionRequest.fifthReserved, "");
        requestParams.put2(OptionRequest.sixthReserved, "");
        requestParams.put2(OptionRequest.seventhReserved, "");
        requestParams.put2(OptionRequest.eighthReserved, "");
        requestParams.put2(OptionRequest.queryCount, 0);
        requestParams.put2(OptionRequest.startDate, timeChooseView.getStartTimeString());
        requestParams.put2(OptionRequest.endDate, timeChooseView.getEndTimeString());

        requestList(new OptionRequest(), getRequestTag(), requestParams, OptionRequest.resultList);
    }

    @Override
    protected void resetListState() {
        super.resetListState();
    }

    @Override
    protected void refreshBlocked() {
        // The range is checked for validity before length, so an invalid range shows only the date
        // error. In both error cases the progress is hidden and no query runs. Only a valid range
        // that isDatePeriodBig(100) does not flag reaches the base refresh.
        boolean timeValid = timeChooseView.isTimeValid();
        boolean limited = timeChooseView.isDatePeriodBig(100);
        if (!timeValid || limited) {
            if (!timeValid) {
                TradeUtils.showQueryDateError(mActivity);
            } else if (limited) {
                TradeUtils.showDayLimitError(mActivity);
            }
            hideProgressAndNotify();
        } else {
            super.refreshBlocked();
        }

    }

    @Override
    protected int getFunctionId() {
        // Function number for this query, 30031, reported to the base class.
        return 30031;
    }

    @Override
    protected boolean isQueryEnabled() {
        return false;
    }
}
