package com.elveza.android.porfolio.util;

import android.content.Context;

/**
 * 交易风险提示的确认状态：用户勾选“不再提示”并确认后记录，之后直接进入交易。
 */
public class PfLoginChecker {

    private static final String PREFS_NAME = "pf_trade_prefs";
    private static final String KEY_RISK_TIP_CONFIRMED = "pf_trade_risk_tip_confirmed";

    /**
     * Whether the risk tip was confirmed with "never remind" ticked.
     */
    public static boolean isLoggedIn(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_RISK_TIP_CONFIRMED, false);
    }

    /**
     * Records the confirmation, so later trades skip the risk tip.
     */
    public static void login(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_RISK_TIP_CONFIRMED, true).apply();
    }
}
