/*
 * Fixes sys_no to the USER flag value and carries a user profile: name, tokens, phone, user type,
 * third-party binding flags, extra permissions, a level-2 permission flag, fund and trade
 * bindings, and public profile text. Each field has its own setter. Any string never set stays
 * null, and any boolean never set stays false.
 */
package com.elveza.android.logevent.bean;

import com.elveza.android.logevent.BaseActionEvent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmAppUserInfoEventInfo extends EmCommonLogEventInfo {

    /**
     * uname, utoken, ctoken, age, gender and sso have no SerializedName, so their JSON keys follow
     * the field names.
     */
    private String uname;

    private String utoken;

    @SerializedName("cell_phone")
    private String cellPhone;

    @SerializedName("user_type")
    private String userType;

    private String ctoken;

    @SerializedName("has_sina")
    private boolean hasSina;

    @SerializedName("has_wx")
    private boolean hasWx;

    @SerializedName("has_qq")
    private boolean hasQQ;

    @SerializedName("register_time")
    private String registerTime;

    /**
     * Left null unless setExPermission is called.
     */
    @SerializedName("permission_ex")
    private List<PermissionInfo> exPermission;

    /**
     * The JSON key is spelled has_lv2_perssion; changing the annotation changes the key the
     * receiver sees.
     */
    @SerializedName("has_lv2_perssion")
    private boolean hasLv2Perssion;

    //是否绑定基金账户
    @SerializedName("is_bind_fund")
    private boolean isBindFund;

    //是否绑定证券账户
    @SerializedName("is_bind_trade")
    private boolean isBindTrade;

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("user_follow_count")
    private String userFollowCount;

    /**
     * The field is named vType, but its JSON key is v_type.
     */
    @SerializedName("v_type")
    private String vType;

    private String age;

    private String gender;

    private String sso;

    @SerializedName("v_type_status")
    private String vTypeStatus;

    @SerializedName("user_introduction")
    private String userIntroduction;

    @SerializedName("register_name")
    private String registerName;

    /**
     * The constructor sets only the common fields; every profile field waits for its setter.
     */
    public EmAppUserInfoEventInfo(String uid) {
        super(BaseActionEvent.EMLogeventFlag.USER.getValue(), uid);
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * Writes the field that is serialized as v_type_status.
     */
    public void setvTypeStatus(String vTypeStatus) {
        this.vTypeStatus = vTypeStatus;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }

    public void setUserFollowCount(String userFollowCount) {
        this.userFollowCount = userFollowCount;
    }

    public void setUserIntroduction(String userIntroduction) {
        this.userIntroduction = userIntroduction;
    }

    public void setRegisterName(String registerName) {
        this.registerName = registerName;
    }

    public void setHasSina(boolean hasSina) {
        this.hasSina = hasSina;
    }

    public void setHasWx(boolean hasWx) {
        this.hasWx = hasWx;
    }

    public void setHasQQ(boolean hasQQ) {
        this.hasQQ = hasQQ;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up in this event.
     */
    public void setExPermission(List<PermissionInfo> exPermission) {
        this.exPermission = exPermission;
    }

    /**
     * Writes the field that is serialized as has_lv2_perssion.
     */
    public void setHasLv2Perssion(boolean hasLv2Perssion) {
        this.hasLv2Perssion = hasLv2Perssion;
    }

    /**
     * Writes the field that is serialized as is_bind_fund.
     */
    public void setIsBindFund(boolean isBindFund) {
        this.isBindFund = isBindFund;
    }

    /**
     * Writes the field that is serialized as is_bind_trade.
     */
    public void setIsBindTrade(boolean isBindTrade) {
        this.isBindTrade = isBindTrade;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }
}
