/*
 * Maps a numeric trade message type code and its time string to a navigation target: a label, a
 * URL, whether login is needed, a skip type, a push skip type, an optional extras bundle and a
 * margin flag. The constructor stores type and time, reads a flag from the TradeConfig service,
 * then calls the overridable setupSkip. Subclasses extend the mapping by overriding setupSkip and
 * chaining to super first. The results are public fields read after construction, and a code with
 * no case leaves them at their defaults. Static helpers send a login-timeout local broadcast, read
 * and clear message lists kept in DataCache, shorten time labels and put non-null map entries.
 */
package com.elveza.android.message.messagecenetr.contents.request2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.bean.Message;
import com.elveza.storage.cache.DataCache;
import com.elveza.service.trade.common.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Computes the skip label, url, login requirement and skip types for a trade message.
 */
public class TradeMessageSkipper {
    /**
     * These defaults (empty strings, -1, null extras) stay unchanged for any type code that
     * matches no case, and for code 4 when its time is not today.
     */
    public String skipLabel = "";
    public String skipUrl = "";
    public int needLogin = -1;
    public int skipType = -1;
    /** push message skip type */
    public int pushSkipType = -1;
    /** margin trade flag */
    public boolean isMarginTrade = false;
    public Bundle extras = null;
    public String time;
    /** message type code */
    public int type;

    /**
     * The constructor always overwrites this initial true before setupSkip runs, so both the base
     * switch and subclass overrides see the final value.
     */
    protected boolean isCreditUser = true;

    public TradeMessageSkipper(int type, String time) {
        this.type = type;
        this.time = time;

        TradeConfig tradeService = ModuleRouter.getService(TradeConfig.class);
        // True only when the TradeConfig service is registered and its isDebugMode returns true;
        // if the service is missing, the flag is false.
        isCreditUser = (tradeService != null ? tradeService.isDebugMode() : false);

        // Called last, so type, time and isCreditUser are all set; being a virtual call, a
        // subclass override runs here, before that subclass's own field initializers.
        setupSkip(this.type, this.time);
    }

