/*
 * Profile data for one user as returned by a server: a plain holder whose private fields are
 * mapped from snake_case JSON keys through @SerializedName and exposed through getters and
 * setters. Counts, levels and types are ints and flags are booleans, so missing keys read back as
 * 0 or false rather than null, while text such as gender, age and registration time stays as
 * strings. Two public fields, me and rc, sit outside the accessor pattern. Unlike the other beans
 * alongside it, the class is not Serializable.
 */
package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.Guba;
import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 */
public class UserInfo {
    public String me;            //访问者用户名
    @SerializedName("user_id")
    private String userId;          //用户ID:UID

    @SerializedName("user_nickname")
    private String userNickname;    //用户的自定义别名

    @SerializedName("user_name")
    private String userName;        //用户名

    /**
     * Kept as an int flag, while the accreditation codes in UserExtendInfo are separate strings
     * with leading zeros.
     */
    @SerializedName("user_v")
    private int userV;             //用户认证标识

    @SerializedName("user_type")
    private int userType;          //用户类型

    @SerializedName("user_level")
    private int userLevel;           //用户等级

    /**
     * A primitive boolean, so an absent key leaves false and a JSON null cannot be told apart from
     * false.
     */
    @SerializedName("user_is_majia")
    private boolean userIsMajia;        //是否为马甲账号

    @SerializedName("user_first_en_name")
    private String userFirstEnName;  //用户拼音首字母

    @SerializedName("user_description")
    private String userDescription;

    /**
     * Unlike the camelCase fields around them, province and city keep snake_case Java names, which
     * is why their accessors are getUser_province and getUser_city.
     */
    @SerializedName("user_province")
    private String user_province;
    @SerializedName("user_city")
    private String user_city;

    @SerializedName("user_introduce")
    private String userIntroduce;

    /**
     * Count fields are plain ints with no range check; a negative or missing value is stored as
     * given or left at 0.
     */
    @SerializedName("user_following_count")
    private int userFollowingCount;   //关注数

    @SerializedName("user_combition_count")
    private int userCombitionCount;    //关注组合数量

    @SerializedName("user_fans_count")
    private int userFansCount;

    @SerializedName("user_select_stock_count")
    private int userSelectStockCount;

    @SerializedName("user_post_count")
    private int userPostCount;

    /**
     * Recent and total visitor counts are two independent fields; neither is computed from the
     * other here.
     */
    @SerializedName("user_current_visitor_count")
    private int userCurrentVisitorCount;     //近期访问者

    @SerializedName("user_history_visitor_count")
    private int userHistoryVisitorCount;     //总访问者

    @SerializedName("user_is_following")
    private boolean userIsFollowing;

    @SerializedName("user_is_following_each")
    private boolean userIsFollowingEach;

    /**
     * The accessor is isUserIslocked with a lower-case l, following the field name exactly.
     */
    @SerializedName("user_islocked")
    private boolean userIslocked;

    @SerializedName("user_gender")
    private String userGender;

    @SerializedName("user_reg_time")
    private String userRegTime;

    /**
     * Held as one string rather than a parsed list of stocks.
     */
    @SerializedName("user_common_select_stock")
    private String userCommonSelectStock;       //共同自选股

    @SerializedName("user_age")
    private String userAge;

    @SerializedName("user_influ_level")
    private int userInfluLevel;          //影响力等级

    /**
     * A JSON array deserialized into Guba objects; null when the key is absent, so check before
     * iterating.
     */
    @SerializedName("user_influ_range")
    private Guba[] userInfluRange;         //影响力范围

    /**
     * Stays 0 when the key is missing, so 0 cannot be told apart from an absent value.
     */
    @SerializedName("user_black_type")
    private int userBlackType;            //黑名单类型

    @SerializedName("user_is_my_black")
    private boolean userIsMyBlack;          //是否在我的黑名单中

