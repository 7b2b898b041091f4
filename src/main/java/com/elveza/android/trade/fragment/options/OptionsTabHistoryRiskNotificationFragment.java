/*
 * Lists historical options risk notifications for a date range set with the time picker, which can
 * be preset from a "time" argument in "yyyy-MM-dd HH:mm:ss" form. loadData sends an
 * OptionsHistoryRiskProtocol through requestWithCallback. The callback turns the result into a
 * list and hands it to onListResponse, using an empty list when nothing comes back. refreshBlocked
 * admits only a valid range whose span passes isDatePeriodBig(100). Tapping a row opens a detail
 * page through OptionsTradeFragment, passing a converted copy of the tapped item in a Bundle.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.RiskNotificationAdapter;
import com.elveza.android.trade.socket.protocol.tp30038.OptionsHistoryRiskProtocol;
import com.elveza.android.trade.socket.protocol.tp30038.dto.OptionsHistoryRiskNotification;
import com.elveza.android.trade.ui.entry.options.OptionsTradeFragment;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.service.trade.common.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 期权-Tab-风险通知-->历史风险通知
 */
public class OptionsTabHistoryRiskNotificationFragment extends OptionsListRequestFragment<OptionsHistoryRiskNotification> {

    /**
     * Found in initViewLastChance; it supplies the range to requests and to refreshBlocked.
     */
    private TimeChooseQueryView timeChooseView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_risk_notification;
    }

    @Override
    protected void initAdapter() {
        List<OptionsHistoryRiskNotification> list = new ArrayList<>();
        adapter = new RiskNotificationAdapter(mActivity, list);

        ((RiskNotificationAdapter)adapter).setItemListener(new RiskNotificationAdapter.OnRiskNotificationClickListener() {
            @Override
            public void onRiskNotificationClick(OptionsHistoryRiskNotification item) {
                // A null item does nothing.
                if(item != null) {
                    Bundle bundle = new Bundle();
                    // The Bundle carries this uri, whose tradeflag names the detail fragment, and
                    // the item converted by convertToToadyRiskNotification under
                    // "bundle_key_options_risk_notification".
                    bundle.putString("uri", "dfcft://optionstrade?tradeflag=OptionsRiskNotificationDetailFragment");
                    bundle.putSerializable("bundle_key_options_risk_notification",
                            item.convertToToadyRiskNotification());
                    new OptionsTradeFragment().launch(mActivity, true, null, bundle);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        requestRiskNotifications();
    }

    @Override
    protected String buildQueryKey(List<OptionsHistoryRiskNotification> list) {
        // Next start position: null gives null, an empty list gives "1", and 20 rows already in
        // the adapter give "21".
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
        return mActivity.getResources().getString(R.string.options_query_list_bottom_History_risk_notification);
    }

    @Override
    protected String getEmptyTips() {
        return mActivity.getResources().getString(R.string.options_tips_empty_history_risk_notification);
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

        // The empty default skips the preset.
        String startTimeStr = getParameter("time","");
        if (!TextUtils.isEmpty(startTimeStr)) {
            try {
                // A string that fails to parse is ignored and the picker keeps its range.
                // Otherwise both ends are set from one Calendar, so the range is that single
                // moment.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = sdf.parse(startTimeStr);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                timeChooseView.setStartTimeFromCalendar(calendar);
                timeChooseView.setEndTimeFromCalendar(calendar);
            } catch (ParseException e) {
                // IGNORE
            }
        }
    }

    private void requestRiskNotifications() {
        TypedDataMap params = new TypedDataMap();
        // Only three fields carry values: bdzqdm holds the user's getYybdm(), khxm holds the start
        // string and lxdh holds the end string; the rest are sent empty.
        params.put2(OptionsHistoryRiskProtocol.bdzqdm, UserInfo.getInstance().getUser().getYybdm());
        params.put2(OptionsHistoryRiskProtocol.dzyx, "");
        params.put2(OptionsHistoryRiskProtocol.khxm, timeChooseView.getStartTimeString());
        params.put2(OptionsHistoryRiskProtocol.lxdh, timeChooseView.getEndTimeString());
        params.put2(OptionsHistoryRiskProtocol.tzph, "");
        params.put2(OptionsHistoryRiskProtocol.hbdm, "");
        params.put2(OptionsHistoryRiskProtocol.jybk, "");
        params.put2(OptionsHistoryRiskProtocol.jyzh, "");
        params.put2(OptionsHistoryRiskProtocol.yddh, "");
        params.put2(OptionsHistoryRiskProtocol.hybm, "");
        params.put2(OptionsHistoryRiskProtocol.fkbz, "");
        params.put2(OptionsHistoryRiskProtocol.tzlx, "");
        // recordCount is put as the int 20, not as a string.
        params.put2(OptionsHistoryRiskProtocol.recordCount, 20);
        requestWithCallback(new OptionsHistoryRiskProtocol(), getRequestTag(), params, new JobCallback2() {
            @Override
            public void run(Job job) {
                // logSuccess runs before the result is checked, so it is logged even when the
                // result is null.
                logSuccess();
                TypedDataMap data = job.getResult();
                // A null result and a missing notifications entry both become an empty list, so
                // onListResponse never receives null and a null response clears the rows.
                List<OptionsHistoryRiskNotification> list = data != null ?
                        data.get(OptionsHistoryRiskProtocol.notifications) : null;
                if (list == null) {
                    list = new ArrayList<>();
                }
                onListResponse(list);
            }
        });
    }

    /**
     * Same gate as the other history tabs: valid dates and a span passing isDatePeriodBig(100).
     * Otherwise one error is shown, with the date error first, and hideProgressAndNotify is called.
     */
    @Override
    protected void refreshBlocked() {
        boolean isTimeValid = timeChooseView.isTimeValid();
        // The flag is true when isDatePeriodBig(100) returns false.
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
    protected void onListResponse(List<OptionsHistoryRiskNotification> list) {
        // Passes the list straight to the base handler.
        super.onListResponse(list);
    }

    @Override
    protected int getFunctionId() {
        // Fixed function id for this list.
        return 30038;
    }

    @Override
    protected boolean isQueryEnabled() {
        return true;
    }
}
