package com.elveza.home.bean;

import java.io.Serializable;

/**
 * 版本更新信息：版本名、版本号、更新说明、下载地址、文件 MD5 与大小
 */
public class UpGradeVersionInfo implements Serializable {
    private String versionName;
    private int versionCode;
    private String versionDate;
    private String details;
    private String upGradeUrl;
    private String md5;
    private int size;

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

    public String getVersionDate() {
        return versionDate;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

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

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
