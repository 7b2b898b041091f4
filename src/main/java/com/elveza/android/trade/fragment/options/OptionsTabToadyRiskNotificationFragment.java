/*
 * Shows the current day's options risk notifications as a list and opens a detail screen when one
 * is tapped. loadData builds a function 30037 request: it sends the logged-in user's getYybdm
 * value, fills every other field with an empty string and sets version 0. The callback turns the
 * response into a list and passes it to onListResponse. Layout, empty-list text and footer text
 * come from resources through the overridden getters.
 */
package com.elveza.android.trade.fragment.options;

import android.os.Bundle;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.RiskNotificationAdapter2;
import com.elveza.android.trade.socket.protocol.tp30037.OptionsTodayRiskProtocol;
import com.elveza.android.trade.socket.protocol.tp30037.dto.OptionsTodayRiskNotification;
import com.elveza.android.trade.ui.entry.options.OptionsTradeFragment;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 期权今日风险提示：列表界面
 */

public class OptionsTabToadyRiskNotificationFragment extends OptionsListRequestFragment<OptionsTodayRiskNotification> {

    @Override
    protected int getLayoutId(){
        return  R.layout.fragment_today_risk_notification;
    }

    @Override
    protected void initAdapter() {
        ArrayList<OptionsTodayRiskNotification> dataList = new ArrayList<>();
        // The adapter starts with an empty list; rows appear only after a response arrives.
        adapter = new RiskNotificationAdapter2(mActivity,dataList);
        ((RiskNotificationAdapter2)adapter).setItemListener(new RiskNotificationAdapter2.OnRiskClickListener() {
            @Override
            public void onRiskClick(OptionsTodayRiskNotification riskNotification) {
                // A null item does nothing, so no detail screen opens without data to show.
                if (riskNotification != null) {
                    Bundle bundle = new Bundle();
                    // The uri's tradeflag names the detail fragment, and the tapped notification
                    // is put in the same bundle under the key that screen receives.
                    bundle.putString("uri", "dfcft://optionstrade?tradeflag=OptionsRiskNotificationDetailFragment");
                    bundle.putSerializable("bundle_key_options_risk_notification",riskNotification);
                    new OptionsTradeFragment().launch(mActivity,true,null,bundle);
                }
            }
        });
    }

    @Override
    protected String getEmptyTips(){
        return  mActivity.getResources().getString(R.string.options_tips_empty_today_risk_notification);
    }

    @Override
    protected int getFunctionId(){
        // 30037 is the same number as the protocol package, so this list and
        // OptionsTodayRiskProtocol refer to the same function.
        return 30037;
    }

    /**
     * 查询请求
     */
    @Override
    protected void loadData() {
        requestRiskNotifications();
    }

    private void requestRiskNotifications(){
        TypedDataMap requestMap = new TypedDataMap();

        // Only the request sequence key carries a real value; the fields below are sent as empty
        // strings, and the version as 0.
        requestMap.put2(OptionsTodayRiskProtocol.requestSeqKey,
                UserInfo.getInstance().getUser().getYybdm());
        requestMap.put2(OptionsTodayRiskProtocol.requestTypeKey,"");
        requestMap.put2(OptionsTodayRiskProtocol.tzph,"");
        requestMap.put2(OptionsTodayRiskProtocol.hbdm, "");
        requestMap.put2(OptionsTodayRiskProtocol.jybk, "");
        requestMap.put2(OptionsTodayRiskProtocol.jyzh, "");
        requestMap.put2(OptionsTodayRiskProtocol.hybm, "");
        requestMap.put2(OptionsTodayRiskProtocol.bdzqdm, "");
        requestMap.put2(OptionsTodayRiskProtocol.fkbz, "");
        requestMap.put2(OptionsTodayRiskProtocol.responseFlagKey, "");
        requestMap.put2(OptionsTodayRiskProtocol.versionKey, 0);

        requestWithCallback(new OptionsTodayRiskProtocol(), getRequestTag(), requestMap,
                new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The success log runs before the response is checked, so an empty or null
                        // result is still logged as a success.
                        logSuccess();
                        TypedDataMap responseMap = job.getResponseData();

                        // A null response map or a missing list becomes an empty list, so
                        // onListResponse always receives a non-null list.
                        List<OptionsTodayRiskNotification> riskList = responseMap != null ? responseMap.get(OptionsTodayRiskProtocol.riskListKey) : null;
                        if (riskList == null) {
                            riskList = new ArrayList<>();
                        }
                        onListResponse(riskList);
                    }
                });
    }

    @Override
    protected String getBottomText(){
        return mActivity.getResources().getString(R.string.options_query_list_bottom_today_risk_notification);
    }
}
