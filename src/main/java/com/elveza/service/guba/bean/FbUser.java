/*
 * Gson-mapped user record whose JSON keys are named by @SerializedName annotations. The fields are
 * private and are reached only through plain getters and setters that do no checking or
 * conversion.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FbUser implements Serializable{

    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_nickname")
    private String userNickName;
    /**
     * The JSON key user_is_majia maps to the boolean userIsMJ, which is read with isUserIsMJ. A
     * missing key leaves it false.
     */
    @SerializedName("user_is_majia")
    private boolean userIsMJ;
    @SerializedName("user_level")
    private int userLevel;
    @SerializedName("user_type")
    private int userType;
    /**
     * The key user_v is held as an int. A missing key leaves it 0, the same as the other int
     * fields here.
     */
    @SerializedName("user_v")
    private int userV;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_first_en_name")
    private String userEnName;
    /**
     * Age is held as a String, not a number, so callers have to parse it themselves if they need
     * arithmetic.
     */
    @SerializedName("user_age")
    private String userAge;
    @SerializedName("user_influ_level")
    private int userInfluLevel;
    /**
     * The same user_black_type key also appears in PetitionInfo, where it is an int as well.
     */
    @SerializedName("user_black_type")
    private int userBlackType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserV() {
        return userV;
    }

    public void setUserV(int userV) {
        this.userV = userV;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isUserIsMJ() {
        return userIsMJ;
    }

    public void setUserIsMJ(boolean userIsMJ) {
        this.userIsMJ = userIsMJ;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserEnName() {
        return userEnName;
    }

    public void setUserEnName(String userEnName) {
        this.userEnName = userEnName;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public int getUserInfluLevel() {
        return userInfluLevel;
    }

    public void setUserInfluLevel(int userInfluLevel) {
        this.userInfluLevel = userInfluLevel;
    }

    public int getUserBlackType() {
        return userBlackType;
    }

    public void setUserBlackType(int userBlackType) {
        this.userBlackType = userBlackType;
    }
}
