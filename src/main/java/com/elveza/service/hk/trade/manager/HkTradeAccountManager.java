/*
 * Keeps an in-memory cache of up to five HK trade accounts and tracks which fund id is current and
 * which logged in last. The cache is insertion-ordered and keyed by each user's getKey(), and the
 * singleton fills it from local storage when first built. Quick-login queries read the full stored
 * account list through HkTradeLocalManager, not the cache. Login, timeout and logout changes only
 * touch the cached HkUser objects. addUser evicts the oldest entry once five are held, and
 * removeFunc drops an account from both the cache and storage.
 */
package com.elveza.service.hk.trade.manager;

import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.TradeLog;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class HkTradeAccountManager {
    private static final String TAG = HkTradeAccountManager.class.getSimpleName();
    // 实时行情账户
    public static final String REALTIME_QUOTE_ACCOUNT = "1";

    /**
     * 普通账户
     */
    public static final short NORMAL_ACCOUNT = 1;
    /**
     * 融资融券账户
     */
    public static final short CREDIT_ACCOUNT = 2;

    // 账户数据结构
    private LinkedHashMap<String, HkUser> userHashMap = new LinkedHashMap<String, HkUser>(5);
    /**
     * 当前的帐号
     */
    private String currentFundId;

    /**
     * 最新的登录的帐号
     */
    private String lastLoginFundId;

    /**
     * volatile so that a thread seeing a non-null sInstance in getInstance's unlocked check also
     * sees the constructor's writes to the map.
     */
    private static volatile HkTradeAccountManager sInstance;

    /**
     * Accounts are loaded with saveToLocal false, so building the cache does not write the same
     * accounts back to storage; if more than five come back, addUser's eviction keeps only the
     * last five.
     */
    private HkTradeAccountManager() {

        // 获取本地帐号
        HkUser[] users = HkTradeLocalManager.getLatestFiveTradeFuncNumberArray(AppContextHolder.getContext());
        if (users != null) {
            for (int i = 0; i < users.length; i++) {
                addUser(users[i], false);
            }
        }
    }

    /**
     * Double-checked locking: the lock is taken only while sInstance is still null, and the second
     * check stops two racing threads from both constructing.
     */
    public static HkTradeAccountManager getInstance() {
        if (sInstance == null) {
            synchronized (HkTradeAccountManager.class) {
                if (sInstance == null) {
                    sInstance = new HkTradeAccountManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * 指定的账号是否开启了快速登录
     */
    public boolean isQuickLoginOpen(String fundId) {
        if (TextUtils.isEmpty(fundId)) {
            return false;
        }
        // Scans every stored account rather than the five cached ones, matching on getUserId().
        User[] users = HkTradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        boolean isQuickLogin = false;
        for (User user : users) {
            if (user.getUserId().equals(fundId) && user.isQuickLoginOpen()) {
                isQuickLogin = true;
                break;
            }

        }
        return isQuickLogin;
    }

    /**
     * 是否有过快速登录
     *
     * @return true=有 false=没有
     */
    public boolean hasOpenQuickLoginAccount() {
        User[] users = HkTradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        boolean isQuickLogin = false;
        for (User user : users) {
            if (user.isQuickLoginOpen()) {
                isQuickLogin = true;
                break;
            }
        }
        return isQuickLogin;
    }

    /**
     * 获取当前唯一可以登录的账户
     * @return 不唯一或不存在返回null
     */
    public HkUser getUniqueQuickLoginAccount() {
        // A second quick-login account resets the result to null and stops the scan. So one
        // enabled account returns that account, and two or none return null.
        HkUser[] users = HkTradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        HkUser canLoginUser = null;
        for (HkUser user : users) {
            if (user.isQuickLoginOpen()) {
                if (canLoginUser == null) {
                    canLoginUser = user;
                } else {
                    canLoginUser = null;
                    break;
                }
            }

        }
        return canLoginUser;
    }

    /**
     * 是否有未开启快速登录的帐号
     *
     * @return 有true，无false
     */
    public boolean hasUnOpenQuickLoginAccount() {
        User[] users = HkTradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        boolean hasUnOpen = false;
        for (User user : users) {
            if (!user.isQuickLoginOpen()) {
                hasUnOpen = true;
                break;
            }
        }
        return hasUnOpen;
    }

    public HkUser getUser() {
        HkUser tradeUser = null;
        if (currentFundId != null) {
            // Never returns null: an unknown or unset current id yields a fresh HkUser that is not
            // put in the map, so changes made to it are not kept.
            tradeUser = userHashMap.containsKey(currentFundId) ? userHashMap.get(currentFundId) : new HkUser();
        } else {
            tradeUser = new HkUser();
        }
        return tradeUser;
    }

    /**
     * 获取当前user信息，或者最新有帐号信息，如果无帐号，则返回一个初始化实例;
     */
    public HkUser getCurrentOrLastLoginUser() {
        HkUser tradeUser = null;
        // Fallback order is current id, then last login id, then the first non-null cached entry,
        // then a fresh HkUser. A current id that is set but missing from the map skips the
        // last-login lookup and goes straight to the first entry.
        if (currentFundId != null) {
            tradeUser = userHashMap.get(currentFundId);
        } else if (lastLoginFundId != null) {
            tradeUser = userHashMap.get(lastLoginFundId);
        }
        if (tradeUser == null) {
            if (userHashMap != null && !userHashMap.isEmpty()) {
                for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                    HkUser user = entry.getValue();
                    if (user != null) {
                        tradeUser = user;
                        break;
                    }
                }
            }
        }
        if (tradeUser == null) {
            tradeUser = new HkUser();
        }
        return tradeUser;
    }

    public HkUser getCurrentUser(String fundId) {
        HkUser tradeUser = null;
        if (fundId != null) {
            // Unlike getUser, a missing account gives null here, which getQuKey relies on to fall
            // back to storage.
            tradeUser = userHashMap.containsKey(fundId) ? userHashMap.get(fundId) : null;
        }
        return tradeUser;
    }

    public void addUser(HkUser tradeUser) {
        addUser(tradeUser, true);
    }

    private void addUser(HkUser tradeUser, boolean saveToLocal) {
        TradeLog.logDebug(TAG, "addUser " + (tradeUser != null ? tradeUser.getKey() : null));
        // The old entry is removed first because putting an existing key into a LinkedHashMap
        // keeps its old position. Removing it moves the account to the newest slot: with A,B,C
        // cached, addUser(A) leaves B,C,A.
        if (userHashMap.containsKey(tradeUser.getKey()) == true) {
            userHashMap.remove(tradeUser.getKey());
        }
        // Caps the cache at five by evicting the oldest entry. Re-adding an account that is
        // already cached was just removed above, so it never evicts another one.
        if (userHashMap.size() == 5) {
            removeFirstFunc();
        }
        userHashMap.put(tradeUser.getKey(), tradeUser);

        if (saveToLocal) {
            // Persists the customer name, user id and quick-login key so the account appears in
            // the next constructor load.
            HkTradeLocalManager.saveFundNumber(AppContextHolder.getContext(), tradeUser.getKhmc(),
                    tradeUser.getUserId(),
                    tradeUser.getmQuKey());
        }
    }

    /***
     * 将所有user的快速登录关闭
     */
    public void closeAllUserQuickLogin() {
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                HkUser user = entry.getValue();
                // Clears only the cached copies; the next call clears the stored ones.
                user.setmQuKey("");
            }
        }

        HkTradeLocalManager.closeAllUserQuickLogin(AppContextHolder.getContext());
    }

    /***
     * 将一个user的快速登录关闭
     */
    public void closeQuickLogin(HkUser user) {

        if (user != null) {
            // The cache is looked up by getUserId(). The caller's object is cleared as well, since
            // it may be a different instance from the cached one.
            HkUser cacheUser = userHashMap.get(user.getUserId());
            if (cacheUser != null) {
                cacheUser.setmQuKey(""); // 清除QuKey

            }
            user.setmQuKey("");
            HkTradeLocalManager.closeQuickLogin(AppContextHolder.getContext(), user.getUserId());
        }
    }

    public String getQuKey(String fundId) {
        // Memory is checked first; storage is only read for accounts not currently cached.
        HkUser user = getCurrentUser(fundId);
        if (user != null) {
            return user.getmQuKey();
        } else {
            // 内存中没有时从存储中读取
            return HkTradeLocalManager.getTradeQuickLoginQuKey(AppContextHolder.getContext(), fundId);
        }
    }

    /**
     * 删除第一个添加进来的帐号
     */
    public void removeFirstFunc() {
        TradeLog.logDebug(TAG, "removeFirstFunc ");
        if (userHashMap != null) {
            // Removes the first entry in insertion order, which is the oldest, and returns at
            // once. Continuing the loop after a removal would break the iteration.
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                HkUser user = entry.getValue();
                userHashMap.remove(user.getKey());
                return;
            }
        }
    }

    public void removeFunc(String fundId) {
        TradeLog.logDebug(TAG, "removeFunc " + fundId);
        if (fundId != null && userHashMap.containsKey(fundId)) {
            userHashMap.remove(fundId);
        }

        // Storage is updated even when the fund id was not cached.
        HkTradeLocalManager.saveUserLoginFlag(AppContextHolder.getContext());
        HkTradeLocalManager.deleteFundNumber(AppContextHolder.getContext(), fundId);
    }

    public String getCurrentFundId() {
        return currentFundId;
    }

    /**
     * Returns the live map rather than a copy, so callers' edits change the cache itself.
     */
    public LinkedHashMap<String, HkUser> getUserHashMap() {
        return userHashMap;
    }

    public boolean isUserAvailable() {
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                HkUser user = entry.getValue();
                // An account counts as available when it is logged in or in login timeout.
                if (user.getLoginTimeoutStatus() || user.getLoginStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isCurrentHasLoginUser() {
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                HkUser user = entry.getValue();
                if (user.getLoginStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLoginTimeout(String fundId) {
        if (userHashMap != null && !userHashMap.isEmpty()) {
            // Matches by getUserId() across every cached entry, so any entry with this id that is
            // timed out gives true.
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                HkUser user = entry.getValue();
                if (user.getUserId().equals(fundId)) {
                    if (user.getLoginTimeoutStatus()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isLogin(String fundId) {
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                HkUser user = entry.getValue();
                if (user.getUserId().equals(fundId)) {
                    if (user.getLoginStatus()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void switchToNewUser() {
        if (userHashMap != null && !userHashMap.isEmpty()) {
            // Makes the oldest logged-in account current. If none is logged in, currentFundId is
            // left unchanged.
            for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
                HkUser user = entry.getValue();
                if (user.getLoginStatus()) {
                    setCurrentFundId(user.getUserId());
                    break;
                }
            }
        }
    }

    public boolean isLoginCurrentUser(String fundId) {
        if (currentFundId == null) {
            return false;
        }
        if (fundId == null) {
            return false;
        }
        if (userHashMap.containsKey(currentFundId)) {
            // True only when fundId equals the current id and the cached current account is logged
            // in or timed out.
            if (userHashMap.get(currentFundId).getLoginTimeoutStatus() || userHashMap.get(currentFundId).getLoginStatus()) {
                if (currentFundId.equals(fundId)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void loginTimeoutCurrentFunc() {
        TradeLog.logDebug(TAG, "loginTimeoutCurrentFunc " + currentFundId);
        if (currentFundId != null && userHashMap.containsKey(currentFundId)) {
            // A timed-out account stays cached and current, with its login and quick-login flags
            // off and its timeout flag on.
            userHashMap.get(currentFundId).setLoginStatus(false);
            userHashMap.get(currentFundId).setLoginTimeoutStatus(true);
            userHashMap.get(currentFundId).setmQuickLogin(false);
        }

    }

    public void setCurrentFundId(String currentFundId) {
        TradeLog.logDebug(TAG, "setcurrentFundId " + currentFundId);
        this.currentFundId = currentFundId;
        // Both ids move together, so passing null also clears lastLoginFundId. loginOutAllFunc
        // clears only currentFundId, so the last login survives for getCurrentOrLastLoginUser.
        this.lastLoginFundId = currentFundId;
    }

    public void loginOutFunc(String currentFundId) {
        TradeLog.logDebug(TAG, "loginOutFunc " + currentFundId);

        // The parameter shadows the field. Only the named account's cached flags are reset, and
        // the current id field stays as it was.
        if (currentFundId != null && userHashMap.containsKey(currentFundId)) {
            userHashMap.get(currentFundId).setLoginStatus(false);
            userHashMap.get(currentFundId).setLoginTimeoutStatus(false);
            userHashMap.get(currentFundId).setmQuickLogin(false);
        }
    }

    public void loginOutAllFunc() {
        TradeLog.logDebug(TAG, "loginOutAllFunc");
        for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
            HkUser user = entry.getValue();
            user.setLoginStatus(false);
            user.setLoginTimeoutStatus(false);
            user.setmQuickLogin(false);
        }
        // The current id is dropped while the cached accounts stay, so the cache still lists them
        // for the next login.
        currentFundId = null;
    }

    /**
     * 根据是否登录过滤UserMap
     */
    public LinkedHashMap<String, HkUser> filterMapForViewPager() {
        // Builds a new map in the same insertion order, holding only accounts that are logged in
        // or timed out, keyed by getKey().
        LinkedHashMap<String, HkUser> map = new LinkedHashMap<String, HkUser>();
        LinkedHashMap<String, HkUser> inNetMap = userHashMap;
        if (inNetMap != null) {
            for (Map.Entry<String, HkUser> entry : inNetMap.entrySet()) {
                HkUser value = entry.getValue();
                if (value.getLoginTimeoutStatus() || value.getLoginStatus()) {
                    map.put(value.getKey(), value);
                    TradeLog.logDebug(TAG, "filterMapForViewPager " + value.getKey());
                }
            }
        }
        TradeLog.logDebug(TAG, "filterMapForViewPager " + map);
        return map;
    }

    public ArrayList<HkUser> fetchCacheDataForPopWin() {
        ArrayList<HkUser> arr = new ArrayList<HkUser>();
        // The list is a new container in insertion order, but its HkUser elements are the cached
        // objects themselves.
        for (Map.Entry<String, HkUser> entry : userHashMap.entrySet()) {
            HkUser value = entry.getValue();
            arr.add(value);
        }

        return arr;
    }

    public boolean isHkRzrqAccount(){
        // Reads the flag from getUser(), so with no current account it tests a fresh HkUser
        // instead.
        return "1".equals(getUser().getGgkrz());
    }

    public boolean isUSARzrqAccount(){
        // Same pattern as above, using the getMgkrz() flag compared with "1".
        return "1".equals(getUser().getMgkrz());
    }
}
