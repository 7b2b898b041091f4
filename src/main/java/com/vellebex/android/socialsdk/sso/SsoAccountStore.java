package com.vellebex.android.socialsdk.sso;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellebex.android.socialsdk.model.AccessTokenInfo;
import com.vellebex.android.socialsdk.model.SocialUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users signed in through each social platform (1 Weibo, 2 WeChat, 3 QQ ...), kept across
 * starts; the last one signed in is the current user.
 */
public class SsoAccountStore {

    private static final String PREFS = "social_sdk_accounts";
    private static final String KEY_LAST = "last_platform";

    private static SocialUser currentUser;

    public static void save(Context context, SocialUser user) {
        currentUser = user;
        AccessTokenInfo token = user.getToken();
        JSONObject json = new JSONObject();
        try {
            json.put("platform", user.getPlatform());
            json.put("name", user.getName());
            json.put("avatarUrl", user.getAvatarUrl());
            json.put("gender", user.getGender());
            json.put("unionId", user.getUnionId());
            if (token != null) {
                json.put("openId", token.getOpenId());
                json.put("accessToken", token.getAccessToken());
                json.put("refreshToken", token.getRefreshToken());
                json.put("expiresIn", token.getExpiresIn());
            }
        } catch (JSONException e) {
            return;
        }
        prefs(context).edit()
                .putString("user_" + user.getPlatform(), json.toString())
                .putInt(KEY_LAST, user.getPlatform())
                .apply();
    }

    /**
     * The user signed in through that platform, or null.
     */
    public static SocialUser getAccount(Context context, int platform) {
        String saved = prefs(context).getString("user_" + platform, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            AccessTokenInfo token = json.has("accessToken")
                    ? new AccessTokenInfo(json.optString("openId"), json.optString("accessToken"),
                    json.optString("refreshToken"), json.optLong("expiresIn"))
                    : null;
            return new SocialUser(json.optInt("platform"), json.optString("name"), json.optString("avatarUrl"),
                    json.optInt("gender"), token, json.optString("unionId"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads the current user back after a start.
     */
    public static void restore(Context context) {
        SharedPreferences prefs = prefs(context);
        currentUser = prefs.contains(KEY_LAST) ? getAccount(context, prefs.getInt(KEY_LAST, 0)) : null;
    }

    public static SocialUser loadUser(Context context) {
        if (currentUser == null) {
            restore(context);
        }
        return currentUser;
    }

    /**
     * Forgets the current user.
     */
    public static void logout(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.contains(KEY_LAST)) {
            prefs.edit().remove("user_" + prefs.getInt(KEY_LAST, 0)).remove(KEY_LAST).apply();
        }
        currentUser = null;
    }

    /**
     * Ends the signed-in session in memory; the saved users stay.
     */
    public static void clearSession(Context context) {
        currentUser = null;
    }

    /**
     * Forgets the user signed in through that platform (1 Weibo, 2 WeChat, 3 QQ); the current
     * user goes too when it is that one.
     */
    public static void clearAccount(Context context, int platform) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().remove("user_" + platform);
        if (prefs.getInt(KEY_LAST, 0) == platform) {
            editor.remove(KEY_LAST);
        }
        editor.apply();
        if (currentUser != null && currentUser.getPlatform() == platform) {
            currentUser = null;
        }
    }

    /**
     * Forgets every saved user.
     */
    public static void clearCache(Context context) {
        prefs(context).edit().clear().apply();
        currentUser = null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
