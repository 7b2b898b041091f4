/*
 * Keeps the account-opening user's data in one process-wide instance that the flow fills through
 * setters and reads back through getters. Most string fields start empty, flags false and
 * stepIndex zero; channelType starts as "0", while subAccount and the object fields start null. As
 * a TextStore, getValue and setValue reach two different fields.
 */
package com.elveza.android.kaihu.data;

import android.text.TextUtils;

import com.elveza.android.kaihu.contract.TextStore;
import com.elveza.android.kaihu.entity.SpreadAd;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.DynamicInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 开户中存储的用户信息
 */
public class KaihuState implements TextStore {

    /** 延迟创建的单例 */
    private static class Holder {

        /**
         * The JVM runs Holder's initializer once, on the first getInstance call, so every caller
         * shares this instance.
         */
        private final static KaihuState value = new KaihuState();
    }

    private Account account;

    private String sessionToken = "";

    private String referralCode = "";

    private String subAccount;

    private DynamicInfo dynamicInfo;

    private int stepIndex;

    private String bankCode = "";

    private String bannerTitle = "";

    private String shareText = "";

    private String statusMessage = "";

    private boolean verified = false;

    private boolean enabled = false;

    private boolean visible = false;

    private boolean active = false;

    private String idNumber = "";

    private String riskLevel = "";

    private String extraText = "";

    private String channelType = "0";

    /** 开户手机号 */
    private String phoneNumber = "";

    /** 见证视频方式, from the account reply's extras (VideoModel) */
    private String videoModel = "";

    private ArrayList<TradeHomePageAdItem> homePageAds;

    private SpreadAd spreadAd;

    private Map<String, String> extras;

    private KaihuState() {
        // 防止被实例化
    }

    public static KaihuState getInstance() {
        return Holder.value;
    }


    /**
     * Returns the session token set by setSessionToken, not the value stored by setValue.
     */
    @Override
    public String getValue() {
        return this.sessionToken;
    }

    /**
     * Sets the text that getValue returns through the TextStore interface.
     */
    public void setSessionToken(String text) {
        this.sessionToken = text;
    }

    public void setExtraText(String text) {
        this.extraText = text;
    }

    public void setHomePageAds(ArrayList<TradeHomePageAdItem> homePageAds) {
        this.homePageAds = homePageAds;
    }

    public void setSpreadAd(SpreadAd spreadAd) {
        this.spreadAd = spreadAd;
    }

    /**
     * The fallback Account is not stored: each call while account is null returns a new object, so
     * changes made to it are lost.
     */
    public Account getAccount() {
        if (this.account == null) {
            return new Account();
        }
        return this.account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Same fallback as getAccount: a new SpreadAd per call until setSpreadAd stores one.
     */
    public SpreadAd getSpreadAd() {
        if (this.spreadAd == null) {
            return new SpreadAd();
        }
        return this.spreadAd;
    }

    public String getReferralCode() {
        return referralCode;
    }

    /**
     * Null or empty input is ignored, so an earlier code survives; for example setting "A1" then
     * "" leaves "A1".
     */
    public void setReferralCode(String referralCode) {
        if (!TextUtils.isEmpty(referralCode)) {
            this.referralCode = referralCode;
        }
    }

    public String getSubAccount() {
        return subAccount;
    }

    /**
     * Unlike the other string fields, subAccount starts null; HkKaihuFlowImpl shows it in the
     * login tip.
     */
    public void setSubAccount(String subAccount) {
        this.subAccount = subAccount;
    }

    /**
     * Returns a new, unstored DynamicInfo while none is set.
     */
    public DynamicInfo getDynamicInfo() {
        if (this.dynamicInfo == null) {
            return new DynamicInfo();
        }
        return this.dynamicInfo;
    }

    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }

    public String getShareText() {
        return this.shareText;
    }

    /**
     * Null becomes an empty string, so getShareText never returns null.
     */
    public void setShareText(String text) {
        this.shareText = text == null ? "" : text;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    /**
     * setChannelType may store null; this getter then reports "0", the same as the initial value.
     */
    public String getChannelType() {
        if (this.channelType == null) {
            return "0";
        }
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * May return null: extras starts unset and the setter stores whatever map it gets.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Writes the banner title read by getBannerTitle; getValue does not see this text.
     */
    @Override
    public void setValue(String title) {
        this.bannerTitle = title;
    }

    public String getBannerTitle() {
        return this.bannerTitle;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVideoModel(String videoModel) {
        this.videoModel = videoModel;
    }
}
