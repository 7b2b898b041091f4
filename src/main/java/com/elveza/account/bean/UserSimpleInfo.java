/*
 * Turns a JSON user record into a plain bean and maps its raw codes to display values. parse reads
 * the string fields through AccountLoginHelper and reads VFlag as a boolean. getGenderResult turns
 * the gender code into a label, and getUserV combines vFlag and vType into a level string. uid is
 * not read by parse and is only filled through setUid.
 */
package com.elveza.account.bean;

import com.elveza.account.login2.AccountLoginHelper;

import org.json.JSONObject;

public class UserSimpleInfo {
    private String uid;
    //别名
    private String alias;
    //性别
    private String gender;
    //简介
    private String introduce;
    //是否加V
    private boolean vFlag;
    private String vType;
    //认证状态
    private String vTypeStatus;

    /**
     * Returns null for a null object. Otherwise each field parse knows about is copied, and vFlag
     * stays false when the VFlag key is absent.
     */
    public static UserSimpleInfo parse(JSONObject jsonObject) {
        UserSimpleInfo userSimpleInfo = null;
        if (jsonObject != null) {
            userSimpleInfo = new UserSimpleInfo();
            userSimpleInfo.alias = AccountLoginHelper.getStringField(jsonObject, "Alias");
            userSimpleInfo.gender = AccountLoginHelper.getStringField(jsonObject, "Gender");
            userSimpleInfo.introduce = AccountLoginHelper.getStringField(jsonObject, "Introduce");
            if (jsonObject.has("VFlag")) {
                userSimpleInfo.vFlag = jsonObject.optBoolean("VFlag");
            }
            userSimpleInfo.vType = AccountLoginHelper.getStringField(jsonObject, "VType");
            jsonObject.optString("VType");
            userSimpleInfo.vTypeStatus = AccountLoginHelper.getStringField(jsonObject, "VTypeStatus");
            jsonObject.optString("VTypeStatus");
        }
        return userSimpleInfo;
    }

    /**
     * 获取性别
     */
    public String getGenderResult() {
        String result;
        // The constant is compared first, so a null gender falls to the else branch. Example: "1"
        // gives 男, "2" gives 女, and null or "3" gives 保密.
        if ("1".equals(gender)) {
            result = "男";
        } else if ("2".equals(gender)) {
            result = "女";
        } else {
            result = "保密";
        }
        return result;
    }

    /**
     * 用户等级
     * 10000:普通用户
     * 30000:名家大V
     */
    public String getUserV() {
        // "0" is returned when vFlag is false, when vType is null, or when vType is any code other
        // than 301, 302 and 303. Example: vFlag true with vType "302" gives "10000", and with
        // "303" gives "30000".
        String ret = "0";
        if (vFlag) {
            if (vType != null && (vType.equals("301") || vType.equals("302"))) {//普通
                ret = "10000";
            } else if (vType != null && vType.equals("303")) {//名家大V
                ret = "30000";
            }

        }
        return ret;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public boolean isvFlag() {
        return vFlag;
    }

    public void setvFlag(boolean vFlag) {
        this.vFlag = vFlag;
    }

    public String getvType() {
        return vType;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }

    public String getvTypeStatus() {
        return vTypeStatus;
    }

    public void setvTypeStatus(String vTypeStatus) {
        this.vTypeStatus = vTypeStatus;
    }
}
