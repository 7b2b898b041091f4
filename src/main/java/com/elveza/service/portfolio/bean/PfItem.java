/*
 * Gson bean for one list entry whose getters turn raw JSON strings into typed answers. Market and
 * type codes are parsed to int through ParseUtil, flag strings become booleans by exact string
 * comparison, and ownership is checked by comparing the "uid" value with the logged-in account.
 * Label tags are kept in the nested Blk list.
 */
package com.elveza.service.portfolio.bean;

import com.elveza.account.AccountManager;
import com.elveza.service.portfolio.bean.util.ParseUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 组合 item 对象
 *
 */
public class PfItem {
    public static class Blk {
        @SerializedName("fullcode")
        private String mFullCode;
        @SerializedName("blkCode")
        private String mBlkCode;
        @SerializedName("blkName")
        private String mBlkName;

        public String getFullCode() {
            return mFullCode;
        }

        public String getBlkCode() {
            return mBlkCode;
        }

        public String getBlkName() {
            return mBlkName;
        }
    }

    @SerializedName("market")
    private String mMarketType;
    @SerializedName("market_desc")
    private String mMarketDesc;
    @SerializedName("zh_type")
    private String mPfType;
    @SerializedName("zh_desc")
    private String mPfDesc;
    @SerializedName("isZuhe")
    private String mIsPf;
    @SerializedName("zuheName")
    private String mPfName;
    @SerializedName("isowened")
    private String mOwnPf;
    @SerializedName("uid")
    private String mUserId;
    @SerializedName("uidNick")
    private String mUserName;
    @SerializedName("JZ")
    private String mNetValue;
    @SerializedName("rise_rate")
    private String mRiseRate;
    @SerializedName("zhbs")
    private String mFundAcc;
    @SerializedName("alert")
    private String mPush;
    @SerializedName("detail_url")
    private String mDetailH5Url;
    @SerializedName("rateTotal")
    private String mTotalYieldRate;
    @SerializedName("rateTotal_desc")
    private String mTotalYieldRateDesc;
    @SerializedName("CrateZHdate")
    private String mPfCreateDate;
    @SerializedName("label")
    private List<Blk> mLabelArray;

    /**
     * Both int getters parse the string again on every call.
     */
    public int getMarketType() {
        return ParseUtil.parseStr2Int(mMarketType);
    }

    public String getMarketDesc() {
        return mMarketDesc;
    }

    public int getPfType() {
        return ParseUtil.parseStr2Int(mPfType);
    }

    public String getPfDesc() {
        return mPfDesc;
    }

    /**
     * Null-safe: only the exact string "1" gives true, while null, "0" or " 1" give false.
     */
    public boolean isPf() {
        return "1".equals(mIsPf);
    }

    /**
     * isLogin is checked first, so accountInfo is read only for a logged-in user and a guest
     * always gets false. The result is true only when the account UID equals this entry's "uid".
     */
    public boolean isMyOwnPf() {
        return AccountManager.isLogin() && AccountManager.accountInfo.getUID().equals(mUserId);
    }

    public String getPfName() {
        return mPfName;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getNetValue() {
        return mNetValue;
    }

    public String getRiseRate() {
        return mRiseRate;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getFundAcc() {
        return mFundAcc;
    }

    /**
     * True only when the "alert" value is exactly "0"; "1", any other text or a missing value all
     * give false.
     */
    public boolean push() {
        return "0".equals(mPush);
    }

    public String getDetailH5Url() {
        return mDetailH5Url;
    }

    public String getTotalYieldRate() {
        return mTotalYieldRate;
    }

    public String getTotalYieldRateDesc() {
        return mTotalYieldRateDesc;
    }

    public String getPfCreateDate() {
        return mPfCreateDate;
    }

    /**
     * Returns the list this object holds, not a copy, so changes made by callers show up here; the
     * value is null when "label" is missing from the JSON.
     */
    public List<Blk> getLabelArray() {
        return mLabelArray;
    }
}
