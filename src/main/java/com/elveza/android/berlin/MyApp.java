package com.elveza.android.berlin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Vector;

/**
 * 旧版全局状态: 登录用户、微博绑定、自选股列表、最近搜索。LauncherApplication 继承它，
 * 所以 getApplicationContext() 可以转成 MyApp。
 */
public class MyApp extends Application {

    public static final String SHOW_BACK_BTN = "show_back_btn";

    private static MyApp instance;

    // 登录状态
    public static boolean isLogin;
    public static boolean isLoggedIn;
    public static boolean loggedIn;
    public static boolean loginFlag;
    public static boolean passFlag;
    public static boolean syncFlag;
    public static boolean passportLoggedIn;
    public static boolean fromSelfStock;
    public static boolean canReceiveWarning = true;
    public static boolean showSource;
    public static boolean isShanghaiUnicom;

    public static String userId = "";
    public static String uid = "";
    public static String muid = "";
    public static String loginUserId = "";
    public static String userName = "";
    public static String password = "";
    public static String userPassword = "";
    public static String userToken = "";
    public static String sessionToken = "";
    public static String sessionId = "";
    public static String accountKey = "";
    public static String avatarKey = "";

    // 各同步提示是否已关闭: [0] [1] [2] 三个页面
    public static boolean[] flags = new boolean[3];
    public static boolean[] syncDismissFlags = new boolean[3];
    public static boolean[] syncHintDismissed = new boolean[3];
    public static boolean[] syncFlagDismissed = new boolean[3];

    public static int screenWidth;
    public static int screenHeight;

    public static Activity currentActivity;

    /** 当前登录用户; userInfo 和 permissionInfo 是同一个对象 */
    public static final UserInfo currentUser = new UserInfo();
    public static final UserInfo userInfo = currentUser;
    public static final UserInfo permissionInfo = currentUser;

    public static final WeiboAccount weiboAccount = new WeiboAccount();
    public static final WeiboAccount weiboAccountManager = weiboAccount;
    public static final TencentAuth tencentAuth = new TencentAuth();

    // 自选股: {代码, 名称} 和代码两张表，下标一一对应
    private final Vector<String[]> stockList = new Vector<String[]>();
    private final Vector<String> stockCodes = new Vector<String>();
    // 最近搜索: {代码, 名称, 类型, 市场}
    private Vector<String[]> recentStocks = new Vector<String[]>();

    private int infoListMode = 1;
    private int infoEntrance;
    private int newsSource;

