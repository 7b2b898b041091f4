/*
 * Reads the trade and config app-type strings from resources, falling back to a fixed value for
 * the trade type and to an empty string for the config type.
 */
package com.elveza.phoneauth;

import com.elveza.android.module.trade.api.R;
import com.elveza.android.util.StringResUtil;

/**
 * 获取交易app类型信息的类
 */

public class TradeAppType {

    /**
     * 获取交易的apptype，在xml中配置
     */
    public static String getTradeAppType() {
        return StringResUtil.getStringOrDefault(R.string.emkey_trade_info_apptype, "android_101");
    }

    /**
     * 获取配置app的apptype
     */
    public static String getAppConfigType() {
        return StringResUtil.getStringOrDefault(R.string.emkey_appconfig_apptype, "");
    }
}
