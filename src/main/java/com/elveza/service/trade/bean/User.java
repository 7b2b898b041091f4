/*
 * Holds the state of one trading login session in a single mutable object: identity and
 * credentials, session and encryption keys, login and timeout flags, and the margin, option and
 * stock-holder account lists kept after login. Callers fill it field by field through setters.
 * Derived answers are read from that stored state: isQuickLoginOpen from mRapidKey, and
 * getMainCreditAccount from the first credit account. clone makes a shallow copy, so the copy
 * shares every list and the key byte array with the original.
 */
package com.elveza.service.trade.bean;

import android.text.TextUtils;

import com.elveza.android.trade.socket.protocol.optionaccount.model.OptionAccount;
import com.elveza.service.trade.bean.credit.CreditAccount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable, Cloneable {

    private String uuid;
    private String userId;
    private String sessionId;
    private String key;
    private short type;
    private String khmc;
    private String yybdm;
    private String password;
    private String mac;
    private String mobile;
    private String hardwareinfo;
    private long logintime;
    private int versioncode;
    /**
     * 融资融券的客户号
     */
    private String customID;

    /**
     * Starts at 0 and changes only through setUnReadMessageNumber; nothing here keeps it in step
     * with any message list.
     */
    private int unReadMessageNumber;

    private String displayName;

    /**
     * Starts as an empty list, so the getter never returns null unless a caller passes null to the
     * setter. The getter hands out this same list, so adding to it changes the User.
     */
    private List<StockHolder> mHolderList = new ArrayList<>();

    /**
     * Initialized empty like mHolderList, which lets getMainCreditAccount return "" rather than
     * fail before any credit data is set.
     */
    private List<CreditAccount> creditList = new ArrayList<>();

    private  String mRandomCode;

    public String getmRapidKey() {
        return mRapidKey;
    }

    public void setmRapidKey(String mRapidKey) {
        this.mRapidKey = mRapidKey;
    }

    /**
     * A non-empty value here is what isQuickLoginOpen reports as quick login being open. Setting
     * it to null or "" switches that off, independently of mQuickLogin.
     */
    private String mRapidKey;

    public boolean ismQuickLogin() {
        return mQuickLogin;
    }

    public void setmQuickLogin(boolean mQuickLogin) {
        this.mQuickLogin = mQuickLogin;
    }

    /**
     * 是否快捷登陆
     */
    private boolean mQuickLogin;

    public String getmAssets() {
        return mAssets;
    }

    public void setmAssets(String mAssets) {
        this.mAssets = mAssets;
    }

    /**
     * 客户总资产
     */
    private String mAssets;

    /**
     * Login and timeout are two independent flags set by separate calls; nothing here clears the
     * timeout flag on login or the reverse.
     */
    private boolean mIsLogin;

    public void setLoginStatus(boolean isLogined){
        mIsLogin = isLogined;
    }

    public boolean getLoginStatus(){
        return mIsLogin;
    }

    /**
     * 登陆是否超时
     */
    private boolean mIsLoginTimeout;

    /**
     * 是否显示账户信息
     */
    private boolean mShowAssets = true;

    public void setLoginTimeoutStatus(boolean isTimeOut){
        mIsLoginTimeout = isTimeOut;
    }

    public boolean getLoginTimeoutStatus(){
        return mIsLoginTimeout;
    }

    /**
     * Stores the caller's array reference without copying, so later changes to that array, or to
     * the one returned by getmDesKey, change this key.
     */
    public void setmDesKey(byte[] mDesKey) {
        this.mDesKey = mDesKey;
    }

    public byte[] getmDesKey() {
        return mDesKey;
    }

    //做消息体加密的密钥
    private byte[] mDesKey;

    public void setmTimeout(int mTimeout) {
        this.mTimeout = mTimeout;
    }

    public int getmTimeout() {
        return mTimeout;
    }

    /**
     * Defaults to 24*60*60 = 86400, which is one day if read as seconds.
     */
    private int mTimeout = 24*60*60;

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getmToken() {
        return mToken;
    }

    //token
    private String mToken;

    /**
     * mRandomCode and mToken are plain holders; this class never reads them itself.
     */
    public void setmRandomCode(String mRandomCode) {
        this.mRandomCode = mRandomCode;
    }
    public String getmRandomCode() {
        return mRandomCode;
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getYybdm() {
        return yybdm;
    }

    public void setYybdm(String yybdm) {
        this.yybdm = yybdm;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getHardwareinfo() {
        return hardwareinfo;
    }

    public void setHardwareinfo(String hardwareinfo) {
        this.hardwareinfo = hardwareinfo;
    }

    public String getKhmc() {
        return khmc;
    }

    public void setKhmc(String khmc) {
        this.khmc = khmc;
    }

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }

    public List<StockHolder> getmHolderList() {
        return mHolderList;
    }

    public void setmHolderList(List<StockHolder> mHolderList) {
        this.mHolderList = mHolderList;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<CreditAccount> getCreditList() {
        return creditList;
    }

    public void setCreditList(List<CreditAccount> creditList) {
        this.creditList = creditList;
    }

    public boolean ismShowAssets() {
        return mShowAssets;
    }

    public void setmShowAssets(boolean mShowAssets) {
        this.mShowAssets = mShowAssets;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public int getUnReadMessageNumber() {
        return unReadMessageNumber;
    }

    public void setUnReadMessageNumber(int unReadMessageNumber) {
        this.unReadMessageNumber = unReadMessageNumber;
    }

    /**
     * TextUtils.isEmpty is true for null or a zero-length string, so null and "" give false, while
     * a value of " " gives true because it is not trimmed.
     */
    public boolean isQuickLoginOpen() {
        return !TextUtils.isEmpty(mRapidKey);
    }

    public String getmExtraMsgTips() {
        return mExtraMsgTips;
    }

    public void setmExtraMsgTips(String mExtraMsgTips) {
        this.mExtraMsgTips = mExtraMsgTips;
    }

    private String mExtraMsgTips;

    public String getmQueryCreditInfoBusinessExceptionMsg() {
        return mQueryCreditInfoBusinessExceptionMsg;
    }

    public void setmQueryCreditInfoBusinessExceptionMsg(String mQueryCreditInfoBusinessExceptionMsg) {
        this.mQueryCreditInfoBusinessExceptionMsg = mQueryCreditInfoBusinessExceptionMsg;
    }

    private String mQueryCreditInfoBusinessExceptionMsg;

    public boolean ismHasQueryCreditInfo() {
        return mHasQueryCreditInfo;
    }

    public void setmHasQueryCreditInfo(boolean mHasQueryCreditInfo) {
        this.mHasQueryCreditInfo = mHasQueryCreditInfo;
    }

    /**
     * Starts false, so the credit detail query is expected to run once, after which callers set
     * this to true.
     */
    private boolean mHasQueryCreditInfo;//用来标记是否用户已经查询过融资融券账号详情接口,查询过,则不用再查询

    public boolean ismQueryCreditInfoBusinessException() {
        return mQueryCreditInfoBusinessException;
    }

    public void setmQueryCreditInfoBusinessException(boolean mQueryCreditInfoBusinessException) {
        this.mQueryCreditInfoBusinessException = mQueryCreditInfoBusinessException;
    }

    private boolean mQueryCreditInfoBusinessException;//用来标记是否查询融资融券详情接口异常

    public String getmOptionZczh() {
        return mOptionZczh;
    }

    public void setmOptionZczh(String mOptionZczh) {
        this.mOptionZczh = mOptionZczh;
    }

    private String mOptionZczh;

    public boolean ismOptionsQueryAndLoginComplete() {
        return mOptionsQueryAndLoginComplete;
    }

    public void setmOptionsQueryAndLoginComplete(boolean mOptionsQueryAndLoginComplete) {
        this.mOptionsQueryAndLoginComplete = mOptionsQueryAndLoginComplete;
    }

    public int getmOptionsLoginStatus() {
        return mOptionsLoginStatus;
    }

    public void setmOptionsLoginStatus(int mOptionsLoginStatus) {
        this.mOptionsLoginStatus = mOptionsLoginStatus;
    }

    public String getmOptionsLoginMsg() {
        return mOptionsLoginMsg;
    }

    public void setmOptionsLoginMsg(String mOptionsLoginMsg) {
        this.mOptionsLoginMsg = mOptionsLoginMsg;
    }

    private int mOptionsLoginStatus;//期权登录状态

    private String mOptionsLoginMsg;//期权登录信息

    private boolean mOptionsOpen;//期权是否开通

    public boolean ismOptionsOpen() {
        return mOptionsOpen;
    }

    public void setmOptionsOpen(boolean mOptionsOpen) {
        this.mOptionsOpen = mOptionsOpen;
    }

    private boolean mOptionsQueryAndLoginComplete;//期权账户信息查询 + 自动登录是否完成(false:未完成 true:完成)

    public String getOptionAccountName() {
        return mOptionAccountName;
    }

    public void setOptionAccountName(String mOptionAccountName) {
        this.mOptionAccountName = mOptionAccountName;
    }

    private String mOptionAccountName;

    public void setmOptionList(List<OptionAccount> mOptionList) {
        this.mOptionList = mOptionList;
    }

    public List<OptionAccount> getmOptionList() {
        return mOptionList;
    }

    /**
     * Unlike mHolderList and creditList, this list has no initializer and is null until
     * setmOptionList is called; mCreditHolderList below behaves the same way.
     */
    private List<OptionAccount> mOptionList;

    /**
     * Treats element 0 of the credit list as the main account. For a list [A, B], it returns A's
     * funcid. For a null or empty list, it returns "" rather than null.
     */
    public String getMainCreditAccount() {
        List<CreditAccount> creditAccounts = getCreditList();
        if (creditAccounts == null || creditAccounts.size() <= 0)
            return "";
        CreditAccount creditAccount = creditAccounts.get(0);
        return creditAccount.getFuncid();
    }

    public List<StockHolder> getmCreditHolderList() {
        return mCreditHolderList;
    }

    public void setmCreditHolderList(List<StockHolder> mCreditHolderList) {
        this.mCreditHolderList = mCreditHolderList;
    }

    private List<StockHolder> mCreditHolderList;

    /**
     * Object.clone copies each field value, so strings and primitives are independent afterwards,
     * but the copy shares mHolderList, creditList, mOptionList, mCreditHolderList and mDesKey with
     * the original. Mutating one of those through the copy changes the original too.
     */
    @Override
    public Object clone() {
        User o = null;
        try {
            // Because User implements Cloneable, Object.clone does not throw here, and the result
            // has the runtime class of this object, so the cast holds. The null return follows
            // only from the catch.
            o = (User) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }


}
