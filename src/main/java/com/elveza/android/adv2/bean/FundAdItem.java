/*
 * Holds one fund entry from an ad position as serializable read-only data. Only getters are shown,
 * and getFundUrl is the single getter that computes its result, picking one link out of three
 * stored fields.
 */
package com.elveza.android.adv2.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * description: 广告位中的单个基金信息
 */
public class FundAdItem implements Serializable {

    /**
     * 基金ID
     */
    private String FundId;

    /**
     * 基金名称
     */
    private String FundName;

    /**
     * 基金描述
     */
    private String FundDesc;

    /**
     * 费率/预期年化
     */
    private String FundRate;

    /**
     * 基金标签
     */
    private String FundLabel;

    /**
     * 基金类型
     */
    private String FundType;

    /**
     * 跳转地址，优先于其他跳转地址使用
     */
    private String FundUrl;

    /**
     * 历史收益预期文案
     */
    private String FundRateDesc;

    /**
     * H5跳转链接
     */
    private String FundUrl_H5;

    /**
     * Android App原生地址，仅在没有FundUrl和FundUrl_H5时使用
     */
    private String FundUrl_Android;

    public String getFundLabel() {
        return FundLabel;
    }

    public String getFundRate() {
        return FundRate;
    }

    /**
     * Returns the first non-empty link in the order FundUrl, FundUrl_H5, FundUrl_Android, where
     * TextUtils.isEmpty treats null and "" alike, and it never returns null. For example, FundUrl
     * null, FundUrl_H5 "" and FundUrl_Android set gives the Android value, while all three empty
     * gives "".
     */
    public String getFundUrl() {
        if (!TextUtils.isEmpty(FundUrl)) {
            return FundUrl;
        } else if (!TextUtils.isEmpty(FundUrl_H5)) {
            return FundUrl_H5;
        } else if (!TextUtils.isEmpty(FundUrl_Android)) {
            return FundUrl_Android;
        }
        return "";
    }

    public String getFundDesc() {
        return FundDesc;
    }

    public String getFundName() {
        return FundName;
    }

    public String getFundType() {
        return FundType;
    }

    public String getFundId() {
        return FundId;
    }

    public String getFundRateDesc() {
        return FundRateDesc;
    }
}
