/*
 * Holds one user's profile and builds it from a JSONObject in parseData. ParseJSONUtil fills the
 * bean first. The fields whose Java names differ from their JSON keys are then read explicitly,
 * the medal array is mapped with Gson through JsonUtil2, and the extend info object goes to
 * UserExtendList.parseData. The remaining methods are plain accessors plus a few that turn raw
 * strings into display text, booleans or numbers, which ReplyArticle reaches through its
 * reply_user field.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.JsonUtil2;
import com.elveza.service.guba.bean.UserExtendList;
import com.elveza.service.guba.bean.UserMedal;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class User implements Serializable {
    /**
     * These are int codes while userBizFlag is stored as a String, so a comparison must convert
     * one side.
     */
    public static final int USER_BIZ_FLAG_NORMAL = 0;
    public static final int USER_BIZ_FLAG_CFH = 2;
    private static final long serialVersionUID = 1L;
    private String user_id;
    private String user_nickname;
    private String user_name;
    private String user_level;
    private String user_v;
    private String user_first_en_name;
    private String user_is_majia;
    private String user_type;//用户类型
    /** 影响力等级 */
    private String user_influ_level;
    /** 年龄段 */
    private String user_age;
    private String user_black_type;
    private String user_introduce;

    /** 用户财富号简介*/
    @SerializedName("user_third_intro")
    private String userCFHIntro;
    /** 当前用户是否关注该用户  */
    @SerializedName("user_is_following")
    private boolean isFollowing;
    /**
     * The annotation sits above the doc comment but still applies to userBizFlag, giving it the
     * JSON name user_bizflag for Gson.
     */
    @SerializedName("user_bizflag")
    /**
     * 用户权益标识，0-普通状态；2-财富号
     */
    private String userBizFlag;

    @SerializedName("user_bizsubflag")
    /**
     * 用户权益子标识
     */
    private String userBizSubFlag;

    /*** 用户头像 */
    private String user_portrait;

    @SerializedName("user_medal_details")
    private List<UserMedal> userMedalDetails;

    /**
     * 自定义身份信息
     */
    private String user_description;

    @SerializedName("user_extendinfos")
    private UserExtendList user_extendinfos;

    public String getUser_description() {
        return user_description;
    }

    public void setUser_description(String user_description) {
        this.user_description = user_description;
    }

    /**
     * A null object yields an empty User rather than null, unlike ReplyArticle.parseData. Any
     * exception during parsing is printed and the bean is returned as far as it got.
     */
    public static User parseData(JSONObject jsonObject) {
        User bean = new User();
        if (jsonObject == null) {
            return bean;
        }
        try {
            bean = ParseJSONUtil.parseString(jsonObject, bean);
            // optString and optBoolean return an empty string and false for missing keys, so these
            // four fields are not left null after this step.
            bean.userCFHIntro = jsonObject.optString("user_third_intro");
            bean.isFollowing = jsonObject.optBoolean("user_is_following");
            bean.userBizFlag = jsonObject.optString("user_bizflag");
            bean.userBizSubFlag = jsonObject.optString("user_bizsubflag");
            JSONArray array = jsonObject.optJSONArray("user_medal_details");
            // userMedalDetails stays null when the key is missing or its value is not an array.
            if (array != null) {
                // The anonymous TypeToken subclass keeps the generic type List<UserMedal>
                // available at runtime, so the elements are built as UserMedal objects.
                bean.userMedalDetails = JsonUtil2.fromJson(array.toString(), new TypeToken<List<UserMedal>>() {
                });
            }
            bean.user_extendinfos = UserExtendList.parseData(jsonObject.optJSONObject("user_extendinfos"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getUser_v() {
        return user_v;
    }

    public void setUser_v(String user_v) {
        this.user_v = user_v;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUser_is_majia() {
        return user_is_majia;
    }

    public void setUser_is_majia(String user_is_majia) {
        this.user_is_majia = user_is_majia;
    }

    public String getUser_first_en_name() {
        return user_first_en_name;
    }

    public void setUser_first_en_name(String user_first_en_name) {
        this.user_first_en_name = user_first_en_name;
    }

    /**
     * Example: user_level "12" gives "Lv 12", while "0" gives an empty string.
     */
    public String getUserLevelFormat() {
        if ("0".equals(user_level)) {
            return "";
        } else {
            return "Lv " + user_level;
        }
    }

    /**
     * Only the exact lowercase text "true" counts; null or any other value gives false.
     */
    public boolean getUserIsMajia() {
        if ("true".equals(user_is_majia)) {
            return true;
        } else {
            return false;
        }
    }

    public String getUser_introduce() {
        return user_introduce;
    }

    public void setUser_introduce(String user_introduce) {
        this.user_introduce = user_introduce;
    }

    public String getUser_influ_level() {
        return user_influ_level;
    }

    public void setUser_influ_level(String user_influ_level) {
        this.user_influ_level = user_influ_level;
    }

    /**
     * Parses user_influ_level: "3.5" gives 3.5f. Null or non-numeric text makes Float.parseFloat
     * throw; the exception is printed and the result is 0.
     */
    public float getUserInfluLevel() {
        float result;
        try {
            result = Float.parseFloat(user_influ_level);
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        return result;
    }

    public String getUser_age() {
        return user_age;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public String getUser_black_type() {
        return user_black_type;
    }

    public void setUser_black_type(String user_black_type) {
        this.user_black_type = user_black_type;
    }

    /**
     * 自定义便捷getter
     */

    public String getUserId() {
        // This getter and the next two read the same fields as getUser_id, getUser_nickname and
        // getUser_v, so each pair always agrees.
        return this.user_id;
    }

    public String getUserNickname() {
        return this.user_nickname;
    }

    public String getUserV() {
        return this.user_v;
    }

    public String getUserCFHIntro() {
        return userCFHIntro;
    }

    public void setUserCFHIntro(String userCFHIntro) {
        this.userCFHIntro = userCFHIntro;
    }

    /**
     * Set from user_is_following in parseData; it stays false when that key is absent.
     */
    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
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

    public String getUser_portrait() {
        return user_portrait;
    }

    public void setUser_portrait(String user_portrait) {
        this.user_portrait = user_portrait;
    }


    public List<UserMedal> getUserMedalDetails() {
        return userMedalDetails;
    }

    public void setUserMedalDetails(List<UserMedal> userMedalDetails) {
        this.userMedalDetails = userMedalDetails;
    }

    public UserExtendList getUser_extendinfos() {
        return user_extendinfos;
    }

    public void setUser_extendinfos(UserExtendList user_extendinfos) {
        this.user_extendinfos = user_extendinfos;
    }
}
