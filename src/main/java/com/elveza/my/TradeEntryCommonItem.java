package com.elveza.my;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 交易首页配置的一个入口（菜单名、文字、图标、跳转地址和跳转方式）。
 */
public class TradeEntryCommonItem implements Serializable, Cloneable {
    public String mMenuName;
    public String mText;
    public String mIconUrl;
    protected String mLinkUrl;
    protected String mLinkType;
    protected String mLinkNativeVersion;
    protected String mIsLogin;
    protected String mHide;
    public String mImportText;
    public String mCornerUrl;
    protected String logevent;

    /**
     * 从配置的 json 读入各字段
     */
    protected void fill(JSONObject json) {
        mMenuName = json.optString("menuname");
        mText = json.optString("text");
        mIconUrl = json.optString("iconurl");
        mLinkUrl = json.optString("linkurl");
        mLinkType = json.optString("linktype");
        mLinkNativeVersion = json.optString("linknativeversion");
        mIsLogin = json.optString("islogin");
        mHide = json.optString("hide", "0");
        mImportText = json.optString("importtext");
        mCornerUrl = json.optString("cornerurl");
        logevent = json.optString("logevent");
    }

    public void copyData(TradeEntryCommonItem other) {
        mMenuName = other.mMenuName;
        mText = other.mText;
        mIconUrl = other.mIconUrl;
        mLinkUrl = other.mLinkUrl;
        mLinkType = other.mLinkType;
        mLinkNativeVersion = other.mLinkNativeVersion;
        mIsLogin = other.mIsLogin;
        mHide = other.mHide;
        mImportText = other.mImportText;
        mCornerUrl = other.mCornerUrl;
        logevent = other.logevent;
    }

    @Override
    public TradeEntryCommonItem clone() {
        try {
            return (TradeEntryCommonItem) super.clone();
        } catch (CloneNotSupportedException e) {
            TradeEntryCommonItem item = new TradeEntryCommonItem();
            item.copyData(this);
            return item;
        }
    }

    public String getmMenuName() {
        return mMenuName;
    }

    public String getmText() {
        return mText;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public void setmIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getmLinkUrl() {
        return mLinkUrl;
    }

    public void setmLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    public String getmLinkType() {
        return mLinkType;
    }

    public String getmLinkNativeVersion() {
        return mLinkNativeVersion;
    }

    public String getmIsLogin() {
        return mIsLogin;
    }

    public String getmHide() {
        return mHide;
    }

    public String getmImportText() {
        return mImportText;
    }

    public void setmImportText(String importText) {
        mImportText = importText;
    }

    public String getmCornerUrl() {
        return mCornerUrl;
    }

    public String getLogevent() {
        return logevent;
    }

    public void setLogevent(String logevent) {
        this.logevent = logevent;
    }
}
