/*
 * Holds one advertisement as parsed from the ad service, and records whether the user has
 * dismissed it. Call synCloseType first: it copies the close policy from the owning ADPosition and
 * builds a preference key. After that, canClose, close and isClosed read that policy, and they
 * store or read an expiry time through PrefsHelper, so a dismissal lasts across restarts.
 */
package com.elveza.android.advertisement.bean;

import android.text.TextUtils;

import com.elveza.android.util.PrefsHelper;

import java.io.Serializable;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class ADItem implements Serializable {

    /*
imageurl	String	广告地址，必有
imageurl2	String	白色广告地址，可能空
imageurl3	String	黑色广告地址，可能空
jumpurl	String	指向地址，可能空
eid	String	广告id，必有
label	String	广告标签，可能为空 首发-级联ID，功能性广告
title	String	广告标题，可能空
weight	String	权重
group	String	组
buriedpoint	String	自定义埋点参数，必有id
     */

    public String imageurl;
    public String imageurl2;
    public String imageurl3;
    public String jumpurl;
    public String eid;
    public String label;
    public String title;
    public String weight;
    public String group;
    public String ad_template_code;
    public String source;
    public long ad_datetime_start;
    public long ad_datetime_end;
    public String buriedpoint;

    /**
     * Returns the theme variant only when it is non-empty: BLACK with imageurl3 set gives
     * imageurl3, and WHITE with imageurl2 set gives imageurl2. Every other case falls back to
     * imageurl.
     */
    public String getImageUrlOfSkin(){
        String imageUrlStr = imageurl;
        if (SkinManager.getCurrentTheme() == SkinTheme.BLACK && !TextUtils.isEmpty(imageurl3)){
            imageUrlStr = imageurl3;
        } else if (SkinManager.getCurrentTheme() == SkinTheme.WHITE && !TextUtils.isEmpty(imageurl2)){
            imageUrlStr = imageurl2;
        }
        return imageUrlStr;
    }

    public static final String AD_TEMPLATE_CODE_TWWZL = "twwzlad";
    public static final String AD_TEMPLATE_CODE_WZL = "wzlad";
    public static final String AD_TEMPLATE_CODE_SINGLE_PIC = "singlepic";

    /**
     * Both fields stay null until synCloseType gets a non-null position. While they are null,
     * canClose, isClosed and close all return false.
     */
    private String closeType = null;
    private String closeTimeCacheKey = null;
    private static final String AD_CLOSE_PREFIX = "AD_CLOSE";

    /**
     * A null position leaves the earlier values unchanged. The key joins the prefix, position id,
     * position code and eid, e.g. AD_CLOSE_12_fstdm_7, so the same ad shown in two positions is
     * dismissed separately.
     */
    public void synCloseType(ADPosition adPosition){
        if (adPosition != null) {
            closeType = adPosition.closetype;
            closeTimeCacheKey = String.format(
                    "%s_%s_%s_%s",
                    AD_CLOSE_PREFIX,
                    adPosition.adpositionid,
                    adPosition.adpositioncode,
                    eid);
        }
    }

    /**
     *  是否可关闭
     */
    public boolean canClose(){
        if (TextUtils.isEmpty(closeType)){
            return false;
        }
        return TextUtils.equals(closeType, ADPosition.CLOSE_TYPE_ONEDAY)
                || TextUtils.equals(closeType, ADPosition.CLOSE_TYPE_THREEDAYS)
                || TextUtils.equals(closeType, ADPosition.CLOSE_TYPE_THISWEEK)
                || TextUtils.equals(closeType, ADPosition.CLOSE_TYPE_NEVER_SHOW_AGAIN);
    }

    public boolean isClosed(){
        if (TextUtils.isEmpty(closeTimeCacheKey)){
            return false;
        }

        // A missing entry reads as 0, which is never later than now, so an ad that was never
        // closed counts as open.
        long stopTime = PrefsHelper.getLong(closeTimeCacheKey, 0L);
        long nowTime = System.currentTimeMillis();
        return nowTime < stopTime;
    }

    public boolean close(){
        if (TextUtils.isEmpty(closeType)){
            return false;
        }
        if (closeTimeCacheKey == null){
            return false;
        }

        long stopTime = -1;
        switch (closeType){
            case ADPosition.CLOSE_TYPE_ONEDAY:
                // The division gives whole UTC days since the epoch, and adding 1 and multiplying
                // back gives the next UTC midnight. For example, 1.5 days of millis becomes day 1,
                // then 2 × 86400000.
                stopTime = (System.currentTimeMillis() / 86400000 + 1) * 86400000;
                break;
            case ADPosition.CLOSE_TYPE_THREEDAYS:
                stopTime = (System.currentTimeMillis() / 86400000 + 3) * 86400000;
                break;
            case ADPosition.CLOSE_TYPE_THISWEEK:
                stopTime = (System.currentTimeMillis() / 86400000 + 7) * 86400000;
                break;
            case ADPosition.CLOSE_TYPE_NEVER_SHOW_AGAIN:
                stopTime = (System.currentTimeMillis() / 86400000 + 365 * 100) * 86400000;
                break;
        }

        // stopTime stays -1 for an unrecognized closeType, so nothing is stored and close reports
        // false.
        if (stopTime > 0){
            PrefsHelper.putLong(closeTimeCacheKey, stopTime);
            return true;
        }

        return false;

    }

}
