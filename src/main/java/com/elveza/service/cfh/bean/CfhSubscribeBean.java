/*
 * Gson model of a subscription list: data, a CfhBaseBean subclass, adds a list of subscribed
 * accounts, each giving its name, avatar, tags, identity fields, last update time and latest
 * subscription message.
 */
package com.elveza.service.cfh.bean;

import com.elveza.service.cfh.bean.base.BaseBean;
import com.elveza.service.cfh.bean.base.CfhBaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订阅
 **/
public class CfhSubscribeBean extends BaseBean {

    @SerializedName(value = "data")
    public CfhSubscribeItemsBean data;

    public static class CfhSubscribeItemsBean extends CfhBaseBean {

        @SerializedName(value = "items")
        public List<CfhSubscribeItemBean> items;

        /**
         * Has no base class and is not Serializable, so it holds only the fields below.
         */
        public static class CfhSubscribeItemBean {

            @SerializedName(value = "isVip")
            public boolean isVip;//是否是vip

            /**
             * The JSON key is portrait, but the field is named avatorUrl.
             */
            @SerializedName(value = "portrait")
            public String avatorUrl;//订阅头像

            @SerializedName(value = "nickName")
            public String nickName;//订阅昵称

            @SerializedName(value = "organizationTag")
            public String organizationTag;//威信标签

            @SerializedName(value = "uid")
            public String uid;//用户id

            @SerializedName(value = "accountType")
            public String accountType;//作者身份

            @SerializedName(value = "organizationType")
            public String organizationType;//用户身份

            @SerializedName(value = "userV")
            public String userV;

            /**
             * Read as a long from the key updateTimeStamp, unlike the updateTime key used in the
             * other beans.
             */
            @SerializedName(value = "updateTimeStamp")
            public long updateTimeStamp;//更新时间

            @SerializedName(value = "subscriptInfo")
            public String subscriptInfo;//订阅消息

        }
    }


}
