/*
 * Holds a reply author's profile as Gson maps it; MultiReply and PostReply both nest it under
 * reply_user. Every member is a plain getter or setter with no conversion. When their keys are
 * absent, int and boolean fields stay 0 or false, and String, list and object fields stay null.
 * Medals and extended info arrive as their own nested types.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MultiReplyUser implements Serializable {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_nickname")
    private String userNickName;
    @SerializedName("user_name")
    private String userName;
    /**
     * An int, so a user_v that is not numeric makes Gson fail the parse.
     */
    @SerializedName("user_v")
    private int userV;
    @SerializedName("user_type")
    private int userType;
    /**
     * The getter for this flag is getUserIsMajia rather than an is-prefixed name.
     */
    @SerializedName("user_is_majia")
    private boolean userIsMajia;
    @SerializedName("user_level")
    private int userLevel;
    @SerializedName("user_first_en_name")
    private String userFirstEnName;
    /**
     * Kept as text, not a number, so it is shown or parsed by the caller as needed.
     */
    @SerializedName("user_age")
    private String userAge;
    @SerializedName("user_influ_level")
    private int userInfluLevel;
    @SerializedName("user_black_type")
    private int userBlackType;
    @SerializedName("user_third_intro")
    private String userThirdIntro;
    /**
     * Both biz flags are kept as the raw strings sent, with no parsing here.
     */
    @SerializedName("user_bizflag")
    private String userBizFlag;
    @SerializedName("user_bizsubflag")
    private String userBizSubFlag;
    /**
     * Null when the key is absent; the getter returns this same list reference.
     */
    @SerializedName("user_medal_details")
    private List<UserMedal> userMedalDetails;
    /**
     * Although the key is plural, the Java type is a single UserExtendList, so the JSON value must
     * match that type's shape for Gson to fill it.
     */
    @SerializedName("user_extendinfos")
    private UserExtendList userExtendList;
    public String getUserId()
    {
        return userId;
    }
    public void setUserId(String data)
    {
        userId = data;
    }
    public String getUserNickName()
    {
        return userNickName;
    }
    public void setUserNickName(String data)
    {
        userNickName = data;
    }
    public String getUserName()
    {
        return userName;
    }
    public void setUserName(String data)
    {
        userName = data;
    }
    public int getUserV()
    {
        return userV;
    }
    public void setUserV(int data)
    {
        userV = data;
    }
    public int getUserType()
    {
        return userType;
    }
    public void setUserType(int data)
    {
        userType = data;
    }
    public boolean getUserIsMajia()
    {
        return userIsMajia;
    }
    public void setUserIsMajia(boolean data)
    {
        userIsMajia = data;
    }
    public int getUserLevel()
    {
        return userLevel;
    }
    public void setUserLevel(int data)
    {
        userLevel = data;
    }
    public String getUserFirstEnName()
    {
        return userFirstEnName;
    }
    public void setUserFirstEnName(String data)
    {
        userFirstEnName = data;
    }
    public String getUserAge()
    {
        return userAge;
    }
    public void setUserAge(String data)
    {
        userAge = data;
    }
    public int getUserInfluLevel()
    {
        return userInfluLevel;
    }
    public void setUserInfluLevel(int data)
    {
        userInfluLevel = data;
    }
    public int getUserBlackType()
    {
        return userBlackType;
    }
    public void setUserBlackType(int data)
    {
        userBlackType = data;
    }
    public String getUserThirdIntro()
    {
        return userThirdIntro;
    }
    public void setUserThirdIntro(String data)
    {
        userThirdIntro = data;
    }

    public String getUserBizFlag() {
        return userBizFlag;
    }

    public void setUserBizFlag(String userBizFlag) {
        this.userBizFlag = userBizFlag;
    }

    public String getUserBizSubFlag() {
        return userBizSubFlag;
    }

    public void setUserBizSubFlag(String userBizSubFlag) {
        this.userBizSubFlag = userBizSubFlag;
    }

    /**
     * Returns the stored list directly, so changes made through it change this user.
     */
    public List<UserMedal> getUserMedalDetails() {
        return userMedalDetails;
    }

    public void setUserMedalDetails(List<UserMedal> userMedalDetails) {
        this.userMedalDetails = userMedalDetails;
    }

    public UserExtendList getUserExtendList() {
        return userExtendList;
    }

    public void setUserExtendList(UserExtendList userExtendList) {
        this.userExtendList = userExtendList;
    }
}
