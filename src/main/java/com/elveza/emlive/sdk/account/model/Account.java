package com.elveza.emlive.sdk.account.model;

import java.io.Serializable;

public class Account implements Serializable {
    private String age;
    private String phone;

    private int phoneActed;
    private String introduce;

    private boolean login;
    private String uid;
    private boolean needInit;
    private String displayName;
    private int gender;
    private String apiContext;
    private String registerTime;
    private String avatarURL;
    private String utoken;
    private String ctoken;
    private boolean needRegister;
    private String province;
    private String city;

    public boolean isLogin() {
        return login;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUid() {
        return uid;
    }

    public boolean isNeedInit() {
        return needInit;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getGender() {
        return gender;
    }

    public String getApiContext() {
        return apiContext;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public String getUtoken() {
        return utoken;
    }

    public String getCtoken() {
        return ctoken;
    }

    public boolean isNeedRegister() {
        return needRegister;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPhoneActed(int phoneActed) {
        this.phoneActed = phoneActed;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPhoneActed() {
        return phoneActed;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }
}
