/*
 * Shows the reference exchange rates for the selected day together with the remaining trading
 * balance of the "HG" and "S" markets. Each resume triggers the base class's rate query and then a
 * market-state query here, whose request object is kept so that only events for the latest request
 * are handled. Matching events are passed to a main-looper handler: code 0 carries the market list
 * and fills the balance views, and code 1 resets both balances to the default text. The four rate
 * views declared in the base class are bound here, and the base class fills them once rates
 * arrive.
 */
package com.elveza.android.trade.fragment.ggt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.DigitalFontHelper;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.F264Response;
import com.elveza.service.trade.bean.FPListResponse;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GGTExchangeRateAndRemainderFragment extends GGTExchangeRateBaseFragment {

    private EMTitleBarWithSubTitle titleBar;
    private TextView headDateView;
    private TextView settlementRateView;
    private TextView hsgtTopicView;

    /**
     * 参考汇率/结余
     */
    private TextView balanceTodayView;
    private TextView remainderHgtView;
    private TextView remainderJyztHgtView;
    private TextView remainderSgtView;
    private TextView remainderJyztSgtView;

    private EMRequest request;

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base onResume, so each resume sends both the exchange-rate query and this
        // balance query.
        loadBalances();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange_rate_and_remainder;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.title_bar);
        titleBar.setTitleText(R.string.ggt_exchange_rate_remainder);
        // 设置显示的用户昵称
        if (UserInfo.getInstance().isUserAvailable()) {
            // The subtitle shows the customer name masked by TradeSettings. Without a logged-in
            // user the main title is re-laid out centred in its parent instead.
            titleBar.setSubTitleText(
                    TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getKhmc()));
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleBar.getMainTitleCtv().setLayoutParams(layoutParams);
        }
        // 左上角
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // Only the left control is used, to close the hosting activity.
        titleBar.hiddenRightCtv();

        headDateView = (TextView) mRootView.findViewById(R.id.tvHeadDate);

        settlementRateView = (TextView) mRootView.findViewById(R.id.tvSettlementRate);
        settlementRateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("ggt.hlyecx.jshl", v).send();

                Bundle bundle = new Bundle();
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                        GGTSettlementRateFragment.class.getCanonicalName());
                TradeFrameEntry frameEntry = new TradeFrameEntry();
                frameEntry.launch(mActivity, true, null, bundle);
            }
        });

        // These four views are the base class's protected fields. They must be bound here or the
        // base class's null checks skip every rate update.
        buySgtView = (TextView) mRootView.findViewById(R.id.buy_sgt);
        DigitalFontHelper.applyDigitalFont(buySgtView);
        sellSgtView = (TextView) mRootView.findViewById(R.id.sell_sgt);
        DigitalFontHelper.applyDigitalFont(sellSgtView);
        buyHgtView = (TextView) mRootView.findViewById(R.id.buy_hgt);
        DigitalFontHelper.applyDigitalFont(buyHgtView);
        sellHgtView = (TextView) mRootView.findViewById(R.id.sell_hgt);
        DigitalFontHelper.applyDigitalFont(sellHgtView);


        balanceTodayView = (TextView) mRootView.findViewById(R.id.tv_ggt_balance_today);

        hsgtTopicView = (TextView) mRootView.findViewById(R.id.tv_hsgt_topic);
        // The topic entry is hidden, though its click handler is still wired.
        hsgtTopicView.setVisibility(View.GONE);
        hsgtTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("islogin", "1");
                // The fragment class to host is taken from whatever H5Host service the module
                // router returns, and its page opens in the trade frame with a refresh button
                // label.
                bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", ModuleRouter.getService(H5Host.class)
                        .getFragment().getClass()
                        .getCanonicalName());
                bundle.putString("url", "https://h5data.example/dc/hsgtn/index");
                bundle.putString("rightbtn", "刷新");

                TradeFrameEntry frameEntry = new TradeFrameEntry();
                frameEntry.launch(mActivity, true, null, bundle);
            }
        });

        remainderHgtView = (TextView) mRootView.findViewById(R.id.tvRemainderHgt);
        remainderJyztHgtView = (TextView) mRootView.findViewById(R.id.tvRemainderJyztHgt);
        remainderSgtView = (TextView) mRootView.findViewById(R.id.tvRemainderSgt);
        remainderJyztSgtView = (TextView) mRootView.findViewById(R.id.tvRemainderJyztSgt);
    }

    @Override
    protected void updateDateText(Calendar dayDate, String exchangeRate) {
        // With a date the header shows the formatted month and day. With a null date it shows the
        // passed string instead, which applyFirstRate passes as empty.
        headDateView.setText(dayDate != null ? StringResUtil.getFormattedString
                (R.string.ggt_reference_exchange_rate_today_format,
                        new SimpleDateFormat("MM月dd日").format(dayDate.getTime())) : exchangeRate);

        // The base class's updateDateText is not called, so rates are refreshed here directly.
        updateRatesForDate(dayDate);
    }

    private void loadBalances() {
        Map<String, Object> map = new HashMap<>();
        // An empty Market value is sent with the query. The reply is expected to cover both
        // markets, since the handler ignores lists with fewer than two entries.
        map.put("Market", "");
        // The returned request is stored so isPendingRequest can match later events to it. A newer
        // call replaces it, so replies to older requests are dropped.
        request = ((TradeApiImpl) TradeApiImpl.getInstance()).queryHkMarketState(TradeGlobalConfigManager.tradeGatewayUrl, map);
    }

    @Override
    public void onHandleTradeEvent(TradeEvent2 event) {
        if (event == null) {
            return;
        }
        // The null check must come before super, because the base handler reads event.type without
        // checking for null.
        super.onHandleTradeEvent(event);

        if (!isPendingRequest(event.requestId)) {
            return;
        }
        // Status -2 and -1 are handled the same way, by resetting both balances to the default
        // text.
        if (event.status == -2) {
            handler.obtainMessage(1).sendToTarget();
            return;
        }
        if (event.status == -1) {
            handler.obtainMessage(1).sendToTarget();
            return;
        }
        // Only type 144 events carry the market list here. A null response sends nothing, so the
        // views keep their current text.
        if (event.type == 144) {
            FPListResponse fpListResponse = (FPListResponse) event.data;
            if (fpListResponse != null) {
                handler.obtainMessage(0, fpListResponse.Data).sendToTarget();
            }
            return;
        }
    }

    private boolean isPendingRequest(int requestId) {
        // Before the first loadBalances no event can match.
        if (request == null) {
            return false;
        }
        return request.requestId == requestId;
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0: {
                    List<F264Response> list = (List<F264Response>) msg.obj;
                    // A list with fewer than two entries leaves all balance views unchanged.
                    if (list == null || list.size() < 2) {
                        break;
                    }
                    for (F264Response fp : list) {
                        if (fp == null) {
                            continue;
                        }
                        // Entries are matched by market code. Only the "HG" entry also sets the
                        // balance date from its Gxrq field, and entries with any other code are
                        // skipped.
                        if ("HG".equals(fp.Market)) {
                            remainderHgtView.setText(StringResUtil.getFormattedString(R.string
                                            .ggt_balance_format,
                                    formatBalance(fp.Syed)));
                            remainderJyztHgtView.setText(fp.Jyzt_ex);
                            Calendar tradeCalendar = Calendar.getInstance();
                            // parseDateMillis falls back to the current time when Gxrq is missing
                            // or malformed, so the label then shows today.
                            tradeCalendar.setTimeInMillis(parseDateMillis(fp.Gxrq));
                            balanceTodayView.setText(StringResUtil.getFormattedString(R.string
                                            .ggt_balance_today_format,
                                    new SimpleDateFormat("MM月dd日").format(tradeCalendar.getTime())));
                        } else if ("S".equals(fp.Market)) {
                            remainderSgtView.setText(StringResUtil.getFormattedString(R.string
                                            .ggt_balance_format,
                                    formatBalance(fp.Syed)));
                            remainderJyztSgtView.setText(fp.Jyzt_ex);
                        }
                    }
                }
                break;
                case 1: {
                    // Only the two balance amounts are reset. Status and date labels keep their
                    // earlier text.
                    remainderHgtView.setText(StringResUtil.getString3(R.string.ggt_balance_default));
                    remainderSgtView.setText(StringResUtil.getString3(R.string.ggt_balance_default));
                }
                break;
            }
        }
    };


    private String formatBalance(String balance) {
        String ret = "";
        if (!TextUtils.isEmpty(balance)) {
            // The raw balance is divided by 100000000 at two decimal places, so a raw value of
            // 150000000 is displayed as 1.50. Null or empty input yields an empty string.
            ret = DecimalMath.divide2(balance, "100000000", 2);
        }
        return ret;
    }
}
