/*
 * Shows the options history-entrust list under a four-column header. A query from the time picker
 * calls refresh(). refreshBlocked lets a load go ahead only for a valid range whose span passes
 * isDatePeriodBig(100). loadData then sends an OptionQueryRequest with the current user's
 * getYybdm() value, the picker's start and end strings in key09 and key10, a start position in
 * key11, and page size "20" in key12. Unlike the deal tab, no "time" argument presets the range.
 * Rows go to an OptionEntrustAdapter.
 */
package com.elveza.android.trade.fragment.options;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionEntrustAdapter;
import com.elveza.android.trade.socket.protocol.optionorder2.OptionQueryRequest;
import com.elveza.android.trade.socket.protocol.position.model.OptionOrderItem;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 期权-Tab-历史委托页面
 */
public class OptionsTabHistoryEntrustFragment extends OptionsListRequestFragment<OptionOrderItem> {

    /**
     * Found in initViewLastChance; it is read by every request and by refreshBlocked.
     */
    private TimeChooseQueryView timeChooseView;
    /**
     * Header row; resetQuery makes it visible again.
     */
    private ListHeadView listHeadView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_history_entrust;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        timeChooseView = (TimeChooseQueryView)rootView.findViewById(R.id.time_choose_view);
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                refresh();
            }
        });

        listHeadView = (ListHeadView)rootView.findViewById(R.id.list_head_view);
        // showStringList gives the four columns the default layout, with no column centred.
        listHeadView.showStringList(new String[]{"名称/时间", "委量/委价", "成交量/金额", "类型/状态"});
        listHeadView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
        listHeadView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));
    }

    @Override
    protected void initAdapter() {
        List<OptionOrderItem> list = new ArrayList<OptionOrderItem>();
        // The adapter starts empty; its size drives buildQueryKey.
        adapter = new OptionEntrustAdapter(mActivity,list);
    }

    @Override
    protected void resetQuery() {
        super.resetQuery();

        listHeadView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        requestHistoryEntrust();
    }

    @Override
    protected String buildQueryKey(List<OptionOrderItem> list) {
        if (list != null) {
            if (list.size() > 0) {
                // With 40 rows in the adapter the next key is "41"; an empty list restarts at "1",
                // and a null list gives null.
                return "" + (adapter.size() + 1);
            } else {
                return "1";
            }
        }
        return null;
    }

    @Override
    protected String getBottomText() {
        return mActivity.getResources().getString(R.string.query_list_bottom_history_entrust);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.tips_empty_history_entrust);
    }

    private void requestHistoryEntrust() {
        TypedDataMap params = new TypedDataMap();
        params.put2(OptionQueryRequest.keyHeader01, UserInfo.getInstance().getUser().getYybdm());
        params.put2(OptionQueryRequest.key02, "");
        params.put2(OptionQueryRequest.key03, "");
        params.put2(OptionQueryRequest.key04, "");
        params.put2(OptionQueryRequest.key05, "");
        params.put2(OptionQueryRequest.key06, "");
        params.put2(OptionQueryRequest.key07, "");
        params.put2(OptionQueryRequest.key08, "");
        // The range is taken from the picker at request time.
        params.put2(OptionQueryRequest.key09, timeChooseView.getStartTimeString());
        params.put2(OptionQueryRequest.key10, timeChooseView.getEndTimeString());
        // A null or empty queryKey asks for row "1".
        params.put2(OptionQueryRequest.key11, TextUtils.isEmpty(queryKey)?"1":queryKey);
        params.put2(OptionQueryRequest.key12, "20");
        // The tag is TAG + "-->" + getFunctionId(), which reads TAG-->30028, rather than
        // getRequestTag(). Rows are parsed as OptionQueryRequest.resultListType.
        requestList(new OptionQueryRequest(), TAG + "-->" + getFunctionId(), params, OptionQueryRequest.resultListType);
    }



    @Override
    protected void reloadData() {
        super.reloadData();
    }

    @Override
    protected void refreshBlocked() {
        // Both checks run before branching; when both fail, only the date error is shown because
        // the else-if is never reached.
        boolean isTimeValid = timeChooseView.isTimeValid();
        boolean isDivideDateNormal = !timeChooseView.isDatePeriodBig(100);

        if(isTimeValid && isDivideDateNormal) {
            super.refreshBlocked();
        } else {
            if(!isTimeValid) {
                TradeUtils.showQueryDateError(mActivity);
            } else if(!isDivideDateNormal) {
                TradeUtils.showDayLimitError(mActivity);
            }

            // Called on either failure, in place of super.refreshBlocked(), so no load is made.
            hideProgressAndNotify();
        }
    }

    @Override
    protected int getFunctionId() {
        // Fixed function id for this list; it also forms part of the request tag.
        return 30028;
    }

    @Override
    protected boolean isQueryEnabled() {
        return true;
    }
}
