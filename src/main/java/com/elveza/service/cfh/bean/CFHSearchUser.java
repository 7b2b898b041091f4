/*
 * Java-serializable Gson model of a user search result. data holds a total count and a list of
 * entries, and each entry wraps its user in itemData together with the entry's own infoCode and
 * infoType.
 */
package com.elveza.service.cfh.bean;

import com.elveza.service.cfh.bean.base.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索更多--股票/用户--搜索更多用户
 **/

public class CFHSearchUser extends BaseBean implements Serializable{

    @SerializedName(value = "data")
    public SearchUserInfo data;

    public static class SearchUserInfo implements Serializable{

        @SerializedName(value = "count")
        public int count;
        @SerializedName(value = "items")
        public List<SearchUserDetail> items;

        public static class SearchUserDetail implements Serializable{

            @SerializedName(value = "infoCode")
            public String infoCode;
            /**
             * infoType and infoCode appear on the entry and again on the user inside it; Gson
             * fills each from its own level of the JSON, so nothing keeps the two in step.
             */
            @SerializedName(value = "infoType")
            public int infoType;
            @SerializedName(value = "itemData")
            public SearchUser itemData;

            public static class SearchUser implements Serializable{

                @SerializedName(value = "authorId")
                public String authorId;
                @SerializedName(value = "fansNum")
                public int fansNum;
                @SerializedName(value = "following")
                public int following;
                @SerializedName(value = "infoCode")
                public String infoCode;
                @SerializedName(value = "infoType")
                public int infoType;
                /**
                 * isVip, organizationTag and organizationType are ints here, whereas other beans
                 * read them as boolean or String, so a JSON boolean or non-numeric text under
                 * these keys fails to parse.
                 */
                @SerializedName(value = "isVip")
                public int isVip;
                @SerializedName(value = "nickName")
                public String nickName;
                @SerializedName(value = "organizationTag")
                public int organizationTag;
                @SerializedName(value = "organizationType")
                public int organizationType;
                @SerializedName(value = "portrait")
                public String portrait;
                @SerializedName(value = "summary")
                public String summary;
                @SerializedName(value = "userId")
                public String userId;
                @SerializedName(value = "userV")
                public String userV;
            }
        }
    }
}
