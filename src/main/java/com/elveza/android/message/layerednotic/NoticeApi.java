/*
 * Builds the request parameters for layered notices and sends them: requestNotices asks the
 * notice-get URL from the global config for one window type, and sendNoticeClick reports a click
 * both by HTTP post to the notice-post URL and as a finance TCP job. Both paths tag requests with
 * the user id from getUserId2, which picks its account source from the static
 * NoticeUtils.marketType, so that field must already hold the current market when these run.
 */
package com.elveza.android.message.layerednotic;

import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.finance.tcp.jobs.FinanceJobBuilder;
import com.elveza.android.trade.finance.tcp.protocol.function.FP_userClickNotice;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.common.UserInfo;

import java.util.HashMap;

/**
 * API类
 */
public class NoticeApi {

    /**
     * 获取窗口更多数据
     *
     * @param type 窗口类型（与接口实参对应）
     */
    public static void requestNotices(int type) {
        TradeLog.logDebug("Notic: ", "send Notic Get ==> type:" + type);
        HashMap<String, Object> urlparams = new HashMap<>();
        urlparams.put("type", type);
        urlparams.put("platForm", 4);
        urlparams.put("version", AppUtil2.getVersionName());
        // userId may be an empty string when no account is available; getUserId2 never returns
        // null.
        urlparams.put("userId", NoticeApi.getUserId2());
        TradeApiImpl.getInstance().requestNotic(type, TradeGlobalConfigManager.getInstance().noticeGetUrl, urlparams);


    }

    /**
     * 发送点点击数据到服务器
     *
     * @param type      窗口类型（与接口实参对应）
     * @param clickType 点击位置（与接口实参对应）
     * @param eid       ID（与接口实参对应）
     */
    public static void sendNoticeClick(int type, int clickType, long eid, boolean isCheckBoxClick) {
        TradeLog.logDebug("Notic: ", "send Notic Post ==> type:" + type + ", clickType:" + clickType + ", euid:" + eid + ", isCheckBoxClick:" + isCheckBoxClick);

        HashMap<String, Object> params = new HashMap<>();
        String clickTypeStr = String.valueOf(clickType);
        // A checkbox click appends the marker 3 to the HTTP clickType, e.g. clickType 1 is sent as
        // "1,3"; the TCP report below still gets the bare value.
        if (isCheckBoxClick) {
            clickTypeStr = clickType + "," + "3";
        }
        params.put("eid", eid);
        params.put("clickType", clickTypeStr);
        params.put("userId", NoticeApi.getUserId2());
        params.put("type", type);
        params.put("platForm", 4);
        params.put("version", AppUtil2.getVersionName());

        TradeApiImpl.getInstance().requestPostClick(TradeGlobalConfigManager.getInstance().noticePostUrl, params);

        // Runs right after the HTTP post is issued and does not depend on its outcome.
        sendClickToTcp(clickType, eid);

    }


    /**
     * Fills an FP_userClickNotice request with the click, the notice id and the session and
     * credential fields of the current UserInfo user, then builds and starts a finance job whose
     * success and failure callbacks only log.
     */
    private static void sendClickToTcp(int clickType, long eid) {
        FP_userClickNotice.Request request = new FP_userClickNotice.Request();

        request.eid = String.valueOf(eid);
        request.clickType = String.valueOf(clickType);
        request.fundId = getUserId2();
        request.sessionId = UserInfo.getInstance().getUser().getSessionId();
        request.User_id = UserInfo.getInstance().getUser().getUserId();
        request.Jymm = UserInfo.getInstance().getUser().getPassword();
        request.Yybdm = UserInfo.getInstance().getUser().getYybdm();
        request.Yjxx = UserInfo.getInstance().getUser().getHardwareinfo();
        request.Sjhm = UserInfo.getInstance().getUser().getMobile();

        FinanceJobBuilder.create(FP_userClickNotice.INSTANCE, "FP_userClickNotice").setRequestParam(request).setSuccessCallback(new JobCallback2() {
            @Override
            public void run(Job job) {
                TradeLog.logDebug("NoticApi", "sendNoticeClickToTcp  onSuccess");
            }
        }).setFailCallback(new JobCallback2() {
            @Override
            public void run(Job job) {
                TradeLog.logDebug("NoticApi", "sendNoticeClickToTcp  fail");
            }
        }).build().start();
    }

    /**
     * Returns the account id for the current market: the UserInfo user id for A and CREDIT, the HK
     * account manager's HsUserId for HK. Any exception is printed and swallowed, and a missing or
     * null id becomes an empty string, so callers always get a non-null value.
     */
    public static String getUserId2() {
        String userIdValue = "";

        try {
            if (NoticeUtils.marketType == NoticeUtils.MarketType.A || NoticeUtils.marketType == NoticeUtils.MarketType.CREDIT) {
                /**   * 普通交易资金账号   */
                UserInfo userInfo = UserInfo.getInstance();
                if (userInfo.isUserAvailable() && userInfo != null && userInfo.getUser() != null) {
                    userIdValue = UserInfo.getInstance().getUser().getUserId();
                }
            } else if (NoticeUtils.marketType == NoticeUtils.MarketType.HK) {
                if (HkTradeAccountManager.getInstance().isUserAvailable()) {
                    userIdValue = HkTradeAccountManager.getInstance().getUser().getHsUserId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userIdValue == null) {
            userIdValue = "";
        }
        return userIdValue;
    }
}