    protected void setupSkip(int type, String time) {
        // Cleared on every run; only codes 12–15 and 101–107 set it back to true.
        isMarginTrade = false;

        switch (type) {
            /** 交易记录 */
            case 1:
                skipLabel = "交易记录";
                // An empty time or today's time selects the day deals link, and any other time
                // selects the history link; the time itself also goes into extras under "time".
                if (TextUtils.isEmpty(time) || TradeUtils.isToday(time)) {
                    skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_daydeal");
                } else {
                    skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_histdeal");
                }
                needLogin = 1;
                skipType = 1;
                pushSkipType = 0;
                extras = new Bundle();
                extras.putString("time", time);
                break;

            case 11:
                skipLabel = "我要还款";
                needLogin = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.repaymentPath;
                break;
            case 12:
                skipLabel = "合约展期";
                needLogin = 1;
                skipType = 0;
                pushSkipType = 0;
                isMarginTrade = true;
                skipUrl = TradeGlobalConfigManager.contractRenewalPath;
                break;
            case 13:
                skipLabel = "了结合约";
                needLogin = 1;
                skipType = 0;
                isMarginTrade = true;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.financingContractDetailsPath;
                break;
            case 14:
                skipLabel = "了结合约";
                needLogin = 1;
                skipType = 0;
                isMarginTrade = true;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.borrowingContractDetailsPath;
                break;
            case 15:
                skipLabel = "提高维持担保比例";
                needLogin = 1;
                skipType = isCreditUser ? 1 : 0;
                pushSkipType = 0;
                isMarginTrade = true;
                // skipType mirrors isCreditUser here, so credit users get the configured credit
                // asset link and others get the global margin assets path.
                skipUrl = skipType != 0 ? TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_credit_xyzhasset") : TradeGlobalConfigManager.marginAssetsIndexPath;
                break;
            case 16:
                needLogin = 1;
                skipType = 1;
                pushSkipType = 1;
                break;
            case 41:
                skipLabel = "查看详情";
                needLogin = 1;
                skipType = 1;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.ipoBallotRecordUrl;
                break;
            case 42:
                skipLabel = "中签记录";
                needLogin = 1;
                skipType = 1;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.ipoBallotRecordUrl;
                break;
            case 3:
                skipLabel = "转账记录";
                // Only isToday decides here, with no empty check: a time of today opens the
                // transfer grid link with tab_position=2 appended, and any other time opens the
                // quicktrade scheme URL.
                if (TradeUtils.isToday(time)) {
                    skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("grid_transfer") + "&tab_position=2";
                } else {
                    skipUrl = "dfcft://quicktrade?tradeflag=bankStockTransferHistoryRecorder";
                }
                needLogin = 1;
                skipType = 1;
                pushSkipType = 0;
                extras = new Bundle();
                extras.putString("time", time);
                break;
            case 62:
            case 68:
            case 69:
                skipLabel = "修改密码";
                needLogin = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_changepassword");
                break;
            case 65:
                skipLabel = "身份证更新";
                needLogin = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.uploadResultPath;
                break;
            case 66:
                skipLabel = "银证转账";
                needLogin = 1;
                skipType = 1;
                pushSkipType = 0;
                // Same transfer grid link as case 3, but with tab_position=1.
                skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("grid_transfer") + "&tab_position=1";
                break;
            case 67:
                skipLabel = "查询预约";
                needLogin = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = "/SchroederFund/FundRevoke_App";
                break;
            case 4:
                // A non-empty time from a day other than today breaks out at once, leaving label,
                // URL and the skip types at their defaults; an empty time or today's time sets up
                // the subscription link.
                if (!TextUtils.isEmpty(time) && !TradeUtils.isToday(time)) {
                    break;
                }
                skipLabel = "立即申购";
                needLogin = 1;
                skipType = 1;
                pushSkipType = 0;
                skipUrl = TradeGlobalConfigManager.ipoIndexUrl;
                break;
            case 45:
                skipLabel = "我的申购";
                needLogin = 1;
                skipType = 0;
                pushSkipType = 0;
                skipUrl = "/IPO/SubscribeRecord_App";
                break;
            case 48:
                skipLabel = "新股消息";
                needLogin = 1;
                skipType = 0;
                pushSkipType = 1;
                break;

            /** 积分查询 */
            case 61:
                skipLabel = "查看积分";
                needLogin = 0;
                skipType = 0;
                // The URL is a fixed address followed by a query string built by
                // TradeJumpUtils.buildSignedQuery; login is not required, and extras carry
                // isjf=true.
                skipUrl = "http://203.0.113.10:8082/Account/LoginBySignature" + TradeJumpUtils.buildSignedQuery();
                extras = new Bundle();
                extras.putBoolean("isjf", true);
                pushSkipType = 1;
                break;

            case 64:
                skipLabel = "查看详情";
                needLogin = 0;
                skipType = 0;
                pushSkipType = 1;
                break;
            case 101:
                /** 融资融券交易记录 */
                skipLabel = "交易记录";
                needLogin = 1;

                // For codes 101–107, credit users get skipType 1 and a configured credit deal link
                // through applyCreditSkip, which also puts the time into extras. Other users get
                // skipType 0 and a fixed path.
                skipType = isCreditUser ? 1 : 0;
                pushSkipType = 0;
                isMarginTrade = true;
                if (isCreditUser) {
                    applyCreditSkip(time);
                } else {
                    if (TextUtils.isEmpty(time) || TradeUtils.isToday(time)) {
                        skipUrl = "/MarginSearch/Deal_App";
                    } else {
                        // Here aimdate is the message time turned from "yyyy-MM-dd HH:mm:ss" into
                        // "yyyyMMdd", keeping only the date digits.
                        skipUrl = "/MarginSearch/hisDeal_App?aimdate=" + TradeUtils.convertDate(time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("yyyyMMdd"));
                    }
                }
                break;
            case 102:
                skipLabel = "担保品买入";
                needLogin = 1;
                skipType = isCreditUser ? 1 : 0;
                pushSkipType = 0;
                isMarginTrade = true;
                if (isCreditUser) {
                    applyCreditSkip(time);
                } else {
                    skipUrl = "/MarginTrade/MarginBuy_App";
                }
                break;
            case 103:
                skipLabel = "担保品卖出";
                needLogin = 1;
                skipType = isCreditUser ? 1 : 0;
                pushSkipType = 0;
                isMarginTrade = true;
                if (isCreditUser) {
                    applyCreditSkip(time);
                } else {
                    skipUrl = "/MarginTrade/MarginSale_App";
                }
                break;
            case 104:
                skipLabel = "融资买入";
                needLogin = 1;
                skipType = isCreditUser ? 1 : 0;
                pushSkipType = 0;
                isMarginTrade = true;
                if (isCreditUser) {
                    applyCreditSkip(time);
                } else {
                    skipUrl = "/MarginTrade/RongBuy_App";
                }
                break;
            case 105:
                skipLabel = "融券卖出";
                needLogin = 1;
                skipType = isCreditUser ? 1 : 0;
                pushSkipType = 0;
                isMarginTrade = true;
                if (isCreditUser) {
                    applyCreditSkip(time);
                } else {
                    skipUrl = "/MarginTrade/RongSale_App";
                }
                break;
            case 106:
                skipLabel = "卖券还款";
                needLogin = 1;
                skipType = isCreditUser ? 1 : 0;
                pushSkipType = 0;
                isMarginTrade = true;
                if (isCreditUser) {
                    applyCreditSkip(time);
                } else {
                    skipUrl = "/MarginTrade/SellStockRepayment_App";
                }
                break;
            case 107:
                skipLabel = "买券还券";
                needLogin = 1;
                skipType = isCreditUser ? 1 : 0;
                pushSkipType = 0;
                isMarginTrade = true;
                if (isCreditUser) {
                    applyCreditSkip(time);
                } else {
                    skipUrl = "/MarginTrade/BuyStockForStock_App";
                }
                break;
            default:
                break;
        }

        // Logs the final field values after the switch; a subclass override logs again after its
        // own switch.
        TradeLog.logDebug("trade message", "type:" + type + ", skipStr:" + skipLabel + ", islogin:" + needLogin + ", skipType:" + skipType
                + ", pushMsgSkipType:" + pushSkipType + ", time:" + time + ", skipUrl:" + skipUrl);
    }

