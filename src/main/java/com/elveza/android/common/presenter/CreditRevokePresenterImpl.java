package com.elveza.android.common.presenter;

import com.elveza.android.common.view.MGEntrustView;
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
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.MGDailyEntrust;
import com.elveza.service.trade.bean.MGDailyEntrustC;
import com.elveza.service.trade.bean.credit.CreditRevokeResult;
import com.elveza.service.trade.req.credit.CreditRevokeRequest;
import com.elveza.service.trade.request.builder.DailyEntrustRequestBuilder;
import com.elveza.service.trade.response2.CreditRevokeResponse;
import com.elveza.service.trade.response2.DailyEntrustResponse;
import com.elveza.service.trade.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用当日委托撤单 表现层: 撤单走 1202, 按委托编号查询委托走当日委托查询 1206
 */
public class CreditRevokePresenterImpl implements CreditRevokePresenter, HttpCallback {
    private MGEntrustView view;
    //撤单委托类
    private List<MGDailyEntrustC> entrusts;
    private final String tag = getClass().getSimpleName();
    //是否正在撤单
    private boolean revoking = false;
    //是否正在查询委托
    private boolean queryingEntrust = false;
    //最近查询的委托编号
    private String lastWtbh;

    /**
     * As the A-share presenter: with native trade on for this device, this instance is taken off
     * the connection's callbacks.
     */
    public CreditRevokePresenterImpl() {
        if (isConfigEnabled()) {
            TradeNetManager.getInstance().removeCallbackFromConnection(this);
        }
    }

    @Override
    public void setView(MGEntrustView view) {
        this.view = view;
    }

    @Override
    public void revokeEntrusts(List<MGDailyEntrustC> entrusts) {
        AppUtil.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showEmpty();
                }
            }
        });
        revoking = true;
        this.entrusts = entrusts;
        TradeRequest requestRevoke = new CreditRevokeRequest(entrusts).createPacket();
        TradeNetManager.getInstance().sendPacket(new TradeRequestTask(requestRevoke, 0, null), false, this);
    }

    /**
     * The credit entrust list (1206) holds no query by number: all of today's entrusts are asked
     * for and the one with this number is shown.
     */
    @Override
    public void queryEntrust(String wtbh) {
        AppUtil.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.hideEmpty();
                }
            }
        });
        queryingEntrust = true;
        lastWtbh = wtbh;
        TradeRequest requestEntrust = new DailyEntrustRequestBuilder("", 0, "").createPacket();
        TradeNetManager.getInstance().sendPacket(new TradeRequestTask(requestEntrust, 0, null), false, this);
    }

    @Override
    public void unregister() {//注销
        if (isConfigEnabled()) {
            TradeNetManager.getInstance().removeAllCallbacks(this);
        }
    }

    @Override
    public void refresh() {
        if (lastWtbh != null) {
            queryEntrust(lastWtbh);
        }
    }

    @Override
    public void showResults(final List<MGDailyEntrustC> svr) {
        AppUtil.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showEntrustList(svr, "");
                }
            }
        });
    }

    /**
     * For status 0 the revoke description, or the message when it is "-"; otherwise the message.
     */
    private String getResultMessage(CreditRevokeResponse response) {
        ArrayList<CreditRevokeResult> results = response.getRevokeResults();
        if (results == null || results.isEmpty() || results.get(0) == null) {
            return "";
        }
        CreditRevokeResult first = results.get(0);
        if (first.mStatus == 0 && !"-".equals(first.mCdsm)) {
            return first.mCdsm;
        }
        return first.mMessage;
    }

    private MGDailyEntrust findEntrust(List<MGDailyEntrust> list, String wtbh) {
        if (list != null && wtbh != null) {
            for (MGDailyEntrust entrust : list) {
                if (entrust != null && wtbh.equals(entrust.mWtbh)) {
                    return entrust;
                }
            }
        }
        return null;
    }

    @Override
    public void setView(Processor response) {//UI逻辑
        if (!(response instanceof TradeResponseParser)) {
            return;
        }
        TradeResponseParser ppacket = (TradeResponseParser) response;
        int msgId = ppacket.getHeader().getmMsgId();
        TradeLog.logDebug(tag, ppacket.getHeader().getmPkgSize() + ">>>>>>>" + msgId);
        if (msgId == CreditRevokeRequest.MSG_ID) {
            final CreditRevokeResponse revokeResponse = new CreditRevokeResponse(ppacket);
            final String message = getResultMessage(revokeResponse);
            final ArrayList<CreditRevokeResult> results = revokeResponse.getRevokeResults();
            final boolean failed = !revokeResponse.isSuccess() && !revokeResponse.isTimeout();
            final boolean revoked = results != null && !results.isEmpty() && results.get(0) != null
                    && results.get(0).mStatus == 0;
            AppUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (view == null) {
                        return;
                    }
                    if (failed) {
                        view.appendEntrustList(entrusts, message);
                    } else if (revoked) {
                        view.showRevokeList(results, entrusts, message);
                    } else {
                        view.showEntrustList(entrusts, message);
                    }
                }
            });
            revoking = false;
        } else if (msgId == DailyEntrustRequestBuilder.MSG_ID && queryingEntrust) {
            final DailyEntrustResponse entrustResponse = new DailyEntrustResponse(ppacket);
            final MGDailyEntrust entrust = findEntrust(entrustResponse.getList(), lastWtbh);
            AppUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (view == null) {
                        return;
                    }
                    if (!entrustResponse.isSuccess()) {
                        view.showListError(entrustResponse.getMessage());
                    } else if (entrust != null) {
                        view.showEntrustResult(entrust.mWtsl, entrust.mCjsl, entrust);
                    }
                }
            });
            queryingEntrust = false;
        }
    }

    @Override
    public void onError(final Exception exception, HttpHandler handler) {
        if (revoking) {
            AppUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.showEntrustList(entrusts, exception.getMessage());
                    }
                }
            });
            revoking = false;
        } else if (queryingEntrust) {
            AppUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.showListError(exception.getMessage());
                    }
                }
            });
        }
    }

    protected boolean isConfigEnabled() {
        return TradeGlobalConfigManager.getInstance().isNativeTrade(
                Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext())
                        .getBytes()));
    }

    @Override
    public boolean setView(Packet2 response) {
        return true;
    }
}
