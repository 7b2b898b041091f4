/*
 * Names, as strings separated by a comma and a newline, the screens to protect and the whitelisted
 * packages.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class AntiHijackConfig {

    /**
     * 受保护的页面
     */
    public static ConfigurableItem<String> protectedActivities = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "受保护的页面";
            // Entries are joined by a comma followed by a newline, so a reader must split on the
            // commas and trim the newlines.
            defaultConfig ="com.elveza.android.account.activity.LoginActivity,\n" +
                    "com.elveza.android.trade.activity.TradeLoginActivity,\n" +
                    "com.elveza.android.hk.trade.activity.HkTradeLoginActivity,\n" +
                    "com.elveza.android.usa.trade.activity.UsaTradeLoginActivity";
            // The test value protects only the home activity instead of the login screens.
            testConfig = "com.elveza.android.module.launcher.internal.home.HomeActivity";
        }
    };

    /**
     * 防劫持白名单
     */
    public static ConfigurableItem<String> whiteList = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "白名单";
// @formatter:off
            defaultConfig = "com.tencent.mm,\n" +
                    "com.tencent.mobileqq,\n" +
                    "com.sina.weibo";
// @formatter:on
        }
    };
}
