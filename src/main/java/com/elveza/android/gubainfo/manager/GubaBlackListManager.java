/*
 * Keeps the logged-in account's list of blocked users, both in a memory map and in CommonCache.
 * Both use a key made of CACHE_KEY_GUBA_BLACKLIST plus the account UID, so each account has its
 * own list. sendRequest asks the model for the list, and the callback saves a successful response
 * and marks every listed user as shielded in StateCacheUtils. updateBlackList adds or removes one
 * id in the stored list and saves it again, and isBlackUser scans it. Methods that touch the list
 * hold the instance lock, and their nested calls re-enter it.
 */
package com.elveza.android.gubainfo.manager;

import android.text.TextUtils;
import android.util.Log;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.model.GubaBlackListModel;
import com.elveza.android.gubainfo.util.StateCacheUtils;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.util.CollectionUtils;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.bean.GubaBlackList;
import com.elveza.service.guba.bean.GubaBlackUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: GubaBlackListManager
 * @Description: 吧内屏蔽用户
 */
@Deprecated
public class GubaBlackListManager {
    public static final String TAG = "GubaBlackListManager";
    /**
     * Memory copy of saved lists by save key, checked before the persistent cache.
     */
    private Map<String, GubaBlackList> map = new HashMap<String, GubaBlackList>();


    private static GubaBlackListManager mInstance;

