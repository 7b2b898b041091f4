/*
 * Stores trade addresses and encrypted mobile numbers in one preferences file and prefix-keyed
 * encrypted values in a second, tradeinfo file. Saving passes values through
 * CodecHolder.Crypto.encrypt and reading passes them through decrypt. Failures are logged and
 * turned into empty results, so these methods do not throw.
 */
package com.elveza.phoneauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.module.trade.api.R;
import com.elveza.android.util.CodecHolder;
import com.elveza.android.util.log.Logger3;

/**
 * Every method except getInstance and reset is static, so the instance itself holds no state.
 */
public class TradeSecretStore {
    /**
     * Fallbacks returned when the matching address key has never been written.
     */
    private static String tradeUrlDefault = "";
    private static String quickBuyUrlDefault = "";
    private static String quickSellUrlDefault = "";
    private static String emptyDefault = "";
    /**
     * Public, and set back to null by reset; getInstance builds a new instance on the next call.
     */
    public static TradeSecretStore instance;

    TradeSecretStore() {

    }

    /**
     * The inner check under the class lock stops two threads that both saw null from creating two
     * instances.
     */
    public static TradeSecretStore getInstance() {
        if (instance == null) {
            synchronized (TradeSecretStore.class) {
                if (instance == null) {
                    instance = new TradeSecretStore();
                }
            }
        }
        return instance;
    }

    public void reset() {
        instance = null;
    }

    /**
     * 保存交易地址
     *
     * @param strTongxinTradeUrl 交易地址
     */
    public static void saveTradeUrls(Context context,
                                     String strTongxinTradeUrl, String strQuickBuyUrl,
                                     String strQuickSellUrl, String strEastMoneyTradeUrl) {

        // All four addresses are written in a single commit. A null argument removes its key, as
        // putString with null does.
        context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .edit()
                .putString("key_tongxin_trade_url",
                        strTongxinTradeUrl)
                .putString("key_tongxin_trade_quick_buy_url",
                        strQuickBuyUrl)
                .putString("key_tongxin_trade_quick_sell_url",
                        strQuickSellUrl)
                .putString("key_eastmoney_trade_url",
                        strEastMoneyTradeUrl)
                .commit();

    }