    /**
     * Null unless the matched case created a bundle (codes 1, 3 and 61, and the credit branch of
     * the margin codes).
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * Sends a local broadcast flagged istimeout=true with the current user's id under
     * login_funcid; any exception from building or sending it is printed and swallowed.
     */
    public static void sendTimeoutLoginBroadcast() {
        try {
            Intent outReceiver = new Intent("com.elveza.trade.login.outtime.fragment.action");
            outReceiver.putExtra("istimeout", true);
            outReceiver.putExtra("login_funcid", UserInfo.getInstance().getUser().getUserId());
            LocalBroadcastUtil.sendBroadcast(AppContextHolder.getContext(), outReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<Message> fetchMessages(String param) {
        String result = null;
        // Reads the list that TradeBaseFragment.writeData stored in the data cache under this key.
        DataCache dataCache;
        try {
            // If opening or reading the cache throws, result stays null and that null is handed to
            // JsonUtil2.fromJson below; the close step is also skipped then.
            dataCache = new DataCache(AppContextHolder.getContext());
            result = dataCache.get(param);
            if (!dataCache.isClosed()) {
                dataCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The TypeToken keeps the generic element type, so the JSON array is parsed into Message
        // objects rather than plain maps.
        return (List<Message>) JsonUtil2.fromJson(result, new TypeToken<ArrayList<Message>>() {
        }.getType());
    }

    /**
     * Removes the list stored under this key, so fetchMessages gives null until the next write.
     */
    public static void removeMessages(String param) {
        try {
            DataCache dataCache = new DataCache(AppContextHolder.getContext());
            // Clearing works by writing null under the same key; any failure is only printed.
            dataCache.put(param, null);
            if (!dataCache.isClosed()) {
                dataCache.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化时间 若是当天则显示 今天 若是当年则不显示当前年份 如2016-04-13 显示04-13
     */
    public static String formatTimeLabel(String time) {
        if (time == null) {
            // A null time gives an empty string rather than null.
            return "";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String todayStr = dateFormat.format(new Date());
        // Today's date is "yyyy-MM-dd", so its first four characters are the current year.
        String currentYearStr = todayStr.substring(0, 4);

        // The full-date prefix is checked first: a time beginning with today's date, then a space
        // and a clock time, becomes "今天" plus that clock time. Otherwise a time from this year
        // loses its year and the dash after it, and a time from any other year is returned
        // unchanged.
        if (time.startsWith(todayStr)) {
            time = time.replace(todayStr, "今天");
        } else if (time.startsWith(currentYearStr)) {
            time = time.replace(currentYearStr + "-", "");
        }

        return time;
    }

    public static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        // A null value is skipped, so any earlier entry under that key stays in the map.
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Private, so MarginMessageSkipper's own method of the same name does not replace it; base
     * cases always get the daydeal and histdeal links, with the time kept in a new extras bundle.
     */
    private void applyCreditSkip(String time) {
        if (TextUtils.isEmpty(time) || TradeUtils.isToday(time)) {
            skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_credit_daydeal");
        } else {
            skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_credit_histdeal");
        }
        extras = new Bundle();
        extras.putString("time", time);
    }
}