    /**
     * 单例
     */
    public static GubaBlackListManager getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists.
        if (mInstance == null) {
            synchronized (GubaBlackListManager.class) {
                if (mInstance == null) {
                    mInstance = new GubaBlackListManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Receives the model's response, and only an rc of 1 counts as success.
     */
    RequestCallback<GubaBlackList> callback = new RequestCallback<GubaBlackList>() {
        @Override
        public void onSuccess(GubaBlackList gubaBlackList) {
            if (gubaBlackList == null) {
                Log.e(TAG, "黑名单列表获取失败！");
                return;
            }
            if (gubaBlackList.getRc() != 1) {
                String msg = gubaBlackList.getMe();
                Log.e(TAG, TextUtils.isEmpty(msg) ? "黑名单列表获取失败！" : msg);
                return;

            }
            Log.e(TAG, "黑名单列表获取成功！");
            saveBlackList(gubaBlackList);

            initCache(gubaBlackList.getBlackUserList());
        }

        @Override
        public void onError(int errorCode, String msg) {
            // Errors only log; the stored list and isInit stay as they were.
            Log.e(TAG, TextUtils.isEmpty(msg) ? "网络可能出问题了，黑名单列表获取失败！" : msg);
        }
    };

    private GubaBlackListModel model;
    /**
     * Set by initCache after each successful fetch, even when the list is null. Being static, it
     * is shared by every instance.
     */
    public static boolean isInit;
    public static final String CACHE_KEY_GUBA_BLACKLIST = "GubaBlackList";
    /**
     * The same version is passed to every save and read here.
     */
    public static final int CACHE_VERSION_GUBA_BLACKLIST = 1;

    public GubaBlackListManager() {
        // The model is registered with a new RequestManager right away, and its responses go to
        // callback.
        model = new GubaBlackListModel(callback);
        RequestManager requestManager = new RequestManager();
        requestManager.addListener(model);
    }


    /**
     * 保存相关数据到数据库
     *
     * @param gubaBlackList 黑名单
     */
    public synchronized void saveBlackList(GubaBlackList gubaBlackList) {
        // The key is per account, e.g. UID 123 gives GubaBlackList123. The memory map is written
        // first, then the persistent cache.
        String saveKey = CACHE_KEY_GUBA_BLACKLIST + AccountManager.accountInfo.getUID();
        if (map != null) {
            map.put(saveKey, gubaBlackList);
        }
        CommonCache.where(saveKey).version(CACHE_VERSION_GUBA_BLACKLIST).save(gubaBlackList);
    }


    /**
     * 获取当前用户的黑名单，没有返回null
     */
    public synchronized GubaBlackList getBlackList() {
        String saveKey = CACHE_KEY_GUBA_BLACKLIST + AccountManager.accountInfo.getUID();
        // A memory hit skips the cache. A list read from the cache is not put into the map, so
        // reads keep going to the cache until saveBlackList stores that key.
        if (map != null && map.containsKey(saveKey)) {
            return map.get(saveKey);
        }
        return CommonCache.where(saveKey).version(CACHE_VERSION_GUBA_BLACKLIST).get(GubaBlackList.class);
    }

    /**
     * 更新黑名单
     *
     * @param userid 用户id
     * @param isAdd  指定用户id是添加还是删除true为添加
     */
    public void updateBlackList(String userid, boolean isAdd) {
        // The whole read, change and save runs under the lock, so two updates cannot both start
        // from the same old list.
        synchronized (this) {
            if (TextUtils.isEmpty(userid)) {
                return;
            }
            GubaBlackList oldGubaBlackList = getBlackList();
            if (isAdd) {
                // Adding an id that is already listed does nothing.
                if (isBlackUser(userid)) {
                    return;
                }
                List<GubaBlackUser> oldUserList = new ArrayList<GubaBlackUser>();
                // With no stored list yet, a new one starts with count 1 and holds just this user.
                if (oldGubaBlackList == null) {
                    oldGubaBlackList = new GubaBlackList();
                    oldGubaBlackList.setCount(1);
                } else {
                    // A stored list with no user list gets a fresh ArrayList. Count still rises
                    // from its old value, e.g. count 3 becomes 4 while the new list holds only
                    // this user.
                    if (oldGubaBlackList.getBlackUserList() != null) {
                        oldUserList = oldGubaBlackList.getBlackUserList();
                    }
                    // An id that is already listed returns early above, so each id is appended
                    // once and raises count by 1.
                    oldGubaBlackList.setCount(oldGubaBlackList.getCount() + 1);
                }
                GubaBlackUser blackUser = new GubaBlackUser();
                blackUser.setUserId(userid);
                oldUserList.add(blackUser);
                oldGubaBlackList.setBlackUserList(oldUserList);
                saveBlackList(oldGubaBlackList);
            } else {
                // Removal stops quietly when there is no list, no user list or an empty one.
                if (oldGubaBlackList == null) {
                    return;
                }
                if (oldGubaBlackList.getBlackUserList() == null) {
                    return;
                }
                List<GubaBlackUser> oldBlackList = oldGubaBlackList.getBlackUserList();
                if (oldBlackList.size() <= 0) {
                    return;
                }
                for (int i = 0; i < oldBlackList.size(); i++) {
                    GubaBlackUser gubaBlackUser = oldBlackList.get(i);
                    if (gubaBlackUser != null) {
                        String tempId = gubaBlackUser.getUserId();
                        // Entries with a null or empty id are skipped.
                        if (!TextUtils.isEmpty(tempId) && userid.equals(tempId)) {
                            // Only the first match is removed. The list is edited in place, count
                            // is decremented and the list is saved.
                            oldBlackList.remove(i);
                            oldGubaBlackList.setCount(oldGubaBlackList.getCount() - 1);
                            saveBlackList(oldGubaBlackList);
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * 判断用户userid是否属于当前用户的黑名单
     *
     * @param userid 用户id
     */
    public boolean isBlackUser(String userid) {
        synchronized (this) {
            if (TextUtils.isEmpty(userid)) {
                return false;
            }
            GubaBlackList gubaBlackList = getBlackList();
            // No list, or an empty user list, means nobody is blocked.
            if (gubaBlackList == null || CollectionUtils.isEmpty(gubaBlackList.getBlackUserList())) {
                return false;
            }
            List<GubaBlackUser> blackList = gubaBlackList.getBlackUserList();
            for (int i = 0; i < blackList.size(); i++) {
                GubaBlackUser user = blackList.get(i);
                if (user != null) {
                    String tempId = user.getUserId();
                    // Compares ids by content, and the first match returns true.
                    if (!TextUtils.isEmpty(tempId) && TextUtils.equals(userid, tempId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public void sendRequest() {
        // The result comes back through callback, which saves it and calls initCache.
        model.request();

    }

    /**
     * 初始化屏蔽状态数据
     *
     * @param blackUserList 屏蔽用户列表
     */
    public void initCache(List<GubaBlackUser> blackUserList) {
        // isInit is set before the null check, so a null list still marks the state as
        // initialized.
        isInit = true;
        if (blackUserList == null) {
            return;
        }
        // Each listed id is written as shielded. Ids missing from a newer list keep their earlier
        // "true".
        for (GubaBlackUser user : blackUserList) {
            StateCacheUtils.saveState("IS_SHIELD_KEY", user.getUserId(), "true", false);
        }
    }
}
