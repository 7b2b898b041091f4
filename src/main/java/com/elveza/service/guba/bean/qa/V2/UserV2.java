/*
 * Holds one user record read by Gson from JSON, with fields bound by SerializedName and a getter
 * and setter each, and no other logic. Missing keys leave the ints and the double at 0 and the
 * strings at null.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields changes the computed one, and copies
 * serialized earlier no longer load.
 */
public class UserV2 implements Serializable {
    /**
     * IsCFH, UMailActed and UMobPhoneActed are ints, so the JSON must send numbers; a true or
     * false value fails parsing.
     */
    @SerializedName("IsCFH")
    private int isCFH;
    @SerializedName("Level")
    private String Level;
    @SerializedName("Photo")
    private String Photo;
    /**
     * RegTime is read as a double number, not a date string, and this class does no time
     * conversion on it.
     */
    @SerializedName("RegTime")
    private double RegTime;
    @SerializedName("UMailActed")
    private int UMailActed;
    @SerializedName("UMobPhoneActed")
    private int UMobPhoneActed;
    @SerializedName("UserDesc")
    private String userDesc;
    @SerializedName("UserId")
    private String userId;
    @SerializedName("UserName")
    private String userName;

    public String getUserDesc() {
        return this.userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLevel() {
        return this.Level;
    }

    public void setLevel(String value) {
        this.Level = value;
    }

    public double getRegTime() {
        return this.RegTime;
    }

    public void setRegTime(double value) {
        this.RegTime = value;
    }

    public String getPhoto() {
        return this.Photo;
    }

    public void setPhoto(String value) {
        this.Photo = value;
    }

    public int getUMailActed() {
        return this.UMailActed;
    }

    public void setUMailActed(int value) {
        this.UMailActed = value;
    }

    public int getUMobPhoneActed() {
        return this.UMobPhoneActed;
    }

    public void setUMobPhoneActed(int value) {
        this.UMobPhoneActed = value;
    }

    public int getIsCFH() {
        return this.isCFH;
    }

    public void setIsCFH(int isCFH) {
        this.isCFH = isCFH;
    }
}
