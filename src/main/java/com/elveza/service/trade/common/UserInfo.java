/*
 * Keeps one process-wide cache of trade users in an insertion-ordered map. The map is seeded from
 * local storage when the singleton is first built and is kept at five entries by evicting the
 * oldest. keyFunc names the current user and lastLoginFunc the one most recently set. Login,
 * timeout and quick-login flags are changed on the cached User objects, while the quick-login
 * queries read the stored account list from TradeLocalManager instead. The current-user methods
 * see a user only after setKeyFunc names a key that is present in the map.
 */
package com.elveza.service.trade.common;

import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息
 */
public class UserInfo {

    /**
     * 普通账户
     */
    public static final short NORMAL_ACCOUNT = 1;
    /**
     * 信用账户
     */
    public static final short CREDIT_ACCOUNT = 2;
    private static final String TAG = UserInfo.class.getSimpleName();
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UserInfo sInstance;
    /**
     * Keyed by User.getKey(). Insertion order doubles as recency, because addUser removes and
     * re-puts an existing key to move it to the end.
     */
    private LinkedHashMap<String, User> userHashMap;
    //有效用户key，已登录或登录超时
    private String keyFunc;
    //最后登录的用户的key,可能是登录超时，也可能是登录成功
    private String lastLoginFunc;

    private UserInfo() {
        userHashMap = new LinkedHashMap<String, User>(8);
        // Seeds the cache through addUser with write = false, so nothing is written back to
        // storage. A null array leaves the map empty.
        User[] tradeNumbers = TradeLocalManager.getLatestFiveTradeFuncNumberArray(AppContextHolder.getContext());
        if (tradeNumbers != null) {
            for (int i = 0; i < tradeNumbers.length; i++) {
                addUser(tradeNumbers[i], false);
            }
        }
    }

