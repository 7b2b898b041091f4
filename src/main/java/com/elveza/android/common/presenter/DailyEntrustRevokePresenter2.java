/*
 * Drives two trade actions: revoking a batch of same-day entrusts, and querying one entrust by its
 * number. Each action sends a request through the shared TradeNetManager with this object as the
 * callback, and the replies come back through setView(Processor) and onError. Before sending,
 * revokeEntrusts and queryEntrust set a busy flag and store their input. The response handler
 * picks the branch by message id (202 for revoke, 304 for query) and clears the matching flag,
 * while onError uses the flags to choose which error to show. Every view update is wrapped in a
 * runnable passed to AppUtil.post, and the runnable checks view for null when it runs.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.common.view.DailyEntrustView;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.trade.network.TradeNetManager;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.base.HttpCallback;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.util.Base64Util;
import com.elveza.service.trade.req.entrust.QueryEntrustRequest;
import com.elveza.service.trade.req.entrust.RevokeEntrustRequest;
import com.elveza.service.trade.response.entrust.Msg304Response;
import com.elveza.service.trade.response.entrust.RevokeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 当日委托 表现层
 */
public class DailyEntrustRevokePresenter2 implements
        DailyEntrustRevokePresenter, HttpCallback {
    /**
     * Can be null, either before setView is called or because it was never set, so each posted
     * runnable checks it at run time rather than when it is posted.
     */
    private DailyEntrustView      view;
    //撤单委托类
    private List<DailyEntrustC> entrusts;
    //打印日志
    private final String          tag             = getClass().getSimpleName();
    //是否正在撤单
    private boolean               revoking        = false;
    //是否正在查询委托
    private boolean               queryingEntrust = false;
    //最近查询的委托编号
    private String                lastWtbh;

    /**
     * The callback removal happens only when isConfigEnabled returns true; otherwise the
     * constructor has no effect.
     */
    public DailyEntrustRevokePresenter2() {
        if (isConfigEnabled()) {
            TradeNetManager.getInstance().removeCallbackFromConnection(this);
        }
    }

    @Override
    public void setView(DailyEntrustView view) {
        this.view = view;
    }

    /**
     * The revoke reply (message 202) or an error arrives later through setView(Processor) or
     * onError, and both of those read the entrusts field stored here.
     */
    @Override
    public void revokeEntrusts(List<DailyEntrustC> entrusts) {
        AppUtil.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showEmpty();
                }
            }
        });
        // The flag must be set before sendPacket so that a failure reported to onError takes the
        // revoke branch; it is cleared when the 202 reply arrives or in onError.
        revoking = true;
        // Stored by reference; every revoke outcome and the revoke error path show this same list
        // back to the view.
        this.entrusts = entrusts;
        //创建Request类
        TradeRequest requestRevoke = new RevokeEntrustRequest(
            entrusts).createPacket();
        //创建Task类
        TradeRequestTask requestTask = new TradeRequestTask(requestRevoke, 0,
            null);
        //发送
        TradeNetManager.getInstance().sendPacket(requestTask, false, this);
    }

    /**
     * The reply comes as message 304 in setView(Processor), which shows the first entrust returned
     * or the error message.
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
        // Set before sending so that onError can tell a failed query from a failed revoke; cleared
        // when the 304 reply arrives or in onError.
        queryingEntrust = true;
        // Kept so that refresh can repeat this query later with the same number.
        lastWtbh = wtbh;
        //创建Request类，请求304
        TradeRequest requestEntrust = new QueryEntrustRequest(
            wtbh).createPacket();
        //创建Task类
        TradeRequestTask requestTask = new TradeRequestTask(requestEntrust, 0,
            null);
        //发送
        TradeNetManager.getInstance().sendPacket(requestTask, false, this);
    }

    /**
     * Like the constructor, this acts only when isConfigEnabled is true; the view reference is
     * left unchanged.
     */
    @Override
    public void unregister() {//注销
        if (isConfigEnabled()) {
            TradeNetManager.getInstance().removeAllCallbacks(this);
        }
    }

    /**
     * Queries the last entrust number again.
     */
    @Override
    public void refresh() {
        // Stays null until queryEntrust is first called, so calling refresh before any query sends
        // nothing.
        if (lastWtbh != null) {
            queryEntrust(lastWtbh);
        }
    }

    /**
     * Shows the given list with an empty message, without sending any request.
     */
    @Override
    public void showResults(final List<DailyEntrustC> svr) {
        AppUtil.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showEntrustList(svr, "");
                }
            }
        });
    }

    //判断交易是否成功 返回True,则认为交易成功
    private boolean hasRevokeSuccess(RevokeResponse resp) {
        // Only the first result decides: for results with statuses [0, 5], this returns true. A
        // null response, a null or empty list, or a null first element all give false.
        if (resp != null
                && resp.getResults() != null
                && !resp.getResults().isEmpty()
                && resp.getResults().get(0) != null) {
            return resp.getResults().get(0).mStatus == 0;
        } else {
            return false;
        }
    }

    /**
     * A null response counts as not failed, so it falls through to hasRevokeSuccess, which also
     * returns false for null.
     */
    private boolean isResultFailed(RevokeResponse revokeResponse) {
        return revokeResponse != null && revokeResponse.isFailed();
    }

    /**
     * For a first result with mStatus 0, the message is mCdsm, unless that is "-", in which case
     * mMessage is used; any other status uses mMessage. If there is no usable first result, the
     * message is "".
     */
    private String getResultMessage(RevokeResponse revokeResponse) {
        String message = "";

        if (revokeResponse != null && revokeResponse.getResults() != null
                && !revokeResponse.getResults().isEmpty()
                && revokeResponse.getResults().get(0) != null) {
            if (revokeResponse.getResults().get(0).mStatus == 0) {
                message = revokeResponse.getResults().get(0).mCdsm;

                if ("-".equals(message)) {
                    message = revokeResponse.getResults().get(0).mMessage;
                }
            } else {
                message = revokeResponse.getResults().get(0).mMessage;
            }
        }
        return message;
    }

    /**
     * Acts as the response handler. Only message ids 202 and 304 are handled; other ids leave both
     * flags unchanged.
     */
    @Override
    public void setView(Processor response) {//UI逻辑
        if (response instanceof TradeResponseParser) {
            TradeResponseParser ppacket = (TradeResponseParser) response;
            TradeLog.logDebug(
                    tag,
                    ppacket.getHeader().getmPkgSize() + ">>>>>>>"
                            + ppacket.getHeader().getmMsgId());
            // The outcomes are checked in a fixed order: isFailed is tested first, so a failed
            // response is shown as a failure even if its first result has status 0.
            if (ppacket.getHeader().getmMsgId() == 202) {//202
                final RevokeResponse revokeResponse = new RevokeResponse(
                    ppacket);
                // On failure, the entrusts are appended to the view's list together with the
                // chosen result message.
                if (isResultFailed(revokeResponse)) {
                    AppUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                //显示撤单失败
                                view.appendEntrustList(entrusts,
                                        getResultMessage(revokeResponse));
                            }
                        }
                    });
                } else if (hasRevokeSuccess(revokeResponse)) {
                    // On success, the view gets the full result list, the revoked entrusts and the
                    // message taken from the first result.
                    AppUtil.post(new Runnable() {
                        @Override
                        public void run() { //撤销成功
                            if (view != null) {
                                ArrayList<RevokeResult> results = revokeResponse.getResults();//撤单结果类
                                view.showRevokeList(results, entrusts,
                                        getResultMessage(revokeResponse));
                            }
                        }
                    });
                } else {
                    // Covers a response that neither failed nor has status 0 in its first result;
                    // the entrusts are shown again with the message.
                    AppUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.showEntrustList(entrusts,
                                        getResultMessage(revokeResponse));
                            }
                        }
                    });
                }
                // Cleared right after the view update is posted, not after it runs; the runnables
                // read the entrusts field at run time.
                revoking = false;
            } else if (ppacket.getHeader().getmMsgId() == 304) { //304
                //返回请求该委托的结果
                final Msg304Response msg304 = new Msg304Response(
                    ppacket);
                // Only the first entrust returned is shown, with its mWtsl and mCjsl. A null or
                // empty list leaves the view unchanged.
                if (msg304.isSuccess()) {
                    AppUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                List<DailyEntrust> dailyEntrusts = msg304.getEntrusts();
                                if (dailyEntrusts != null
                                        && dailyEntrusts.size() >= 1) {
                                    view.showEntrustResult(
                                            dailyEntrusts.get(0).mWtsl,
                                            dailyEntrusts.get(0).mCjsl,
                                            dailyEntrusts.get(0));
                                }
                            }
                        }
                    });
                } else {
                    AppUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.showListError(msg304.getMessage());
                            }
                        }
                    });
                }
                // Cleared once the success or error update has been posted.
                queryingEntrust = false;
            }
        }
    }

    /**
     * If both flags are set, the revoke branch wins and only the revoking flag is cleared; if
     * neither is set, the error is ignored. The message passed on is the exception's getMessage,
     * which can be null.
     */
    @Override
    public void onError(final Exception exception, HttpHandler handler) {
        //发生异常
        if (revoking) {
            revoking = false;
            AppUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.showEntrustList(entrusts, exception.getMessage());
                    }
                }
            });
        } else if (queryingEntrust) {
            queryingEntrust = false;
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

    /**
     * Encodes the secure Android ID with Base64Util and asks TradeGlobalConfigManager whether
     * native trade applies to that value. The string's getBytes uses the platform default charset.
     */
    protected boolean isConfigEnabled() {
        return TradeGlobalConfigManager.getInstance().isNativeTrade(
            Base64Util.encode(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext())
                .getBytes()));
    }

    /**
     * Ignores the packet and always returns true.
     */
    @Override
    public boolean setView(Packet2 response) {
        return true;
    }
}
