/*
 * Static helpers over the fingerprint and gesture unlock settings and the quick-login flags of
 * local and HK accounts. Turning off either unlock method clears every account's quick login only
 * when the other method is off too. The has* queries pass straight through to the local user store
 * or the HK account manager.
 */
package com.elveza.android.common.util;

import android.content.Context;

import com.elveza.android.tradefp.helper.FingerprintGestureHelper;
import com.elveza.android.util.TradeLog;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.common.UserInfo;

/**
 * 所有快速登录判断类
 */
public class LoginSettingUtil {

    /**
     * Durations in milliseconds: 600000 (10 min), 1800000 (30 min), 7200000 (2 h), 14400000 (4 h)
     * and 21600000 (6 h).
     */
    private static final int[] quickLoginTimeouts = {10 * 60 * 1000, 30 * 60 * 1000, 2 * 60 * 60 * 1000, 4 * 60 * 60 * 1000, 6 * 60 * 60 * 1000};

    public static boolean isFingerprintOpen(Context context) {
        return FingerprintGestureHelper.isFingerprintEnabled(context);
    }

    public static boolean isGestureOpen(Context context) {
        return FingerprintGestureHelper.hasGesturePattern(context);
    }

    public static boolean isFaceOpen(Context context) {
        return FingerprintGestureHelper.isFingerprintEnabled(context);
    }

    /**
     * Quick login for all local and HK accounts is closed only if fingerprint is also off once the
     * gesture password is cleared.
     */
    public static void closeQuickLogin(Context context) {
        // Saving a null pattern is what clears the gesture password here.
        FingerprintGestureHelper.savePattern(context, null);
        if(!isFingerprintOpen(context)){
            //清空本地帐号的快速登录
            UserInfo.getInstance().closeAllUserQuickLogin();
            //港股通帐号
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
        }
    }

    /**
     * Turning off fingerprint keeps the gesture pattern; accounts lose quick login only if no
     * pattern is set.
     */
    public static void closeFingerPrint(Context context) {
        TradeLog.logDebug("LoginSettingUtil","closeFingerPrint");
        //单独关闭指纹
        FingerprintGestureHelper.setFingerprintEnabled(context, false);
        // While a gesture pattern is still set, accounts keep their quick-login flag.
        if(!isGestureOpen(context)){
            //清空本地帐号的快速登录
            UserInfo.getInstance().closeAllUserQuickLogin();
            //港股通帐号
            HkTradeAccountManager.getInstance().closeAllUserQuickLogin();
        }
    }

    /**
     * 是否有开启快速登录的港股账号
     */
    public static boolean hasHkOpenQuickLogin(){
        // Checks only the HK account manager; local accounts are checked by hasOpenQuickLogin.
        return HkTradeAccountManager.getInstance().hasOpenQuickLoginAccount();
    }

    /**
     * 是否有开启快速登录的账号
     */
    public static boolean hasOpenQuickLogin(){
        return UserInfo.getInstance().hasOpenQuickLoginAccount();
    }



    /**
     * 是否有未开启快速登录的港股账号
     */
    public static boolean hasHkUnOpenQuickLogin(){
        // Counterpart of hasHkOpenQuickLogin for accounts that have quick login switched off.
        return HkTradeAccountManager.getInstance().hasUnOpenQuickLoginAccount();
    }

    /**
     * 是否有未开启快速登录的账号
     */
    public static boolean hasUnOpenQuickLogin(){
        return UserInfo.getInstance().hasUnOpenQuickLoginAccount();
    }
}