    public  int rc;                             //返回码


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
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

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * Boolean getters use the is prefix in front of a field already named userIs, hence the
     * doubled Is.
     */
    public boolean isUserIsMajia() {
        return userIsMajia;
    }

    public void setUserIsMajia(boolean userIsMajia) {
        this.userIsMajia = userIsMajia;
    }

    public String getUserFirstEnName() {
        return userFirstEnName;
    }

    public void setUserFirstEnName(String userFirstEnName) {
        this.userFirstEnName = userFirstEnName;
    }

    public String getUserIntroduce() {
        return userIntroduce;
    }

    public void setUserIntroduce(String userIntroduce) {
        this.userIntroduce = userIntroduce;
    }

    public String getUser_province() {
        return user_province;
    }

    public void setUser_province(String user_province) {
        this.user_province = user_province;
    }

    public String getUser_city() {
        return user_city;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public int getUserFollowingCount() {
        return userFollowingCount;
    }

    public void setUserFollowingCount(int userFollowingCount) {
        this.userFollowingCount = userFollowingCount;
    }

    public int getUserFansCount() {
        return userFansCount;
    }

    public void setUserFansCount(int userFansCount) {
        this.userFansCount = userFansCount;
    }

    public int getUserSelectStockCount() {
        return userSelectStockCount;
    }

    public void setUserSelectStockCount(int userSelectStockCount) {
        this.userSelectStockCount = userSelectStockCount;
    }

    public int getUserPostCount() {
        return userPostCount;
    }

    public void setUserPostCount(int userPostCount) {
        this.userPostCount = userPostCount;
    }

    public boolean isUserIsFollowing() {
        return userIsFollowing;
    }

    public void setUserIsFollowing(boolean userIsFollowing) {
        this.userIsFollowing = userIsFollowing;
    }

    public boolean isUserIsFollowingEach() {
        return userIsFollowingEach;
    }

    public void setUserIsFollowingEach(boolean userIsFollowingEach) {
        this.userIsFollowingEach = userIsFollowingEach;
    }

    public boolean isUserIslocked() {
        return userIslocked;
    }

    public void setUserIslocked(boolean userIslocked) {
        this.userIslocked = userIslocked;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getUserRegTime() {
        return userRegTime;
    }

    public void setUserRegTime(String userRegTime) {
        this.userRegTime = userRegTime;
    }

    public String getUserCommonSelectStock() {
        return userCommonSelectStock;
    }

    public void setUserCommonSelectStock(String userCommonSelectStock) {
        this.userCommonSelectStock = userCommonSelectStock;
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

    /**
     * Returns the stored array itself, so changes by a caller show up in this object.
     */
    public Guba[] getUserInfluRange() {
        return userInfluRange;
    }

    public void setUserInfluRange(Guba[] userInfluRange) {
        this.userInfluRange = userInfluRange;
    }

    public int getUserBlackType() {
        return userBlackType;
    }

    public void setUserBlackType(int userBlackType) {
        this.userBlackType = userBlackType;
    }

    public boolean isUserIsMyBlack() {
        return userIsMyBlack;
    }

    public void setUserIsMyBlack(boolean userIsMyBlack) {
        this.userIsMyBlack = userIsMyBlack;
    }

    public int getUserCombitionCount() {
        return userCombitionCount;
    }

    public void setUserCombitionCount(int userCombitionCount) {
        this.userCombitionCount = userCombitionCount;
    }

    public int getUserHistoryVisitorCount() {
        return userHistoryVisitorCount;
    }

    public void setUserHistoryVisitorCount(int userHistoryVisitorCount) {
        this.userHistoryVisitorCount = userHistoryVisitorCount;
    }

    public int getUserCurrentVisitorCount() {
        return userCurrentVisitorCount;
    }

    public void setUserCurrentVisitorCount(int userCurrentVisitorCount) {
        this.userCurrentVisitorCount = userCurrentVisitorCount;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }
}
