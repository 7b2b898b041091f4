package com.elveza.android.stocksync.account;

import android.content.Context;

import com.elveza.android.util.PreferenceUtil;
import com.elveza.phoneauth.TradeSecretStore;

/**
 * 交易入口用到的设置: 绑定手机后服务器下发的交易密钥 (LoginBaseActivity 和开户体验页写进
 * "mobile_secret") 和交易地址。
 */
public class TradeSettings {

    private static final String KEY_MOBILE_SECRET = "mobile_secret";

    /**
     * 交易密钥, 没有绑定过手机时为空串
     */
    public static String getMobileSecret(Context context) {
        return context.getSharedPreferences(PreferenceUtil.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_MOBILE_SECRET, "");
    }

    /**
     * 交易地址, 即 {@link TradeSecretStore#getTradeUrl(Context)} 存下的那个
     */
    public static String getTradeUrl(Context context) {
        return TradeSecretStore.getTradeUrl(context);
    }
}
