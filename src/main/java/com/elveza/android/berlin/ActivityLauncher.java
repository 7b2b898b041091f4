package com.elveza.android.berlin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.account.activity.BindPhoneActivity;
import com.elveza.android.util.ActivityClassResolver;
import com.elveza.android.util.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 券商交易的入口状态: 已选的券商营业部 (存在 "trade_info" 里)、服务器下发的券商和营业部列表、
 * 下单时带的股票和买卖方向, 以及登录或绑定手机之后要回到的页面。
 */
public class ActivityLauncher {

    private static final String PREFS = "trade_info";
    private static final String KEY_BROKERS = "brokers";
    private static final String KEY_BROKER_ID = "brokerId";
    // BrokerConfigActivity 和 BranchItemClickListener 写的就是这个拼法
    private static final String KEY_BRANCH_ID = "brachId";

    /** 服务器下发的券商列表、营业部列表和券商状态 (id, condition) */
    public static List<Map<String, String>> brokerList;
    public static List<Map<String, String>> branchList;
    public static List<Map<String, String>> brokerStatusList;

    /** 交易页面的 tab: 1 买入, 2 卖出 */
    public static int currentId;
    /** 打开交易时的买卖方向: 1 买入, 2 卖出 */
    public static int tradeType;
    public static Stock stock;

    public static int pendingTag;
    public static Stock pendingTarget;

    /** 登录或绑定手机后回到的页面: 类名, 或交易地址 */
    public static String returnActivityName;
    public static String tradeUrl;

    private static ArrayList<Map<String, String>> savedBrokers = new ArrayList<Map<String, String>>();

    // ---------------------------------------------------------------- 已选券商

    /** 读出已选的券商营业部, 新选的在前 */
    public static ArrayList<Map<String, String>> loadBrokerList(Context context) {
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String json = prefs(context).getString(KEY_BROKERS, null);
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, String> item = new HashMap<String, String>();
                for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                    String key = keys.next();
                    item.put(key, object.optString(key));
                }
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList<Map<String, String>> loadBrokers(Context context) {
        return loadBrokerList(context);
    }

    public static ArrayList<Map<String, String>> getBranchInfoList(Context context) {
        return loadBrokerList(context);
    }

    /** refreshBrokerState 时读出的列表 */
    public static ArrayList<Map<String, String>> getSavedBrokers(Context context) {
        return savedBrokers;
    }

    public static void saveBrokerList(List<Map<String, String>> brokers, Context context) {
        JSONArray array = new JSONArray();
        for (Map<String, String> item : brokers) {
            array.put(new JSONObject(item));
        }
        prefs(context).edit().putString(KEY_BROKERS, array.toString()).commit();
        savedBrokers = new ArrayList<Map<String, String>>(brokers);
    }

    /** 重新读已选的券商 */
    public static void refreshBrokerState() {
        savedBrokers = loadBrokerList(AppContextHolder.get());
    }

    public static void init() {
        refreshBrokerState();
    }

    public static void initTradeEnv() {
        refreshBrokerState();
    }

    /** 选过券商 */
    public static boolean hasTradeAccount(Context context) {
        return !TextUtils.isEmpty(prefs(context).getString(KEY_BROKER_ID, null));
    }

    public static boolean hasBroker(Context context) {
        return hasTradeAccount(context);
    }

    public static boolean hasBrokerAccount(Context context) {
        return hasTradeAccount(context);
    }

    /** 券商和营业部都选好了, 可以直接交易 */
    public static boolean isReadyToTrade() {
        SharedPreferences sp = prefs(AppContextHolder.get());
        return !TextUtils.isEmpty(sp.getString(KEY_BROKER_ID, null))
                && !TextUtils.isEmpty(sp.getString(KEY_BRANCH_ID, null));
    }

    public static boolean isConfigured() {
        return isReadyToTrade();
    }

    public static boolean isExternalTrade() {
        return isReadyToTrade();
    }

    // ---------------------------------------------------------------- 交易

    /** 交易页面的意图, 带着已选的券商列表 */
    public static Intent buildIntent(List<Map<String, String>> brokers) {
        Intent intent = new Intent();
        intent.putExtra("brokers", new ArrayList<Map<String, String>>(brokers));
        if (!brokers.isEmpty()) {
            Map<String, String> first = brokers.get(0);
            intent.putExtra("id", first.get("id"));
            intent.putExtra("branch_id", first.get("branch_id"));
            intent.putExtra("accounttype", first.get("accounttype"));
        }
        if (stock != null) {
            intent.putExtra("code", stock.getCode());
            intent.putExtra("market", stock.getStockMarketStr());
        }
        intent.putExtra("currentId", tradeType);
        return intent;
    }

    public static Intent buildBrokerIntent(List<Map<String, String>> brokers) {
        return buildIntent(brokers);
    }

    /** 交给券商交易 SDK 的参数: 已选的券商营业部和交易地址 */
    public static Map<String, String> getTradeConfig(Context context) {
        SharedPreferences sp = prefs(context);
        Map<String, String> config = new HashMap<String, String>();
        config.put(KEY_BROKER_ID, sp.getString(KEY_BROKER_ID, ""));
        config.put(KEY_BRANCH_ID, sp.getString(KEY_BRANCH_ID, ""));
        config.put("tradeUrl", tradeUrl == null ? "" : tradeUrl);
        return config;
    }

    public static Map<String, String> getTradeContext(Context context) {
        return getTradeConfig(context);
    }

    public static Map<String, String> getTradeParams(Context context) {
        return getTradeConfig(context);
    }

    /** 打开交易入口 */
    public static void launchTrade(Activity activity) {
        Intent intent = new Intent(activity, ActivityClassResolver.resolve("TradeActivity"));
        activity.startActivity(intent);
    }

    /** 回到登录或绑定手机之前记下的页面; 记下的是交易地址时打开交易入口 */
    public static void launch(Activity activity) {
        if (TextUtils.isEmpty(returnActivityName) || returnActivityName.equals(tradeUrl)) {
            launchTrade(activity);
        } else {
            Intent intent = new Intent();
            intent.setClassName(activity, returnActivityName);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    public static void start(Activity activity) {
        launch(activity);
    }

    /** 提示绑定手机 */
    public static void promptBindMobile(Activity activity) {
        activity.startActivity(new Intent(activity, BindPhoneActivity.class));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
