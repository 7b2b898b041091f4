package com.elveza.service.hk.trade.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.service.hk.trade.bean.HkUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 港美股交易的本地存储：登录过的资金账号和快登 key、在线时长、问卷与提示的标志。
 */
public class HkTradeLocalManager {
    private static final String PREFS = "hk_trade_local";
    private static final String KEY_FUND_NUMBERS = "fund_numbers";

    /** 资金账号 -> 推送上报信息，只在内存里 */
    private static final Map<String, Map<String, Object>> pushInfo = new HashMap<>();
    private static int usPermissionStatus = -1;

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // region 资金账号
    private static JSONArray readFundNumbers(Context context) {
        try {
            return new JSONArray(prefs(context).getString(KEY_FUND_NUMBERS, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static void writeFundNumbers(Context context, JSONArray array) {
        prefs(context).edit().putString(KEY_FUND_NUMBERS, array.toString()).apply();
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

    public static void saveFundNumber(Context context, String khmc, String userId) {
        saveFundNumber(context, khmc, userId, getTradeQuickLoginQuKey(context, userId));
    }

    /**
     * 保存资金账号，最近保存的排在最前。
     */
    public static void saveFundNumber(Context context, String khmc, String userId, String quKey) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        JSONArray array = readFundNumbers(context);
        int old = indexOf(array, userId);
        JSONArray out = new JSONArray();
        try {
            JSONObject o = new JSONObject();
            o.put("userId", userId);
            o.put("khmc", khmc == null ? "" : khmc);
            o.put("quKey", quKey == null ? "" : quKey);
            out.put(o);
        } catch (Exception e) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            if (i != old) {
                out.put(array.opt(i));
            }
        }
        writeFundNumbers(context, out);
        prefs(context).edit().putString("last_funcid", userId).putBoolean("has_login_account", true).apply();
    }

    public static void deleteFundNumber(Context context, String userId) {
        JSONArray array = readFundNumbers(context);
        int index = indexOf(array, userId);
        JSONArray out = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                out.put(array.opt(i));
            }
        }
        writeFundNumbers(context, out);
    }

    public static HkUser[] getAllTradeFuncNumberArray(Context context) {
        JSONArray array = readFundNumbers(context);
        HkUser[] users = new HkUser[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            HkUser user = new HkUser();
            user.setUserId(o.optString("userId"));
            user.setKey(o.optString("userId"));
            user.setKhmc(o.optString("khmc"));
            user.setmQuKey(o.optString("quKey"));
            users[i] = user;
        }
        return users;
    }

    public static HkUser[] getLatestFiveTradeFuncNumberArray(Context context) {
        HkUser[] all = getAllTradeFuncNumberArray(context);
        return all.length <= 5 ? all : Arrays.copyOf(all, 5);
    }

    public static String[] getTradeFuncNumberArray(Context context) {
        HkUser[] users = getAllTradeFuncNumberArray(context);
        String[] ids = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            ids[i] = users[i].getUserId();
        }
        return ids;
    }

    /** 最近保存的港股资金账号; 没有时为空串 */
    public static String getTradeFuncNumber(Context context) {
        HkUser[] users = getAllTradeFuncNumberArray(context);
        return users.length > 0 ? users[0].getUserId() : "";
    }

    public static String[] getTradeFuncKhmcArray(Context context) {
        HkUser[] users = getAllTradeFuncNumberArray(context);
        String[] names = new String[users.length];
        for (int i = 0; i < users.length; i++) {
            names[i] = users[i].getKhmc();
        }
        return names;
    }

    public static String getLastActivatedFuncid(Context context) {
        return prefs(context).getString("last_funcid", "");
    }

    public static String getTradeQuickLoginQuKey(Context context, String userId) {
        JSONArray array = readFundNumbers(context);
        int i = indexOf(array, userId);
        return i >= 0 ? array.optJSONObject(i).optString("quKey") : "";
    }

    private static void setQuKey(Context context, String userId, String quKey) {
        JSONArray array = readFundNumbers(context);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && (userId == null || TextUtils.equals(o.optString("userId"), userId))) {
                try {
                    o.put("quKey", quKey);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        writeFundNumbers(context, array);
    }

    public static void closeQuickLogin(Context context, String userId) {
        setQuKey(context, userId, "");
    }

    public static void closeAllUserQuickLogin(Context context) {
        setQuKey(context, null, "");
    }

    public static boolean isHasLoginAccount(Context context) {
        return prefs(context).getBoolean("has_login_account", false);
    }

    /**
     * 记下有账号登出过（不再保持登录）
     */
    public static void saveUserLoginFlag(Context context) {
        prefs(context).edit().putBoolean("user_login_flag", true).apply();
    }

    public static boolean getUserLoginFlag(Context context) {
        return prefs(context).getBoolean("user_login_flag", false);
    }
    // endregion

    // region 推送
    public static void saveTradeFuncNumberInMemory(String fundCode, String token, Object channel) {
        Map<String, Object> map = new HashMap<>();
        map.put("fundcode", fundCode);
        map.put("token", token);
        map.put("phonetype", channel);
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

    // region 设置与提示
    public static int getTradeOnlineTimePosition(Context context, String account) {
        return prefs(context).getInt("online_time_" + account, 0);
    }

    public static void saveTradeOnlineTimePosition(Context context, String account, int position) {
        prefs(context).edit().putInt("online_time_" + account, position).apply();
    }

    /**
     * 记下取实时行情权限的时间
     */
    public static void saveAccountTime(Context context) {
        prefs(context).edit().putLong("account_time", System.currentTimeMillis()).apply();
    }

    public static long getAccountTime(Context context) {
        return prefs(context).getLong("account_time", 0L);
    }

    public static boolean getDefaultTradeHomeAssetsVisibilty(Context context) {
        return prefs(context).getBoolean("home_assets_visible", true);
    }

    public static void setDefaultTradeHomeAssetsVisibilty(Context context, boolean visible) {
        prefs(context).edit().putBoolean("home_assets_visible", visible).apply();
    }

    public static void saveUSQuestionStatus(Context context, int status) {
        prefs(context).edit().putInt("us_question_status", status).apply();
    }

    public static void saveUSPermissionStatus(Context context, int status) {
        usPermissionStatus = status;
        prefs(context).edit().putInt("us_permission_status", status).apply();
    }

    public static int getUSPermissionStatus() {
        if (usPermissionStatus == -1) {
            usPermissionStatus = prefs(null).getInt("us_permission_status", -1);
        }
        return usPermissionStatus;
    }

    public static boolean isQuestionnaireTipsShow(Context context) {
        return prefs(context).getBoolean("questionnaire_tips", false);
    }

    public static void setKeyQuestionnaireTipsShow(Context context) {
        prefs(context).edit().putBoolean("questionnaire_tips", true).apply();
    }

    public static boolean isRiskWarningTipsShow(Context context, int riskType) {
        return prefs(context).getBoolean("risk_warning_" + riskType, false);
    }

    public static void setKeyRiskWarningTipsShow(Context context, int riskType) {
        prefs(context).edit().putBoolean("risk_warning_" + riskType, true).apply();
    }

    public static boolean isUpgradeGuidePageShow(Context context) {
        return prefs(context).getBoolean("upgrade_guide", false);
    }

    public static void setUpgradeGuidePageShow(Context context) {
        prefs(context).edit().putBoolean("upgrade_guide", true).apply();
    }
    // endregion
}
