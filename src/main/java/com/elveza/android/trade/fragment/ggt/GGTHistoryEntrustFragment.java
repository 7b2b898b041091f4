/*
 * Shows a paged list of historical entrusts for a date range chosen in TimeChooseQueryView.
 * refresh goes through the range check in refreshBlocked, then loadData sends a
 * GGTHistoryEntrustReq built from the range, queryKey and page size. buildQueryKey uses mDwc33 of
 * the last row as the next-page cursor. Tapping a row opens the entrust detail page through
 * TradeFrameEntry.
 */
package com.elveza.android.trade.fragment.ggt;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GGTHistoryEntrustAdapter;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.ggt.GGTHistoryEntrust;
import com.elveza.service.trade.req.ggt.GGTHistoryEntrustReq;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class GGTHistoryEntrustFragment extends TradeListBaseFragment<GGTHistoryEntrust> {

    private TimeChooseQueryView timeChooseView;

    private ListHeadView headView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_history_entrust;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        // Choosing a new range in the time view triggers refresh, which goes through the range
        // check in refreshBlocked.
        timeChooseView = (TimeChooseQueryView) rootView.findViewById(R.id.time_choose_view);
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                refresh();
            }
        });

        headView = (ListHeadView)rootView.findViewById(R.id.list_head_view);
        // Each header cell shows two stacked labels, matching the two-line layout of each column.
        headView.showStringList(new String[] { "股票/时间", "委价/均价", "委量/成交", "方向/状态" });
        headView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));
    }

    @Override
    protected void initAdapter() {
        // The adapter starts empty; the base list fills it from query results.
        ArrayList<GGTHistoryEntrust> queryList = new ArrayList<>();

        adapter = new GGTHistoryEntrustAdapter(mActivity, queryList);

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras name the entrust detail fragment and set LOGIN_TO_FRAME_PAGE.
                // putDetailExtras adds the row picked by the Integer position stored in the view
                // tag.
                Bundle extras = new Bundle();
                extras.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", GGTDailyEntrustDetailFragment
                        .class.getName());
                extras.putBoolean("LOGIN_TO_FRAME_PAGE", true);
                putDetailExtras(extras, (int) view.getTag());
                TradeFrameEntry entry = new TradeFrameEntry();
                entry.launch(mActivity, true, null, extras);
            }
        });
    }

    @Override
    protected void resetQuery() {
        // The header is made visible again after the base reset.
        super.resetQuery();
        headView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        queryHistoryEntrust();
    }

    @Override
    protected String buildQueryKey(List<GGTHistoryEntrust> resultList) {
        // 使用GGTHistoryEntrust 的 mDwc33作为queryKey的值
        String queryKey = null;
        // A null or empty page gives a null key. Otherwise the last row's mDwc33 becomes the
        // cursor, e.g. index 9 for a 10-row page.
        if (resultList != null && resultList.size() > 0) {
            queryKey = resultList.get(resultList.size() - 1).mDwc33;
        }
        return queryKey;
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.query_list_bottom_history_entrust);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.tips_empty_history_entrust);
    }

    private void queryHistoryEntrust() {
        TradeLog.logDebug(TAG, "updateHistoryEntrust start");

        // The argument order differs from the deal request: the blank filters come first and last,
        // and queryKey comes before the page size.
        GGTHistoryEntrustReq reqFunc = new GGTHistoryEntrustReq("", timeChooseView.getStartTimeString(),
                timeChooseView.getEndTimeString(), "", "", "", "", queryKey, getPageSize());

        TradeRequest request = reqFunc.buildRequest();
        sendRequest(new TradeRequestTask(request, 0, null, false));
        TradeLog.logDebug(TAG, "updateHistoryEntrust end");
    }

    @Override
    protected void resetListState() {
        // Only defers to the base reset.
        super.resetListState();
    }

    @Override
    protected void refreshBlocked() {
        // A query runs only when the dates are valid and the span is not over the 100 limit. The
        // invalid-date message takes priority, and hideProgressAndNotify ends the spinner on either
        // error.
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
            hideProgressAndNotify();
        }
    }

    @Override
    protected int getFunctionId() {
        return 5001;
    }

    @Override
    protected boolean isQueryEnabled() {
        // Always true, so queries are never disabled on this screen.
        return true;
    }
}