    public static UserInfo getInstance() {
        if (sInstance == null) {
            synchronized (UserInfo.class) {
                if (sInstance == null) {
                    sInstance = new UserInfo();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取当前用户的实体类user
     */
    public User getUser() {
        // Returns a new, unstored User when no key is set or the key is missing. Callers never get
        // null, but changes made to that object are lost.
        if (null != keyFunc) {
            return userHashMap.containsKey(keyFunc) ? userHashMap.get(keyFunc) : new User();
        }
        return new User();
    }

    /**
     * 返回当前或者最后登录的用户
     *
     * @return User, 不为null
     */
    public User getCurrentOrLastLoginUser() {
        // Lookup order is the current key, then the last set key (which survives loginOutAllFunc),
        // then the first non-null map entry, then a new User.
        User currentUser = null;
        if (null != keyFunc) {
            currentUser = userHashMap.get(keyFunc);
        } else if (lastLoginFunc != null) {
            //当前用户不存在时,查找最后用户
            currentUser = userHashMap.get(lastLoginFunc);
        }
        if (currentUser == null && userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, User> stringUserEntry : userHashMap.entrySet()) {
                currentUser = stringUserEntry.getValue();
                if (currentUser != null) {
                    break;
                }
            }
        }
        if (currentUser == null) {
            currentUser = new User();
        }
        return currentUser;
    }

    /**
     * 从map中获取某个功能号的实体类
     */
    public User getCurrentUser(String keyFunc) {
        User user = null;
        if (null != keyFunc) {
            // Unlike getUser, this returns null for a null or missing key.
            return userHashMap.containsKey(keyFunc) ? userHashMap.get(keyFunc) : null;
        }
        return user;
    }

    /**
     * 获取客户ID
     */

    public String getCustomID() {
        if (keyFunc != null && userHashMap.containsKey(keyFunc))
            return userHashMap.get(keyFunc).getCustomID();
        else
            return "";
    }

    public String getKeyFunc() {
        return keyFunc;
    }

    public LinkedHashMap<String, User> getUserHashMap() {
        return userHashMap;
    }

    /**
     * 判读用户是否登录成功、登录超时
     */
    public boolean isUserAvailable() {
        // True if any cached user is logged in or timed out, not only the current one.
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, User> userEntry : userHashMap.entrySet()) {
                User user = userEntry.getValue();
                if (user.getLoginTimeoutStatus() || user.getLoginStatus())
                    return true;
            }
        }
        return false;
    }

    /**
     * userID 登录超时 ?
     */
    public boolean isLoginTimeout(String userID) {
        boolean isLoginTimeout = false;
        // Reads the same singleton's map. It matches by user id rather than map key and stops at
        // the first timed-out match.
        LinkedHashMap<String, User> userHashMap = UserInfo.getInstance().getUserHashMap();
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, User> user : userHashMap.entrySet()) {
                User userInfo = user.getValue();
                if (userInfo.getUserId().equals(userID)) {
                    if (userInfo.getLoginTimeoutStatus()) {
                        isLoginTimeout = true;
                        break;
                    }
                }
            }
        }
        return isLoginTimeout;
    }

    /**
     * userID 已登录 ?
     */
    public boolean isLogin(String userID) {
        boolean isLogin = false;
        LinkedHashMap<String, User> userHashMap = UserInfo.getInstance().getUserHashMap();
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, User> user : userHashMap.entrySet()) {
                User userInfo = user.getValue();
                if (userInfo.getUserId().equals(userID)) {
                    if (userInfo.getLoginStatus()) {
                        isLogin = true;
                        break;
                    }
                }
            }
        }
        return isLogin;
    }

    public boolean hasOpenQuickLoginAccount() {
        // Scans every stored account, not only the cached ones.
        User[] tradeNumbers = TradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        for (User tradeNumber : tradeNumbers) {
            if (tradeNumber.isQuickLoginOpen()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有未开通的快登账号
     */
    public boolean hasUnOpenQuickLoginAccount() {
        User[] tradeNumbers = TradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        for (User tradeNumber : tradeNumbers) {
            if (!tradeNumber.isQuickLoginOpen()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取唯一开通快登的账号，如果大于1个，返回null
     */
    public User getUniqueQuickLoginAccount() {
        // Holds the first open account and returns null as soon as a second one appears. The
        // result is non-null only when exactly one stored account has quick login open.
        User secondUser = null;
        User[] tradeNumbers = TradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        for (User tradeNumber : tradeNumbers) {
            if (tradeNumber.isQuickLoginOpen()) {
                if (secondUser != null) {
                    return null;
                }
                secondUser = tradeNumber;
            }
        }
        return secondUser;
    }

    /**
     * 指定账号是否开通快登（是否有属性）
     */
    public boolean isQuickLoginOpen(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        User[] tradeNumbers = TradeLocalManager.getAllTradeFuncNumberArray(AppContextHolder.getContext());
        for (User tradeNumber : tradeNumbers) {
            if (tradeNumber.getUserId().equals(userId) && tradeNumber.isQuickLoginOpen()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭所有快登
     */
    public void closeAllUserQuickLogin() {
        // Clears the rapid key on each cached user first, then in storage, so the cache and
        // storage agree.
        if (userHashMap != null && !userHashMap.isEmpty()) {
            for (Map.Entry<String, User> stringUserEntry : userHashMap.entrySet()) {
                stringUserEntry.getValue().setmRapidKey("");
            }
        }
        TradeLocalManager.closeAllUserQuickLogin(AppContextHolder.getContext());
    }

    /**
     * 关闭指定账号快登
     */
    public void closeQuickLogin(User user) {
        if (user != null) {
            // Clears the cached entry found under the user id and also the passed object, which
            // may be a separate instance, then clears storage.
            User user1 = userHashMap.get(user.getUserId());
            if (user1 != null) {
                user1.setmRapidKey("");
            }
            user.setmRapidKey("");
            TradeLocalManager.closeQuickLogin(AppContextHolder.getContext(), user.getUserId());
        }
    }

    /**
     * 判断当前用户userID是否登录
     */
    public boolean isLoginCurrentUser(String userID) {
        boolean belongsToCurrentUser = false;
        // True only when the current user is logged in or timed out and keyFunc equals userID. A
        // null key or id gives false.
        if (keyFunc != null && userID != null && userHashMap.containsKey(keyFunc)) {
            if (userHashMap.get(keyFunc).getLoginTimeoutStatus() || userHashMap.get(keyFunc).getLoginStatus()) { //登录成功 or 登录超时
                belongsToCurrentUser = keyFunc.equals(userID);
            }
        }
        return belongsToCurrentUser;
    }

    /**
     * 把当前用户设置为登录超时
     */
    public void loginTimeoutCurrrentFunc() {
        TradeLog.logDebug(TAG, "loginTimeoutCurrentFunc " + keyFunc);
        // Puts the current user into the timed-out state: not logged in, timed out, quick login
        // off. The entry and keyFunc are kept.
        if (keyFunc != null && userHashMap.containsKey(keyFunc)) {
            userHashMap.get(keyFunc).setLoginStatus(false);
            userHashMap.get(keyFunc).setLoginTimeoutStatus(true);
            userHashMap.get(keyFunc).setmQuickLogin(false);
        }
    }

    /**
     * 设置当前功能号
     */
    public void setKeyFunc(String keyFunc) {
        // Sets both keys, so lastLoginFunc keeps this value after loginOutAllFunc clears keyFunc.
        this.keyFunc = keyFunc;
        this.lastLoginFunc = keyFunc;
    }

    public void addUser(User user) {
        addUser(user, true);
    }

    /**
     * For an existing key, the old credit list is carried over and the entry removed, so the put
     * below re-inserts it at the end. A new key evicts the oldest entry first when five are
     * cached, so this method never grows the map past five.
     */
    public void addUser(User user, boolean write) {
        if (userHashMap.containsKey(user.getKey())) {
            User old = userHashMap.get(user.getKey());
            if (old != null) {
                user.setCreditList(old.getCreditList());
            }
            userHashMap.remove(user.getKey());
        } else { //第一次添加
            if (userHashMap.size() == 5) {
                removeFirstFunc();
            }
        }
        if (write) {
            // With write set, the user is saved first and its rapid key then re-read from storage,
            // so the cached object carries the stored value.
            TradeLocalManager.saveTradeFuncNumber(AppContextHolder.getContext(),
                    user.getUserId(),
                    user.getKhmc(),
                    "",
                    user.getmRapidKey(),
                    user.getCustomID());
            user.setmRapidKey(TradeLocalManager.getTradeRapidKey(AppContextHolder.getContext(), user.getUserId()));
        }
        userHashMap.put(user.getKey(), user);
    }

    /**
     * 删除map中的第一条数据
     */
    private void removeFirstFunc() {
        TradeLog.logDebug(TAG, "removeFirstFunc ");
        if (userHashMap != null) {
            // The first entry in iteration order is the least recently added one.
            Iterator<Map.Entry<String, User>> iter = userHashMap.entrySet().iterator();
            if (iter.hasNext()) {
                Map.Entry<String, User> entry = iter.next();
                User user = entry.getValue();
                userHashMap.remove(user.getKey());
            }
        }
    }

    /**
     * 删除指定功能号信息
     */
    public void removeFunc(String keyFunc) {
        TradeLog.logDebug(TAG, "removeFunc " + keyFunc);
        if (keyFunc != null && userHashMap.containsKey(keyFunc)) {
            // Leaves keyFunc unchanged. Removing the current key therefore makes getUser return a
            // new User until setKeyFunc is called again.
            userHashMap.remove(keyFunc);
        }
    }

    /**
     * 单个登出
     */
    public void loginOutFunc(String keyFunc) {
        TradeLog.logDebug(TAG, "loginOutFunc " + keyFunc);
        // Clears all three flags but keeps the entry cached, unlike removeFunc.
        if (keyFunc != null && userHashMap.containsKey(keyFunc)) {
            userHashMap.get(keyFunc).setLoginStatus(false);
            userHashMap.get(keyFunc).setLoginTimeoutStatus(false);
            userHashMap.get(keyFunc).setmQuickLogin(false);
        }
    }

    /**
     * 当前所有用户登出
     */
    public void loginOutAllFunc() {
        TradeLog.logDebug(TAG, "loginOutAllFunc");
        Iterator<Map.Entry<String, User>> it = userHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, User> entry = it.next();
            User user = entry.getValue();
            user.setLoginStatus(false);
            user.setLoginTimeoutStatus(false);
            user.setmQuickLogin(false);
        }
        // Only keyFunc is cleared. lastLoginFunc is kept for getCurrentOrLastLoginUser.
        keyFunc = null;
    }

    /**
     * 更新股东号列表数据
     */
    public void updateStockHolder(List<StockHolder> info) {
        // getUser may return an unstored User, in which case the new holders are not kept. A null
        // list or argument leaves the data unchanged.
        List<StockHolder> holderList = getUser().getmHolderList();
        if (holderList != null && info != null) {
            holderList.clear();
            holderList.addAll(info);
        }
    }

    /**
     * 返回缓存的全部用户列表
     */
    public ArrayList<User> fetchCacheDataForPopWin() {
        // Copies the values in cache order, oldest first. Changing the list does not change the
        // map.
        ArrayList<User> cacheLoginModel = new ArrayList<User>();
        for (Map.Entry<String, User> stringUserEntry : userHashMap.entrySet()) {
            cacheLoginModel.add(stringUserEntry.getValue());
        }
        return cacheLoginModel;
    }

    /**
     * 返回当前登录成功或者登录超时的用户
     */
    public LinkedHashMap<String, User> fiterMapForViewPager() {
        // Builds a new map of the logged-in or timed-out users in cache order, leaving the cache
        // itself unchanged.
        LinkedHashMap<String, User> filterLoginMap = new LinkedHashMap<String, User>();
        if (userHashMap != null) {
            for (Map.Entry<String, User> stringUserEntry : userHashMap.entrySet()) {
                User user = stringUserEntry.getValue();
                if (user.getLoginTimeoutStatus() || user.getLoginStatus()) {
                    filterLoginMap.put(user.getKey(), user);
                    TradeLog.logDebug(TAG, "filterMapForViewPager " + user.getKey());
                }
            }
        }
        TradeLog.logDebug(TAG, "filterMapForViewPager " + filterLoginMap);
        return filterLoginMap;
    }

    /**
     * 当前用户是否已开通信用账户
     */
    public boolean isCurrentUserOpenCredit() {
        User user = getUser();
        if (user != null) {
            // An empty account or the value "-" counts as not opened.
            return !TextUtils.isEmpty(user.getMainCreditAccount()) && !"-".equals(user.getMainCreditAccount());
        }
        return false;
    }

    /**
     * 当前用户是否已开通并登录期权
     */
    public boolean isCurrentUserOptionsOpenAndLogin() {
        User user = getUser();
        if (user != null) {
            // getUser never returns null, so the check always reaches the options status. Status 0
            // here and -3 in the next method are compared as User reports them.
            return !isCurrentUserOptionsNotOpen() && user.getmOptionsLoginStatus() == 0;
        }
        return false;
    }

    /**
     * 当前用户期权开通了但登录失败的原因是密码错误
     */
    public boolean isCurrentUserOptionsOpenAndLoginFailDueToPwdError() {
        User user = getUser();
        if (user != null) {
            return !isCurrentUserOptionsNotOpen() && user.getmOptionsLoginStatus() == -3;
        }
        return false;
    }

    /**
     * 当前用户是否没有开通期权
     */
    public boolean isCurrentUserOptionsNotOpen() {
        User user = getUser();
        if (user != null) {
            return !user.ismOptionsOpen();
        }
        return false;
    }

    /**
     * 获取当前用户的期权未开通的详细原因
     */
    public String getCurrentUserOptionsNotOpenMsg() {
        User user = getUser();
        if (user != null) {
            return user.getmOptionsLoginMsg();
        }
        return "";
    }

    /**
     * 更新用户信息手机号码
     *
     * @param phoneNumber 新手机号码
     */
    public void updatePhoneNum(String userId, String phoneNumber, boolean status) {
        if (userHashMap != null && !userHashMap.isEmpty()) {
            // Updates only the first cached user whose id matches. Users with an empty id are
            // skipped.
            for (Map.Entry<String, User> stringUserEntry : userHashMap.entrySet()) {
                User user = stringUserEntry.getValue();
                if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                    if (user.getUserId().equals(userId)) {
                        user.setMobile(phoneNumber);
                        break;
                    }
                }
            }
        }
    }

}
