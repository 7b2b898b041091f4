/*
 * Shows the options history-deal list. The time picker sets a date range, refreshBlocked checks
 * that range, and loadData sends a paged OptionRequest carrying the current user's getYybdm()
 * value, the start and end time strings, a start position and a page size of 20.
 * initViewLastChance must run before any load, because requestHistoryDeal and refreshBlocked read
 * timeChooseView and resetQuery reads listHeadView. An optional "time" argument in "yyyy-MM-dd
 * HH:mm:ss" form pins both ends of the range to that moment. Rows are shown through an
 * OptionExpireAdapter.
 */
package com.elveza.android.trade.fragment.options;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.OptionExpireAdapter;
import com.elveza.android.trade.socket.protocol.option5.OptionRequest;
import com.elveza.android.trade.socket.protocol.option5.model.OrderRecord;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.service.trade.common.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 期权-Tab-历史成交页面
 */
public class OptionsTabHistoryDealFragment extends OptionsListRequestFragment<OrderRecord> {

    /**
     * Found in initViewLastChance; it supplies the range for each request and the two checks in
     * refreshBlocked.
     */
    private TimeChooseQueryView timeChooseView;
    /**
     * Three-column header; resetQuery makes it visible again.
     */
    private ListHeadView listHeadView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_histoty_deal;
    }

    @Override
    protected void initAdapter() {
        List<OrderRecord> list = new ArrayList<OrderRecord>();
        // The adapter starts empty; buildQueryKey reads its size to work out the next start
        // position.
        adapter = new OptionExpireAdapter(mActivity,list);
    }

    @Override
    protected void resetQuery() {
        super.resetQuery();

        // This runs after the base reset, so the header ends up visible whatever that reset did to
        // it.
        listHeadView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        requestHistoryDeal();
    }

    @Override
    protected String buildQueryKey(List<OrderRecord> list) {
        // Next start position: a null list gives null and an empty list gives "1". Otherwise it is
        // adapter.size() + 1, so with 20 rows in the adapter at this point the key is "21".
        if (list != null) {
            if (list.size() > 0) {
                return "" + (adapter.size() + 1);
            } else {
                return "1";
            }
        }
        return null;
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

        timeChooseView = (TimeChooseQueryView)rootView.findViewById(R.id.time_choose_view);
        timeChooseView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {
            @Override
            public void onQuery() {
                // A query from the picker reloads the list through refresh().
                refresh();
            }
        });

        listHeadView = (ListHeadView)rootView.findViewById(R.id.list_head_view);
        List<ListHeadView.HeadItem> headerList = ListHeadView.ItemFactory
                .fromStrings(new String[]{"名称/时间", "价格/数量", "类型/金额"});
        // Only the middle price/quantity column is centred; the other two keep the factory's
        // gravity.
        headerList.get(1).gravity = Gravity.CENTER;
        listHeadView.show(headerList);
        listHeadView.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
        listHeadView.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_16));

        // The empty default means no preset, and the picker keeps its own range.
        String time = getParameter("time","");
        if (!TextUtils.isEmpty(time)) {
            try {
                // The text must match this pattern exactly; a ParseException is ignored and the
                // picker range stays as it was. Start and end both take the same Calendar, so the
                // range covers only the moment given.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(time);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                timeChooseView.setStartTimeFromCalendar(calendar);
                timeChooseView.setEndTimeFromCalendar(calendar);
            } catch (ParseException e) {
                // IGNORE
            }
        }
    }

    private void requestHistoryDeal() {
        TypedDataMap params = new TypedDataMap();
        params.put2(OptionRequest.optionKey01, UserInfo.getInstance().getUser().getYybdm());
        params.put2(OptionRequest.optionKey02, "");
        params.put2(OptionRequest.optionKey03, "");
        params.put2(OptionRequest.optionKey04, "");
        params.put2(OptionRequest.optionKey05, "");
        params.put2(OptionRequest.optionKey06, "");
        params.put2(OptionRequest.optionKey07, "");
        params.put2(OptionRequest.optionKey08, "");
        params.put2(OptionRequest.optionKey09, "");
        // The range is read from the picker at request time, so changes made since the last query
        // apply to the next load.
        params.put2(OptionRequest.optionKey10, timeChooseView.getStartTimeString());
        params.put2(OptionRequest.optionKey11, timeChooseView.getEndTimeString());
        // A null or empty queryKey falls back to "1", the first row; optionKey13 asks for 20 rows.
        params.put2(OptionRequest.optionKey12, TextUtils.isEmpty(queryKey)?"1":queryKey);
        params.put2(OptionRequest.optionKey13, "20");

        // The request is tagged with getRequestTag(), and rows are parsed with
        // OptionRequest.resultSchema.
        requestList(new OptionRequest(), getRequestTag(), params, OptionRequest.resultSchema);

    }


    @Override
    protected void reloadData() {
        super.reloadData();
    }

    /**
     * The query runs only when the dates are valid and the span passes isDatePeriodBig(100). If
     * both checks fail, only the date error is shown. A rejected query still calls hideProgressAndNotify
     * instead of loading.
     */
    @Override
    protected void refreshBlocked() {
        boolean isTimeValid = timeChooseView.isTimeValid();
        // isDatePeriodBig(100) returning true means the span fails, so this flag holds its
        // negation.
        boolean isDivideDateNormal = !timeChooseView.isDatePeriodBig(100);

        if(isTimeValid && isDivideDateNormal) {
            super.refreshBlocked();
        } else {
            if(!isTimeValid) {
                TradeUtils.showQueryDateError(mActivity);
            } else if(!isDivideDateNormal) {
                TradeUtils.showDayLimitError(mActivity);
            }

            hideProgressAndNotify();
        }
    }

    @Override
    protected int getFunctionId() {
        // Fixed function id for this list; the entrust tab uses 30028.
        return 30029;
    }

    @Override
    protected boolean isQueryEnabled() {
        // Always true, so the query path is enabled for this tab.
        return true;
    }
}
