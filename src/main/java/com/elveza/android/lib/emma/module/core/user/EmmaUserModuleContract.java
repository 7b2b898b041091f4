/*
 * Data shapes for the user-info bridge exchange: the request, the response, and the two objects
 * the response carries.
 */
package com.elveza.android.lib.emma.module.core.user;

import android.support.annotation.Keep;

public interface EmmaUserModuleContract {

    /**
     * Passport fields supplied by the host's passport provider. The response carries the
     * provider's object as is, and the user module reads only its uid and nickname.
     */
    @Keep
    class EMPassportInfo {
        public String uToken;
        public String uid;
        public String sso;
        public String cid;
        public String c1;
        public String c2;
        public String cToken;
        public String bannedMsg;
        public String influVal;
        public String influStar;
        public String banned;
        public String secBindStatus;
        public String mpi;
        public String uGender;
        public String uIntroduce;
        public String uProvince;
        public String uCity;
        public String uMobPhone;
        public String uMobPhoneActed;
        public String uName;
        public String vType;
        public String vTypeStatus;
        public String vTitle;
        public boolean vFlag;
        public boolean dkPermission;
        public boolean level2Permission;
        public boolean level2HKPermission;
        public boolean decisionPermission;
        public boolean masterPermission;
        public String nickname;
        public boolean hasSina;
        public boolean hasTaoBao;
        public boolean hasQQ;
        public boolean hasHuawei;
        public boolean hasWeixin;
        public boolean hasJinRiTouTiao;
        public boolean hasSecurities;
        public boolean hasZaker;
        public boolean hasFund;
        public boolean isNonRealNameUser;
        public String bizAvailFlag2;
        public String bizAvailFlag1;
        public boolean isLoginGMTrade;
        public boolean isLoginHSTrade;
    }

    @Keep
    class EmmaUserInfo {
        /**
         * The user module sets only nickName here; gender stays 0 and avatarUrl is set to an empty
         * string.
         */
        String nickName;
        int gender;
        String province;// 省
        String city;// 城市
        String country;// 国家
        String avatarUrl;
        /**
         * Defaults to "zh_CN" for every instance unless it is overwritten.
         */
        String language = "zh_CN";
    }

    @Keep
    class M2NOpenUserGetInfoReq {
        boolean skipAuthorization;
    }

    @Keep
    class M2NOpenUserGetInfo {
        EmmaUserInfo userInfo;
        EMPassportInfo passportInfo;

        /**
         * True when consent was already stored or is confirmed in the dialog. A declined request
         * sends false with both userInfo and passportInfo left null.
         */
        boolean authorized;
    }

}
