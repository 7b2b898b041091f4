package com.elveza.account;

import android.text.TextUtils;

import com.elveza.account.bean.CacheLastUser;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.PrefsHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录页的最近登录账号, 按登录方式(如 "phone"、账号密码登录)分开保存, 每种最近的在前, 最多 5 个
 */
public class LastUserCache {

    private static final String PREFS_KEY = "account_last_login_users";
    private static final int MAX_USERS = 5;

    private static LastUserCache instance;

    public static synchronized LastUserCache getInstance() {
        if (instance == null) {
            instance = new LastUserCache();
        }
        return instance;
    }

    /**
     * A copy of the cached accounts by login type; empty when nothing was saved.
     */
    public synchronized Map<String, List<CacheLastUser>> getCachedUsers() {
        Map<String, List<CacheLastUser>> users = null;
        String json = PrefsHelper.getString(PREFS_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            users = JsonUtil2.fromJson(json, new TypeToken<HashMap<String, List<CacheLastUser>>>() {
            });
        }
        return users == null ? new HashMap<String, List<CacheLastUser>>() : users;
    }

    /**
     * Puts the account first in its login type's list, dropping an older entry of the same name.
     */
    public synchronized void saveUser(String type, String uid, String userName, String locationNo) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(userName)) {
            return;
        }
        Map<String, List<CacheLastUser>> users = getCachedUsers();
        List<CacheLastUser> list = users.get(type);
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (userName.equals(list.get(i).getDecryptUserName())) {
                list.remove(i);
            }
        }
        list.add(0, new CacheLastUser(uid, userName, locationNo));
        while (list.size() > MAX_USERS) {
            list.remove(list.size() - 1);
        }
        users.put(type, list);
        PrefsHelper.putString(PREFS_KEY, JsonUtil2.toJson(users));
    }

    public static List<CacheLastUser> filterUsers(Map<String, List<CacheLastUser>> users, String type) {
        return users == null ? null : users.get(type);
    }

    /**
     * The account to fill in: the most recent one, or none while switching to another account
     * (changeAccountFlag 1).
     */
    public static CacheLastUser pickUser(List<CacheLastUser> users, int changeAccountFlag) {
        if (users == null || users.isEmpty() || changeAccountFlag == 1) {
            return null;
        }
        return users.get(0);
    }

    public static String findUidByUserName(Map<String, List<CacheLastUser>> users, String type, String userName) {
        List<CacheLastUser> list = filterUsers(users, type);
        if (list == null || TextUtils.isEmpty(userName)) {
            return null;
        }
        for (CacheLastUser user : list) {
            if (userName.equals(user.getDecryptUserName())) {
                return user.getUid();
            }
        }
        return null;
    }
}
