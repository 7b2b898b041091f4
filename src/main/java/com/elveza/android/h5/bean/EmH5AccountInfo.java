/*
 * Account data for H5 pages, filled through setters and turned into a JSONObject by toJson, which
 * serializes this object with JsonUtil2 and parses the resulting string. Keys come from field
 * names, not setter names, and several setters write to fields named differently from themselves,
 * such as setBindphone into umobphone. This class exposes the values only through toJson. If
 * serializing or parsing fails, toJson returns AccountInfo's own JSON instead.
 */
package com.elveza.android.h5.bean;

import com.elveza.android.lib.h5.model.AccountInfo;
import com.elveza.android.util.JsonUtil2;

import org.json.JSONObject;

// Field names are serialized as JSON keys; do not rename them
public class EmH5AccountInfo extends AccountInfo {

    /**
     * userState, banned and bannedMsg are stored exactly as given, with no parsing or checks.
     */
    private String userState;
    private String banned;
    private String bannedMsg;
    /**
     * These three flags, like the trade flags further down, read false until a setter changes
     * them.
     */
    private boolean isNewUser = false;//是否是新用户
    private boolean isNonRealNameUser = false; //是否未实名认证
    private boolean isGubaSuspiciousUser = false; //是否是股吧可疑用户

    private String has_bindphone;//1 0
    private String umobphone;
    private String sso;
    private String has_qq;
    private String has_wechat;
    private String has_sina;
    private String user_indrouuction;
    private String vtype;
    private String vtype_status;
    private String user_v_title;
    private String user_gender;
    private String has_fund;//1 0
    private boolean permistion_level2;
    private String user_age;
    private String cid;
    private String c1;
    private String c2;
    private String isbind_trade;

    /**
     * Counters stay 0 and the setting_ flags stay false when their setters are never called.
     */
    private int count_zdxx;
    private int count_zxtx;
    private int count_gyxx;
    private boolean setting_atme;
    private boolean setting_zdxx;
    private boolean setting_zxxx;
    private boolean setting_zhxx;
    private boolean setting_spzhxx;
    private boolean setting_mustsee;

    private String influStar;
    private String influVal;
    private boolean permistion_level2_hk;
    private boolean permistion_master;
    private boolean permistion_decision;
    private String regtime;//注册日期
    private boolean permistion_dk;

    /**
     * Trade-login and securities-account flags, false until their setters run.
     */
    private boolean isLoginHSTrade = false;
    private boolean isLoginGMTrade = false;
    private boolean hasSecurities = false; //证券开户

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public void setBanned(String banned) {
        this.banned = banned;
    }

    public void setBannedMsg(String bannedMsg) {
        this.bannedMsg = bannedMsg;
    }


    /**
     * Stores into isNewUser, so the key follows that field name rather than the setter's.
     */
    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setNonRealNameUser(boolean nonRealNameUser) {
        isNonRealNameUser = nonRealNameUser;
    }

    public void setGubaSuspiciousUser(boolean gubaSuspiciousUser) {
        isGubaSuspiciousUser = gubaSuspiciousUser;
    }

    public void setHas_bindphone(String has_bindphone) {
        this.has_bindphone = has_bindphone;
    }

    /**
     * Writes umobphone, not a bindphone field, so the JSON key is umobphone.
     */
    public void setBindphone(String bindphone) {
        this.umobphone = bindphone;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }

    public void setHas_qq(String has_qq) {
        this.has_qq = has_qq;
    }

    public void setHas_wechat(String has_wechat) {
        this.has_wechat = has_wechat;
    }

    public void setHas_sina(String has_sina) {
        this.has_sina = has_sina;
    }

    public void setUser_indrouuction(String user_indrouuction) {
        this.user_indrouuction = user_indrouuction;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public void setVtype_status(String vtype_status) {
        this.vtype_status = vtype_status;
    }

    public void setUser_v_title(String user_v_title) {
        this.user_v_title = user_v_title;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public void setHas_fund(String has_fund) {
        this.has_fund = has_fund;
    }

    /**
     * Writes permistion_level2; the level2 HK, master, decision and dk setters below likewise
     * write fields whose names start with permistion.
     */
    public void setLevel2_permistion(boolean level2Permistion) {
        this.permistion_level2 = level2Permistion;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setC1(String c1) {
        this.c1 = c1;
    }

    public void setC2(String c2) {
        this.c2 = c2;
    }

    public void setIsbind_trade(String isbind_trade) {
        this.isbind_trade = isbind_trade;
    }

    public void setCount_zdxx(int count_zdxx) {
        this.count_zdxx = count_zdxx;
    }

    public void setCount_zxtx(int count_zxtx) {
        this.count_zxtx = count_zxtx;
    }

    public void setCount_gyxx(int count_gyxx) {
        this.count_gyxx = count_gyxx;
    }

    public void setSetting_atme(boolean setting_atme) {
        this.setting_atme = setting_atme;
    }

    public void setSetting_zdxx(boolean setting_zdxx) {
        this.setting_zdxx = setting_zdxx;
    }

    public void setSetting_zxxx(boolean setting_zxxx) {
        this.setting_zxxx = setting_zxxx;
    }

    public void setSetting_zhxx(boolean setting_zhxx) {
        this.setting_zhxx = setting_zhxx;
    }

    public void setSetting_spzhxx(boolean setting_spzhxx) {
        this.setting_spzhxx = setting_spzhxx;
    }

    public void setSetting_mustsee(boolean setting_mustsee) {
        this.setting_mustsee = setting_mustsee;
    }

    public void setInfluStar(String influStar) {
        this.influStar = influStar;
    }

    public void setInfluVal(String influVal) {
        this.influVal = influVal;
    }

    public void setLevel2_hk_permistion(boolean level2_hk_permistion) {
        this.permistion_level2_hk = level2_hk_permistion;
    }

    public void setMaster_permistion(boolean master_permistion) {
        this.permistion_master = master_permistion;
    }

    public void setDecision_permistion(boolean decision_permistion) {
        this.permistion_decision = decision_permistion;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public void setDk_permistion(boolean permistion_dk) {
        this.permistion_dk = permistion_dk;
    }

    public void setLoginHSTrade(boolean loginHSTrade) {
        isLoginHSTrade = loginHSTrade;
    }

    public void setLoginGMTrade(boolean loginGMTrade) {
        isLoginGMTrade = loginGMTrade;
    }

    public void setHasSecurities(boolean hasSecurities) {
        this.hasSecurities = hasSecurities;
    }

    @Override
    public JSONObject toJson() {
        // JsonUtil2 builds a string from this object's fields, and that string is parsed back into
        // a JSONObject. An exception in either step is printed, and the method falls through to
        // the parent result.
        try {
            String userInfoStr = JsonUtil2.toJson(this);
            return new JSONObject(userInfoStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a failure, since the try block returns on success; the private fields
        // of this class are not visible to AccountInfo.toJson.
        return super.toJson();
    }

}
