package com.elveza.home.bean;

import java.io.Serializable;

/**
 * 静默升级的新版本信息：下载地址、MD5、版本、说明、大小和升级策略。
 */
public class SilenceUpdateData implements Serializable {
    private String upGradeUrl;
    private String md5;
    private String versionName;
    private int versionCode;
    private String details;
    private String size;
    private boolean displayHint;
    private int strategyType;

    public String getUpGradeUrl() {
        return upGradeUrl;
    }

    public void setUpGradeUrl(String upGradeUrl) {
        this.upGradeUrl = upGradeUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isDisplayHint() {
        return displayHint;
    }

    public void setDisplayHint(boolean displayHint) {
        this.displayHint = displayHint;
    }

    public int getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(int strategyType) {
        this.strategyType = strategyType;
    }
}
