/*
 * Plain data holder that Gson fills from a JSON user record, each field bound to a snake_case key
 * through @SerializedName, so the Java field names never reach the JSON. Values come only from
 * parsing or the setters, and no method checks or derives anything. An absent key leaves a number
 * at 0, a flag at false and a string at null. Every field is a String, int or boolean, so an
 * instance can be written with Java serialization as it stands.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GubaBlackUser implements Serializable{

    @SerializedName("user_introduce")
    private String userIntroduce;
    /**
     * Count fields are int. Gson also accepts a quoted number such as "12", but non-numeric text
     * or a value above 2147483647 makes it throw JsonSyntaxException, and then the whole record
     * fails to parse.
     */
    @SerializedName("user_following_count")
    private int userFollowingCount;
    @SerializedName("user_fans_count")
    private int userFansCount;
    @SerializedName("user_select_stock_count")
    private int userSelectStockCount;
    @SerializedName("user_post_count")
    private int userPostCount;
    /**
     * Mapped from user_is_following; a missing key leaves false, which the holder cannot tell
     * apart from an explicit false.
     */
    @SerializedName("user_is_following")
    private boolean userIsFollowing;
    @SerializedName("user_is_following_each")
    private boolean userIsFollowingEach;
    @SerializedName("user_description")
    private String userDescription;
    @SerializedName("user_rank_description")
    private String userRankDescription;
    /**
     * Ids are kept as strings, so compare them with equals rather than ==; Gson still reads a
     * numeric JSON id into text.
     */
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_nickname")
    private String userNickName;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_v")
    private int userV;
    @SerializedName("user_type")
    private int userType;
    @SerializedName("user_is_majia")
    private boolean userIsMajia;
    @SerializedName("user_level")
    private int userLevel;
    @SerializedName("user_first_en_name")
    private String userFirstEnName;
    /**
     * Held as a String, not a number, so callers must parse it themselves and handle null when the
     * key is missing.
     */
    @SerializedName("user_age")
    private String userAge;
    @SerializedName("user_influ_level")
    private int userInfluLevel;
    /**
     * Like the other int codes, an absent key yields 0, so a real 0 cannot be told apart from a
     * missing value.
     */
    @SerializedName("user_black_type")
    private int userBlackType;

    public String getUserIntroduce() {
        return userIntroduce;
    }

    public void setUserIntroduce(String userIntroduce) {
        this.userIntroduce = userIntroduce;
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

    /**
     * Gson reads and writes the fields directly, so renaming these getters and setters does not
     * change the JSON mapping; only the annotations do.
     */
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

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public String getUserRankDescription() {
        return userRankDescription;
    }

    public void setUserRankDescription(String userRankDescription) {
        this.userRankDescription = userRankDescription;
    }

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

    public boolean isUserIsMajia() {
        return userIsMajia;
    }

    public void setUserIsMajia(boolean userIsMajia) {
        this.userIsMajia = userIsMajia;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserFirstEnName() {
        return userFirstEnName;
    }

    public void setUserFirstEnName(String userFirstEnName) {
        this.userFirstEnName = userFirstEnName;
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