    /**
     * 获取交易地址
     */
    public static String getTradeUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "eastmoney", Context.MODE_PRIVATE);
        String url = sp.getString("key_tongxin_trade_url", tradeUrlDefault);
        return url;
    }
    /**
     * 获取快速卖出
     */
    public static String getQuickSellUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "eastmoney", Context.MODE_PRIVATE);
        String url = sp.getString("key_tongxin_trade_quick_sell_url",
                quickSellUrlDefault);
        return url;
    }


    /**
     * 保存交易手机号
     */
    public static void saveMobileSecret(Context context, String url, String mobile) {
        // The key includes url, so each address has its own entry; for example, url "/a" uses key
        // "H5_TRADE_MOBILE_KEY/a". An empty or null mobile leaves any existing entry unchanged.
        try {
            if (!TextUtils.isEmpty(mobile)) {
                SharedPreferences sp = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
                // Every encrypt and decrypt call in this class passes this same resource string.
                String pws = CodecHolder.Crypto.encrypt(context
                        .getString(R.string.eastmoney_pehaha) + "", mobile);

                sp.edit().putString(("H5_TRADE_MOBILE_KEY") + url, pws).commit();
                Logger3.info("saveTradeMobileSecret", "mobile encrpt=" + pws);
            }
        } catch (Exception e) {
            Logger3.error("saveTradeMobileSecret", e.toString() + ">>>>>");
        }
    }


    /**
     * 保存交易手机号新版
     */
    public static void saveNewMobileSecret(Context context, String mobile) {
        // Uses one fixed key shared by all addresses; getNewMobileSecret and
        // isNewMobileSecretEmpty read that key.
        try {
            if (!TextUtils.isEmpty(mobile)) {
                SharedPreferences sp = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
                String pws = CodecHolder.Crypto.encrypt(context.getString(R.string.eastmoney_pehaha) + "", mobile);

                sp.edit().putString(("trade_new_mobile_key"), pws).commit();
                Logger3.info("saveTradeMobileSecretNew", "mobile encrpt=" + pws);
            }
        } catch (Exception e) {
            Logger3.error("saveTradeMobileSecretNew", e.toString() + ">>>>>");
        }
    }

    /**
     * 获取交易手机号
     */
    public static String getMobileSecret(Context context, String url) {
        // Returns the empty string when there is no entry, or when reading or decrypting throws.
        try {
            SharedPreferences sp = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
            String mobile = sp.getString("H5_TRADE_MOBILE_KEY" + url, "");
            Logger3.info("getTradeMobileSecret", "mobile=" + mobile);
            if (!TextUtils.isEmpty(mobile)) {
                String pws = CodecHolder.Crypto.decrypt(context.getString(R.string.eastmoney_pehaha) + "", mobile);
                return pws;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * 获取交易手机号新版
     */
    public static String getNewMobileSecret(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
            String mobile = sp.getString("trade_new_mobile_key", "");
            Logger3.info("getTradeMobileSecretNew", "mobile=" + mobile);
            if (!TextUtils.isEmpty(mobile)) {
                String pws = CodecHolder.Crypto.decrypt(context.getString(R.string.eastmoney_pehaha) + "", mobile);
                return pws;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 交易跳转参数 _up 用的交易手机号 (同 getNewMobileSecret)
     */
    public static String getUpValue(Context context) {
        // The same value as getNewMobileSecret.
        return getNewMobileSecret(context);
    }

    /**
     * 判断该手机号是否登录
     */
    public static boolean isMobileSecretEmpty(Context context, String url) {
        // Checks only that an encrypted value is stored, without decrypting it. A null context
        // counts as empty.
        if (context != null) {

            SharedPreferences sp = context
                    .getSharedPreferences(
                            "eastmoney", Context.MODE_PRIVATE);
            String mobile = sp.getString("H5_TRADE_MOBILE_KEY" + url, "");
            Logger3.info("isTradeMobileSecretEmpty", "mobile=" + mobile);
            return TextUtils.isEmpty(mobile);
        }
        return true;
    }


    /**
     * 判断该手机号是否登录新版
     */
    public static boolean isNewMobileSecretEmpty(Context context) {
        if (context != null) {

            SharedPreferences sp = context
                    .getSharedPreferences(
                            "eastmoney", Context.MODE_PRIVATE);
            String newMobile = sp.getString("trade_new_mobile_key", "");
            Logger3.info("isTradeMobileSecretEmpty", "newMobile=" + newMobile);
            return TextUtils.isEmpty(newMobile);
        }
        return true;
    }

    /**
     * 取经过加密的偏好设置的值
     *
     * @param spName：指定偏好设置获取key时的前缀
     * @param spKey：偏好设置的key值
     */
    public static String getStoredSecret(Context context, String spName, String spKey) {
        // Keys join spName and spKey with nothing between them: "acct_" and "id" give "acct_id".
        // As a result, "a" with "bc" and "ab" with "c" share one entry. saveStoredSecret and
        // removeStoredSecret build their keys the same way.
        try {
            Logger3.info("TradeStoreError", spName + ">>>>>" + spKey);
            SharedPreferences sp = context.getSharedPreferences(
                    "eastmoney_tradeinfo", Context.MODE_PRIVATE);
            // A missing entry still goes through decrypt; any exception is logged and the method
            // returns the empty string below.
            String info = CodecHolder.Crypto.decrypt(context.getString(R.string.eastmoney_pehaha) + "",
                    sp.getString(spName + spKey, ""));
            return info;
        } catch (Exception e) {
            Logger3.error("TradeStoreError", e.toString() + ">>>>>");
        }
        return "";
    }

    /**
     * 存储加密的偏好设置的值,spName：指定偏好设置存储key时的前缀。spValue：偏好设置的值
     */
    public static void saveStoredSecret(Context context, String spName, String spKey, String spValue) {
        try {
            Logger3.info("TradeStoreError", spName + ">>>>>" + spKey);
            SharedPreferences sp = context.getSharedPreferences(
                    "eastmoney_tradeinfo", Context.MODE_PRIVATE);
            String encrypteSpValue = CodecHolder.Crypto.encrypt(context.getString(R.string.eastmoney_pehaha) + "", spValue);
            sp.edit().putString(spName + spKey, encrypteSpValue).commit();
        } catch (Exception e) {
            Logger3.error("TradeStoreError", e.toString() + ">>>>>");
        }
    }

    /**
     * 移除经过加密存储的偏好设置取值
     *
     * @param spName：对应的存储方法saveStoredSecret的spName参数的值
     * @param spKey：对应的存储方法saveStoredSecret的spKey参数的值
     */
    public static void removeStoredSecret(Context context, String spName, String spKey) {
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    "eastmoney_tradeinfo", Context.MODE_PRIVATE);
            // Removes the entry without decrypting it.
            sp.edit().remove(spName + spKey).commit();
        } catch (Exception e) {
            Logger3.error("TradeStoreError", e.toString() + ">>>>>");
        }
    }
}
