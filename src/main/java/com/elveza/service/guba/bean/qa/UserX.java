/*
 * Carries a user profile parsed from JSON, with each field tied to a key of the same name by
 * @SerializedName. The class holds no logic and does not implement Serializable.
 */
package com.elveza.service.guba.bean.qa;

import com.google.gson.annotations.SerializedName;

public class UserX {

    @SerializedName("UserId")
    private long UserId;
    @SerializedName("UserName")
    private String UserName;
    @SerializedName("Level")
    private String Level;
    /**
     * A double rather than a date string, so a numeric value parses here but a non-numeric text
     * value makes parsing fail.
     */
    @SerializedName("RegTime")
    private double RegTime;
    @SerializedName("Photo")
    private String Photo;
    /**
     * Both activation markers are int flags: the payload must send numbers, and an absent key
     * reads as 0.
     */
    @SerializedName("UMailActed")
    private int UMailActed;
    @SerializedName("UMobPhoneActed")
    private int UMobPhoneActed;

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long UserId) {
        this.UserId = UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String Level) {
        this.Level = Level;
    }

    public double getRegTime() {
        return RegTime;
    }

    public void setRegTime(double RegTime) {
        this.RegTime = RegTime;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String Photo) {
        this.Photo = Photo;
    }

    public int getUMailActed() {
        return UMailActed;
    }

    public void setUMailActed(int UMailActed) {
        this.UMailActed = UMailActed;
    }

    public int getUMobPhoneActed() {
        return UMobPhoneActed;
    }

    public void setUMobPhoneActed(int UMobPhoneActed) {
        this.UMobPhoneActed = UMobPhoneActed;
    }

}
