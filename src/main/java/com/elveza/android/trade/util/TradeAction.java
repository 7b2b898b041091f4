/*
 * Holds intent action strings for the trading module, such as opening the login or timeout pages
 * and refreshing the title bar or combined exercise views.
 */
package com.elveza.android.trade.util;

/**
 * 交易模块Action集合
 */
public class TradeAction {

    public static String ACTION_OPEN_TRADE_LOGIN_FRAGMENT = "com.elveza.trade.login.fragment.action";//打开登录页面

    public static String ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT = "com.elveza.trade.login.outtime.fragment.action";//手动显示超时退出页面通知

    //刷新交易TitleBar Action
    public static String ACTION_OPEN_TRADE_TITLEBAR_REFRESH = "com.elveza.trade.titlebar.refresh.action";

    public static String ACTION_COMBINE_EXERCISE_RIGHT_REFRESH = "com.elveza.trade.combine.exercise.right.refresh.action";
}
