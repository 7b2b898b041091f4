/*
 * Queries the current user's credit account state and drives a StatusView from the reply. start
 * sends the request through TradeNetManager with this instance as callback, but only when the
 * global config enables it for this device; replies arrive in setView(Processor) and failures in
 * onError. Both paths hand view updates to AppUtil2.post and read the view field only when the
 * runnable runs, so a null view is skipped. stop removes this instance's callbacks under the same
 * gate.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.common.view.StatusView;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.trade.base.HttpCallback;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.util.CryptoUtil;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.credit.CreditInfoRequest;
import com.elveza.service.trade.response2.CreditQueryInfo;

public class CreditInfoPresenter implements ViewPresenter, HttpCallback {
    private final String tag = this.getClass().getSimpleName();
    private StatusView view;

    public CreditInfoPresenter() {
        // Uses the same device gate as start and stop, evaluated afresh on each call.
        if (isCreditEnabled()) {
            TradeNetManager.getInstance().removeCallbackFromConnection(this);
        }
    }

    @Override
    public void setView(StatusView view) {
        this.view = view;
    }

    @Override
    public void stop() {
        if (isCreditEnabled()) {
            TradeNetManager.getInstance().removeAllCallbacks(this);
        }
    }

    @Override
    public void start() {
        // The request is built even when the gate is closed; only the send is skipped, and
        // onPageShow fires just before sending.
        TradeRequest fundReq = new CreditInfoRequest(TradeRule.BZ.RMB.name(), "",
                "", 0).build();
        TradeRequestTask reqTask = new TradeRequestTask(fundReq, 0, null);
        if (isCreditEnabled()) {
            if (view != null)
                view.onPageShow();
            TradeNetManager.getInstance().sendPacket(reqTask, false, this);
        }
    }

    /**
     * 根据全局配置判断当前设备是否启用该请求
     */
    protected boolean isCreditEnabled() {
        // The secure Android ID's bytes, Base64 encoded, are the key the config manager checks.
        return TradeGlobalConfigManager.getInstance()
                .isNativeTrade(
                        CryptoUtil.Base64Util.encode(
                                DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()).getBytes()));

    }

    @Override
    public void setView(Processor processor) {
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            TradeLog.logDebug(tag, parser.getHeader().getmPkgSize() + ">>>>>>>" + (int) parser.getHeader().getmMsgId());

            // Only replies with message id 1303 are parsed; any other reply is just logged.
            if (parser.getHeader().getmMsgId() == 1303) {
                // The reply is parsed before posting, so the runnable only reads the finished
                // CreditQueryInfo.
                final CreditQueryInfo info = new CreditQueryInfo(parser);
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            if (info.isSuccess()) {
                                // A user with credit opened is remembered locally before the page
                                // hides; a successful reply for any other user hides everything.
                                if (UserInfo.getInstance().isCurrentUserOpenCredit()) {
                                    TradeLocalManager.saveHasCreditAccountBefore(AppContextHolder.getContext(), true);
                                    view.onPageHide();
                                } else {
                                    view.hideAll();
                                }
                            } else {
                                // Timeouts get a warning and other failures a hint, both carrying
                                // the reply message.
                                if (info.isTimeout()) {
                                    view.showWarning2(info.getMessage());
                                } else {
                                    view.showHint(info.getMessage());
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean setView(Packet2 packet) {
        // Returns true for every packet without inspecting it.
        return true;
    }

    @Override
    public void onError(final Exception exception, HttpHandler handler) {
        // The flag is cleared at once, before the view update is posted.
        UserInfo.getInstance().getUser().setmHasQueryCreditInfo(false);
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showReason(exception.getMessage());
                }
            }
        });
    }
}
