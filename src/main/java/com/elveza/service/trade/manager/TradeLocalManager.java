package com.elveza.service.trade.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.trade.finance.tcp.protocol.function.FP_getUserPosition;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.bean.credit.CreditProduct;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A股交易的本地存储：登录过的资金账号、快登标志、委托过的股票、各种一次性提示的标志。
 */
public class TradeLocalManager {
    private static final String PREFS = "trade_local";
    private static final String KEY_FUNC_NUMBERS = "func_numbers";
    private static final String KEY_ENTRUST_BUY = "entrust_buy";
    private static final String KEY_ENTRUST_SELL = "entrust_sell";
    private static final String KEY_CREDIT_ENTRUST_BUY = "credit_entrust_buy";
    private static final String KEY_CREDIT_ENTRUST_SELL = "credit_entrust_sell";
    private static final int MAX_ENTRUST_STOCKS = 10;

    /** 资金账号 -> 推送上报信息（fundcode、token、phonetype），只在内存里 */
    private static final Map<String, Map<String, Object>> pushInfo = new HashMap<>();

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // region 资金账号
    private static JSONArray readFuncNumbers(Context context) {
        try {
            return new JSONArray(prefs(context).getString(KEY_FUNC_NUMBERS, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static void writeFuncNumbers(Context context, JSONArray array) {
        prefs(context).edit().putString(KEY_FUNC_NUMBERS, array.toString()).apply();
    }

    private static int indexOf(JSONArray array, String userId) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && TextUtils.equals(o.optString("userId"), userId)) {
                return i;
            }
        }
        return -1;
    }

    private static JSONArray without(JSONArray array, int index) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                out.put(array.opt(i));
            }
        }
        return out;
    }

    public static void saveTradeFuncNumber(Context context, String userId, String khmc, String yybdm) {
        JSONArray array = readFuncNumbers(context);
        int i = indexOf(array, userId);
        JSONObject old = i >= 0 ? array.optJSONObject(i) : null;
        saveTradeFuncNumber(context, userId, khmc, yybdm,
                old != null ? old.optString("rapidKey") : "", old != null ? old.optString("customId") : "");
    }

    /**
     * 保存资金账号，最近保存的排在最前；没有给出快登标识时保留已存的（关闭快登由closeQuickLogin清空）。
     */
    public static void saveTradeFuncNumber(Context context, String userId, String khmc, String yybdm, String rapidKey, String customId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        JSONArray array = readFuncNumbers(context);
        if (TextUtils.isEmpty(rapidKey)) {
            rapidKey = getTradeRapidKey(context, userId);
        }
        array = without(array, indexOf(array, userId));
        JSONArray out = new JSONArray();
        try {
            JSONObject o = new JSONObject();
            o.put("userId", userId);
            o.put("khmc", khmc == null ? "" : khmc);
            o.put("yybdm", yybdm == null ? "" : yybdm);
            o.put("rapidKey", rapidKey == null ? "" : rapidKey);
            o.put("customId", customId == null ? "" : customId);
            out.put(o);
        } catch (Exception e) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            out.put(array.opt(i));
        }
        writeFuncNumbers(context, out);
        prefs(context).edit().putString("last_funcid", userId).putBoolean("has_login_account", true).apply();
    }

    public static void deleteTradeFuncNumber(Context context, String userId) {
        JSONArray array = readFuncNumbers(context);
        writeFuncNumbers(context, without(array, indexOf(array, userId)));
    }

    public static User[] getAllTradeFuncNumberArray(Context context) {
        JSONArray array = readFuncNumbers(context);
        User[] users = new User[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            User user = new User();
            user.setUserId(o.optString("userId"));
            user.setKey(o.optString("userId"));
            user.setKhmc(o.optString("khmc"));
            user.setYybdm(o.optString("yybdm"));
            user.setmRapidKey(o.optString("rapidKey"));
            user.setCustomID(o.optString("customId"));
            users[i] = user;
        }
        return users;
    }

    public static User[] getLatestFiveTradeFuncNumberArray(Context context) {
        User[] all = getAllTradeFuncNumberArray(context);
        return all.length <= 5 ? all : Arrays.copyOf(all, 5);
    }

    public static List<User> getTradeUserInfoList() {
        return new ArrayList<>(Arrays.asList(getAllTradeFuncNumberArray(AppContextHolder.getContext())));
    }

    public static String[] getTradeFuncNumberArray(Context context) {
        User[] users = getAllTradeFuncNumberArray(context);
        String[] ids = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            ids[i] = users[i].getUserId();
        }
        return ids;
    }

    public static String[] getTradeFuncKhmcArray(Context context) {
        User[] users = getAllTradeFuncNumberArray(context);
        String[] names = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            names[i] = users[i].getKhmc();
        }
        return names;
    }

    /**
     * 最近一次保存的资金账号
     */
    public static String getTradeFuncNumber(Context context) {
        User[] users = getAllTradeFuncNumberArray(context);
        return users.length > 0 ? users[0].getUserId() : "";
    }

    public static String getLastActivatedFuncid(Context context) {
        return prefs(context).getString("last_funcid", "");
    }

    /**
     * 最近一次保存的融资融券客户号
     */
    public static String getTradeCustID(Context context) {
        User[] users = getAllTradeFuncNumberArray(context);
        return users.length > 0 ? users[0].getCustomID() : "";
    }

    public static String getTradeRapidKey(Context context, String userId) {
        JSONArray array = readFuncNumbers(context);
        int i = indexOf(array, userId);
        return i >= 0 ? array.optJSONObject(i).optString("rapidKey") : "";
    }

    private static void setRapidKey(Context context, String userId, String rapidKey) {
        JSONArray array = readFuncNumbers(context);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && (userId == null || TextUtils.equals(o.optString("userId"), userId))) {
                try {
                    o.put("rapidKey", rapidKey);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        writeFuncNumbers(context, array);
    }

    public static void closeQuickLogin(Context context, String userId) {
        setRapidKey(context, userId, "");
    }

    public static void closeAllUserQuickLogin(Context context) {
        setRapidKey(context, null, "");
    }

    public static boolean isHasLoginAccount(Context context) {
        return prefs(context).getBoolean("has_login_account", false);
    }

    /**
     * 取消登录状态的持久化
     */
    public static void delTradeUserInfo(Context context) {
        prefs(context).edit().putBoolean("has_login_account", false).apply();
    }
    // endregion

    // region 推送
    public static void saveTradeFuncNumberInMemory(String fundCode, String token, int channelId) {
        Map<String, Object> map = new HashMap<>();
        map.put("fundcode", fundCode);
        map.put("token", token);
        map.put("phonetype", channelId);
        synchronized (pushInfo) {
            pushInfo.put(fundCode, map);
        }
    }

    public static Map<String, Map<String, Object>> getPushInfoFromMemory() {
        synchronized (pushInfo) {
            return new HashMap<>(pushInfo);
        }
    }
    // endregion

    // region 委托过的股票
    private static List<String> readList(Context context, String key) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            // 返回空列表
        }
        return list;
    }

    private static void writeList(Context context, String key, List<String> list) {
        JSONArray array = new JSONArray();
        for (String s : list) {
            array.put(s);
        }
        prefs(context).edit().putString(key, array.toString()).apply();
    }

    private static void addStock(Context context, String key, String code, String market) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String item = code + "|" + (market == null ? "" : market);
        List<String> list = readList(context, key);
        list.remove(item);
        list.add(0, item);
        while (list.size() > MAX_ENTRUST_STOCKS) {
            list.remove(list.size() - 1);
        }
        writeList(context, key, list);
    }

    private static void replaceStocks(Context context, String key, List<String> items) {
        writeList(context, key, items.size() > MAX_ENTRUST_STOCKS ? items.subList(0, MAX_ENTRUST_STOCKS) : items);
    }

    private static List<StockDataBaseHelper.StockRecord> readStocks(Context context, String key) {
        List<StockDataBaseHelper.StockRecord> records = new ArrayList<>();
        for (String item : readList(context, key)) {
            int p = item.indexOf('|');
            String code = p >= 0 ? item.substring(0, p) : item;
            String market = p >= 0 ? item.substring(p + 1) : "";
            StockDataBaseHelper.StockRecord record = null;
            if (!TextUtils.isEmpty(market)) {
                record = StockDataBaseHelper.getInstance().queryStockByCodeAndMarketName(code, market, false);
            }
            if (record == null) {
                record = StockDataBaseHelper.getInstance().queryStockByCode(code);
            }
            if (record != null) {
                records.add(record);
            }
        }
        return records;
    }

    public static void saveTradeEntrustBuyStockInfo(Context context, String code) {
        addStock(context, KEY_ENTRUST_BUY, code, null);
    }

    public static void saveTradeEntrustBuyStockInfo(Context context, String code, String market) {
        addStock(context, KEY_ENTRUST_BUY, code, market);
    }

    public static List<StockDataBaseHelper.StockRecord> getTradeEntrustBuyStockInfo(Context context) {
        return readStocks(context, KEY_ENTRUST_BUY);
    }

    public static void clearTradeEntrustBuyStockInfo(Context context) {
        prefs(context).edit().remove(KEY_ENTRUST_BUY).apply();
    }

    /**
     * 持仓的股票作为可卖的股票
     */
    public static void saveTradePositions(Context context, List<Position> positions) {
        List<String> items = new ArrayList<>();
        for (Position p : positions) {
            items.add(p.mZqdm + "|" + (p.mMarket == null ? "" : p.mMarket));
        }
        replaceStocks(context, KEY_ENTRUST_SELL, items);
    }

    public static void saveTradeNewStylePositions(List<FP_getUserPosition.Response.StockItem> stocks) {
        if (stocks == null) {
            return;
        }
        List<String> items = new ArrayList<>();
        for (FP_getUserPosition.Response.StockItem s : stocks) {
            items.add(s.StkCode + "|" + (s.Market == null ? "" : s.Market));
        }
        replaceStocks(AppContextHolder.getContext(), KEY_ENTRUST_SELL, items);
    }

    public static List<StockDataBaseHelper.StockRecord> getTradeEntrustSellStockInfo(Context context) {
        return readStocks(context, KEY_ENTRUST_SELL);
    }

    public static void saveCreditTradeEntrustBuyStockInfo(Context context, String code, String market) {
        addStock(context, KEY_CREDIT_ENTRUST_BUY, code, market);
    }

    public static List<StockDataBaseHelper.StockRecord> getCreditTradeEntrustBuyStockInfo(Context context) {
        return readStocks(context, KEY_CREDIT_ENTRUST_BUY);
    }

    public static void clearCreditTradeEntrustBuyStockInfo(Context context) {
        prefs(context).edit().remove(KEY_CREDIT_ENTRUST_BUY).apply();
    }

    public static void saveCreditTradeEntrustSellStockInfo(Context context, List<CreditProduct> products) {
        if (products == null) {
            return;
        }
        List<String> items = new ArrayList<>();
        for (CreditProduct p : products) {
            items.add(p.zqdm + "|" + (p.market == null ? "" : p.market));
        }
        replaceStocks(context, KEY_CREDIT_ENTRUST_SELL, items);
    }

    public static List<StockDataBaseHelper.StockRecord> getCreditTradeEntrustSellStockInfo(Context context) {
        return readStocks(context, KEY_CREDIT_ENTRUST_SELL);
    }
    // endregion

    // region 登录
    public static int getTradeOnlineTimePosition(Context context, String account) {
        return prefs(context).getInt("online_time_" + account, 0);
    }

    public static void saveTradeOnlineTimePosition(Context context, String account, int position) {
        prefs(context).edit().putInt("online_time_" + account, position).apply();
    }

    public static boolean tradeOnlineTimeContainsKey(Context context, String account) {
        return prefs(context).contains("online_time_" + account);
    }

    public static int getTradePasswordErrorTime(Context context) {
        return prefs(context).getInt("password_error_time", 0);
    }

    /** 密码错误一次: 错误次数加一 (满 5 次登录页要求验证码) */
    public static void saveTradePasswordErrorTime(Context context) {
        prefs(context).edit().putInt("password_error_time", getTradePasswordErrorTime(context) + 1).apply();
    }

    /** 登录成功后清零密码错误次数 */
    public static void clearTradePasswordErrorTime(Context context) {
        prefs(context).edit().remove("password_error_time").apply();
    }

    public static boolean hasLoginToTrade(Context context) {
        return prefs(context).getBoolean("has_login_to_trade", false);
    }

    public static void saveHasLoginToTrade(Context context, boolean has) {
        prefs(context).edit().putBoolean("has_login_to_trade", has).apply();
    }

    public static boolean isTradeLoginAgreePrivacy(Context context) {
        return prefs(context).getBoolean("login_agree_privacy", false);
    }

    public static void saveTradeLoginAgreePrivacy(Context context, boolean agree) {
        prefs(context).edit().putBoolean("login_agree_privacy", agree).apply();
    }

    public static boolean isSkipTradeLoginPhoneAuth(Context context) {
        return prefs(context).getBoolean("skip_login_phone_auth", false);
    }

    public static void skipTradeLoginPhoneAuth(Context context) {
        prefs(context).edit().putBoolean("skip_login_phone_auth", true).apply();
    }

    public static boolean isQuickLoginShow(Context context, String funcId) {
        return prefs(context).getBoolean("quick_login_shown_" + funcId, false);
    }

    /**
     * 记下该账号已提示过开通快登
     */
    public static void saveQuickLoginFlag(Context context, String funcId) {
        prefs(context).edit().putBoolean("quick_login_shown_" + funcId, true).apply();
    }

    public static boolean hasCreditAccountBefore(Context context) {
        return prefs(context).getBoolean("has_credit_account", false);
    }

    public static void saveHasCreditAccountBefore(Context context, boolean has) {
        prefs(context).edit().putBoolean("has_credit_account", has).apply();
    }

    public static void saveLoadingWebView(Context context) {
        prefs(context).edit().putBoolean("loading_web_view", true).apply();
    }
    // endregion

    // region 提示标志
    public static boolean isShowGGTTradeDialog(Context context) {
        return prefs(context).getBoolean("ggt_trade_dialog", false);
    }

    public static void saveGGTTradeDialog(Context context) {
        prefs(context).edit().putBoolean("ggt_trade_dialog", true).apply();
    }

    public static boolean isShowThirdBoardTradeDialog(Context context) {
        return prefs(context).getBoolean("third_board_trade_dialog", false);
    }

    public static void saveThirdBoardTradeDialog(Context context) {
        prefs(context).edit().putBoolean("third_board_trade_dialog", true).apply();
    }

    public static boolean isGgtCurrencyDefaultRmb(Context context, String userKey) {
        return prefs(context).getBoolean("ggt_currency_rmb_" + userKey, true);
    }

    public static void saveGgtCurrencyDefaultRmb(Context context, boolean rmb, String userKey) {
        prefs(context).edit().putBoolean("ggt_currency_rmb_" + userKey, rmb).apply();
    }

    public static boolean isGgtFirstUseHoldingsPage(Context context) {
        return prefs(context).getBoolean("ggt_first_holdings", true);
    }

    public static void saveGgtFirstUseHoldingsPage(Context context, boolean first) {
        prefs(context).edit().putBoolean("ggt_first_holdings", first).apply();
    }

    public static boolean isGgtFirstUseHomeEntryPage(Context context) {
        return prefs(context).getBoolean("ggt_first_home_entry", true);
    }

    public static void saveGgtFirstUseHomeEntryPage(Context context, boolean first) {
        prefs(context).edit().putBoolean("ggt_first_home_entry", first).apply();
    }

    public static boolean isTradeNewStyleGuidePageShow(Context context) {
        return prefs(context).getBoolean("new_style_guide", false);
    }

    public static void setTradeNewStyleGuidePageShow(Context context) {
        prefs(context).edit().putBoolean("new_style_guide", true).apply();
    }

    public static boolean isCreditTradeNewStyleGuidePageShow(Context context) {
        return prefs(context).getBoolean("credit_new_style_guide", false);
    }

    public static void setCreditTradeNewStyleGuidePageShow(Context context) {
        prefs(context).edit().putBoolean("credit_new_style_guide", true).apply();
    }

    public static boolean isUpgradeGuidePageShow(Context context) {
        return prefs(context).getBoolean("upgrade_guide", false);
    }

    public static void setUpgradeGuidePageShow(Context context) {
        prefs(context).edit().putBoolean("upgrade_guide", true).apply();
    }

    public static boolean isTradeHomePageSettingDialogShow(Context context, String funcId) {
        return prefs(context).getBoolean("home_setting_dialog_" + funcId, false);
    }

    public static void saveTradeHomePageSettingDialogShow(Context context, String funcId) {
        prefs(context).edit().putBoolean("home_setting_dialog_" + funcId, true).apply();
    }
    // endregion

    // region 消息
    public static boolean readTradeMessageValue(Context context, String name) {
        return prefs(context).getBoolean("message_" + name, true);
    }

    public static void saveTradeMessageValue(Context context, String name, boolean on) {
        prefs(context).edit().putBoolean("message_" + name, on).apply();
    }

    public static long getRequestLastStoreTime(Context context) {
        return prefs(context).getLong("message_request_time", 0L);
    }

    public static void saveRequestLastStoreTime(Context context) {
        prefs(context).edit().putLong("message_request_time", System.currentTimeMillis()).apply();
    }

    public static void clearRequestLastStoreTime(Context context) {
        prefs(context).edit().remove("message_request_time").apply();
    }
    // endregion
}
