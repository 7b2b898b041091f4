/*
 * Keeps the user's permission level and module authorization list in the app's private shared
 * preferences and mirrors them onto AccountManager.user. handleAuthResponse is the entry point for
 * permission replies: it parses the JSON carried in a Result2's extra and, depending on the
 * result's index, rebuilds the auth map (2000) or saves level 3 or 0 (2001, 2002). It then reports
 * to the StatusListener. isUserLevelExpired reads the saved level and its save time back to decide
 * whether a refresh is due, using a separate delay for level 3.
 */
package com.elveza.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.account.login2.StatusListener;
import com.elveza.account.result.Result2;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.DkConfig;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户权限相关逻辑
 */
public class AccountPermissionHelper {

    /**
     * Stores the level together with the current time so that isUserLevelExpired can measure its
     * age; commit() writes synchronously before the in-memory user is touched.
     */
    public static void saveUserLevel(int permissionStatus) {
        long currentTimeMills = System.currentTimeMillis();

        AppContextHolder.getContext()
                .getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .edit()
                .putInt("UserLevel", permissionStatus)
                .putLong("SaveUserLevelTime", currentTimeMills)
                .commit();
        // The cast keeps only the low 8 bits, so the stored int and the in-memory value agree only
        // within byte range (3 stays 3).
        AccountManager.user.setPermissionStatus((byte) permissionStatus);
    }

    /**
     * Zeroing the save time makes isUserLevelExpired report expired on its next call; it also
     * clears the autoopendk flag set by case 2002, but leaves AccountManager.user unchanged.
     */
    public static void clearUserLevel() {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .edit()
                .putInt("UserLevel", 0)
                .putLong("SaveUserLevelTime", 0)
                .putBoolean("autoopendk", false)
                .commit();
    }

    /**
     * Receives the underscore-joined list of granted module keys built in handleAuthResponse.
     */
    public static void saveAuthMap(String authMap) {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .edit()
                .putString("AuthMap", authMap)
                .commit();
        AccountManager.user.setAuthMap(authMap);
    }

    /**
     * Writes an empty string rather than removing the key, and does not reset the in-memory user.
     */
    public static void clearAuthMap() {
        AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                .edit()
                .putString("AuthMap", "")
                .commit();
    }

    /**
     * Returns true unconditionally.
     */
    public static boolean isAuthEnabled() {
        return true;
    }

    /**
     * The delays are in seconds: if HasDkRefreshDelay were 60, a level 3 saved at time t expires
     * once more than 60,000 ms have passed. With no saved time (0), the level is always expired.
     */
    public static boolean isUserLevelExpired() {
        SharedPreferences sp = AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
        long savedMills = sp.getLong("SaveUserLevelTime", 0);
        long currentTimeMills = System.currentTimeMillis();
        int oldPermissionStatus = sp.getInt("UserLevel", 0);
        return oldPermissionStatus == 3 ?
                currentTimeMills - savedMills > DkConfig.HasDkRefreshDelay.get() * 1000 :
                currentTimeMills - savedMills > DkConfig.NoDkRefreshDelay.get() * 1000;
    }

    /**
     * Does nothing when result or callback is null; doLogin only changes how a failed 2001 reply
     * is handled.
     */
    public static void handleAuthResponse(Result2 result, boolean doLogin, StatusListener callback) {
        if (result == null || callback == null) {
            return;
        }
        final int resultCode = result.getIndex();
        // Unresolved results and unparsable bodies are reported through onStatus with the index
        // alone.
        if (result.isUnresolved()) {
            callback.onStatus(resultCode);
            return;
        }
        JSONObject json = parseResponseJson(result);
        if (json == null) {
            callback.onStatus(resultCode);
            return;
        }
        String resultStr = getResultCode(json);
        // An index other than 2000, 2001 or 2002 falls through without any callback.
        switch (resultCode) {
            case 2000:
                // Module checks test the "code" field, while the other cases test "rc".
                if (isSuccessCode(optValue(json, "code"))) {
                    try {
                        StringBuilder sb = new StringBuilder();
                        // For {"a":true,"b":false,"c":true} this builds "a_c_" (note the trailing
                        // separator, order set by the key iterator). A missing object or a
                        // non-boolean value skips the save, but the callback still fires.
                        JSONObject moduleAuthMap = json.getJSONObject("data").getJSONObject("moduleAuthMap");
                        Iterator<String> keys = moduleAuthMap.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (moduleAuthMap.getBoolean(key)) {
                                sb.append(key);
                                sb.append("_");
                            }
                        }
                        AccountPermissionHelper.saveAuthMap(sb.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onStatusWithFlag(resultCode, false);
                break;
            case 2001:
                if (isSuccessCode(resultStr)) {
                    AccountPermissionHelper.saveUserLevel(3);
                    callback.onStatusWithFlag(resultCode, false);
                } else {
                    // During login only rc "-3" downgrades to level 0; otherwise any failure does.
                    // Either way the callback gets flag true.
                    if (doLogin) {
                        if (resultStr != null && resultStr.equals("-3")) {
                            AccountPermissionHelper.saveUserLevel(0);
                        }
                    } else {
                        AccountPermissionHelper.saveUserLevel(0);
                    }
                    callback.onStatusWithFlag(resultCode, true);
                }
                break;
            case 2002:
                // Success also sets autoopendk; a failure leaves the preferences untouched.
                if (isSuccessCode(resultStr)) {
                    AccountPermissionHelper.saveUserLevel(3);
                    AppContextHolder.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("autoopendk", true)
                            .commit();
                }
                callback.onStatusWithFlag(resultCode, false);
                break;
        }
    }

    /**
     * Only JSONException is caught, yielding null; extra must be a String.
     */
    public static JSONObject parseResponseJson(Result2 result) {
        JSONObject json = null;
        try {
            String dkinfo = (String) result.getExtra();
            json = new JSONObject(dkinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getResultCode(JSONObject json) {
        return optValue(json, "rc");
    }

    /**
     * Only the exact string "0" counts as success.
     */
    public static boolean isSuccessCode(String code) {
        if (code == null) {
            return false;
        }
        return code.equals("0");
    }

    /**
     * A missing key and a JSON null (rendered as "null" by optString) both give null. Numbers
     * become strings, so a numeric 0 passes isSuccessCode.
     */
    private static String optValue(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        String value = null;
        if (json.has(key)) {
            value = json.optString(key);
            if (value == null || value.equals("null")) {
                value = null;
            }
        }
        return value;
    }

}
