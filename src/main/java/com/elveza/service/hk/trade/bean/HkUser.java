/*
 * Represents a logged-in user for this trade service, extending User with a device string, a
 * stockholder account list, an account id, a quick-login key and two further strings. Most members
 * are plain accessors. Quick login counts as open whenever the key is non-empty, and the
 * US-permission getter reads HkTradeLocalManager live instead of any stored field.
 */
package com.elveza.service.hk.trade.bean;

import android.text.TextUtils;

import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.bean.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HkUser extends User implements Serializable,Cloneable {
    private String mDevice;

    /**
     * Starts empty so getHkHolderList returns non-null until setHkHolderList stores another
     * reference, which may be null.
     */
    private List<StockHolderAccount> mHolderList = new ArrayList<>();

    private String hsUserId;

    private String mSfhqsshq;

    private String mQuKey; // 快速登录标识

    private String ggkrz;

    private String mgkrz;

    public HkUser() {
        // 默认为空字符串
        mSfhqsshq = "";
    }

    public String getmDevice() {
        return mDevice;
    }

    public void setmDevice(String mDevice) {
        this.mDevice = mDevice;
    }

    public List<StockHolderAccount> getHkHolderList() {
        return mHolderList;
    }

    public void setHkHolderList(List<StockHolderAccount> holderList) {
        mHolderList = holderList;
    }

    public String getHsUserId() {
        return hsUserId;
    }

    public void setHsUserId(String hsUserId) {
        this.hsUserId = hsUserId;
    }

    /**
     * 获取美股权限状态
     */
    public String getmSfhqsshq() {
        // Converts the manager's current status with String.valueOf on each call, so the result
        // tracks that manager, not this object.
        return String.valueOf(HkTradeLocalManager.getUSPermissionStatus());
    }

    public String getmQuKey() {
        return mQuKey;
    }

    public void setmQuKey(String mQuKey) {
        this.mQuKey = mQuKey;
    }

    public String getGgkrz() {
        return ggkrz;
    }

    public void setGgkrz(String ggkrz) {
        this.ggkrz = ggkrz;
    }

    public String getMgkrz() {
        return mgkrz;
    }

    public void setMgkrz(String mgkrz) {
        this.mgkrz = mgkrz;
    }

    @Override
    public boolean isQuickLoginOpen() {
        // TextUtils.isEmpty treats null and "" alike, so either one means closed.
        return !TextUtils.isEmpty(mQuKey);
    }

    @Override
    public Object clone() {
        return (HkUser) super.clone();
    }
}