    public MyApp() {
        instance = this;
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static MyApp getApp() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public Vector<String[]> getStockList() {
        return stockList;
    }

    public Vector<String[]> getSelfStockList() {
        return stockList;
    }

    /** 内存中已知名称的股票 */
    public Vector<String[]> getSearchStocks() {
        return stockList;
    }

    public Vector<String> getStockCodes() {
        return stockCodes;
    }

    public Vector<String> getSelfStockCodes() {
        return stockCodes;
    }

    public Vector<String> getCustomStockCodes() {
        return stockCodes;
    }

    public int getStockCount() {
        return stockList.size();
    }

    public int getStockListSize() {
        return stockList.size();
    }

    public int getSelfStockCount() {
        return stockList.size();
    }

    /** 第 i 只自选股, 越界时为 null */
    public String[] getStock(int i) {
        return i >= 0 && i < stockList.size() ? stockList.get(i) : null;
    }

    public String[] getSelfStock(int i) {
        return getStock(i);
    }

    public String[] getSelfStockInfo(int i) {
        return getStock(i);
    }

    public String[] getCustomStock(int i) {
        return getStock(i);
    }

    public boolean isFavorite(String code) {
        return code != null && stockCodes.contains(code);
    }

    public void removeStockAt(int pos) {
        stockList.remove(pos);
    }

    public void removeCodeAt(int pos) {
        stockCodes.remove(pos);
    }

    public void moveStock(int from, int to) {
        stockList.add(to, stockList.remove(from));
    }

    public void moveCode(int from, int to) {
        stockCodes.add(to, stockCodes.remove(from));
    }

    public Vector<String[]> getRecentStocks() {
        return recentStocks;
    }

    public void setRecentStocks(Vector<String[]> stocks) {
        recentStocks = stocks;
    }

    /** 放到最前面, 同一代码只留一条 */
    public void addRecentStock(String code, String name, int type, int market) {
        for (int i = recentStocks.size() - 1; i >= 0; i--) {
            if (recentStocks.get(i)[0].equals(code)) {
                recentStocks.remove(i);
            }
        }
        recentStocks.add(0, new String[] { code, name, String.valueOf(type), String.valueOf(market) });
    }

    public int getInfoListMode() {
        return infoListMode;
    }

    public void setInfoListMode(int mode) {
        infoListMode = mode;
    }

    public void setInfoEntrance(int entrance) {
        infoEntrance = entrance;
    }

    public void setNewsSource(int source) {
        newsSource = source;
    }

    /** 退出登录: 清掉用户和会话 */
    public void logout() {
        isLogin = isLoggedIn = loggedIn = loginFlag = passportLoggedIn = false;
        userId = uid = loginUserId = userName = password = userPassword = "";
        userToken = sessionToken = sessionId = accountKey = avatarKey = "";
        currentUser.clear();
    }

    /** 换账户: 退出登录并清空自选股 */
    public void reset() {
        logout();
        stockList.clear();
        stockCodes.clear();
    }

    /** 登录用户的资料和行情权限 */
    public static class UserInfo {
        private String userName = "";
        private String userPswd = "";
        private String nickName = "";
        private String intro = "";
        private String phoneNum = "";
        private String pi = "";
        private int permissionStatus;
        private int permissionStartDate;
        private int permissionEndDate;
        private boolean stockholder;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPswd() {
            return userPswd;
        }

        public void setUserPswd(String userPswd) {
            this.userPswd = userPswd;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getPI() {
            return pi;
        }

        public void setPI(String pi) {
            this.pi = pi;
        }

        public int getPermissionStatus() {
            return permissionStatus;
        }

        public void setPermissionStatus(int permissionStatus) {
            this.permissionStatus = permissionStatus;
        }

        public int getPermissionStartDate() {
            return permissionStartDate;
        }

        public void setPermissionStartDate(int date) {
            permissionStartDate = date;
        }

        public int getPermissionEndDate() {
            return permissionEndDate;
        }

        public void setPermissionEndDate(int date) {
            permissionEndDate = date;
        }

        public void setStockholder(boolean stockholder) {
            this.stockholder = stockholder;
        }

        public void clear() {
            userName = userPswd = nickName = intro = phoneNum = pi = "";
            permissionStatus = permissionStartDate = permissionEndDate = 0;
            stockholder = false;
        }
    }

    /** 新浪和腾讯微博的授权 */
    public static class WeiboAccount {
        public String accessToken = "";
        public String refreshToken = "";
        public String openId = "";
        public String openKey = "";
        public String nickName = "";
        public String loginName = "";
        private String sinaToken = "";
        private String txToken = "";
        private long expiresIn;

        public void saveSinaAuth(String accessToken, long expiresIn, String screenName) {
            this.sinaToken = accessToken == null ? "" : accessToken;
            this.accessToken = this.sinaToken;
            this.expiresIn = expiresIn;
            this.loginName = screenName;
            this.nickName = screenName;
        }

        public void saveTxAuth(String accessToken, String refreshToken, String openId, String openKey,
                long expiresIn, String nick) {
            this.txToken = accessToken == null ? "" : accessToken;
            this.accessToken = this.txToken;
            this.refreshToken = refreshToken;
            this.openId = openId;
            this.openKey = openKey;
            this.expiresIn = expiresIn;
            this.nickName = nick;
        }

        public boolean isSinaBound() {
            return sinaToken.length() > 0;
        }

        public boolean isTxBound() {
            return txToken.length() > 0;
        }

        public boolean isBound() {
            return isSinaBound() || isTxBound();
        }

        public void clearAuth() {
            accessToken = refreshToken = openId = openKey = nickName = loginName = "";
            sinaToken = txToken = "";
            expiresIn = 0;
        }

        /** 只解除一个平台的绑定: 2 新浪, 1 腾讯 */
        public void clearAuth(int type) {
            if (type == 2) {
                sinaToken = "";
            } else if (type == 1) {
                txToken = "";
            }
            accessToken = isSinaBound() ? sinaToken : txToken;
        }
    }

    /** 腾讯 (QQ) 授权, 即腾讯微博的绑定 */
    public static class TencentAuth {
        public boolean isBound() {
            return weiboAccount.isTxBound();
        }
    }
}
