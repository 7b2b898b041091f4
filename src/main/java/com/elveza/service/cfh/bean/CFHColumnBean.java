/*
 * Gson model of a column response: data, a CfhColumnBaseBean subclass, adds a list of items, and
 * each item is a flat record of one post with its author, counters, media flags and follow state.
 * All fields are public and filled by Gson from the JSON keys named in the annotations, so a
 * missing key leaves primitives at 0 or false and references at null.
 */
package com.elveza.service.cfh.bean;

import com.elveza.service.cfh.bean.base.BaseBean;
import com.elveza.service.cfh.bean.base.CfhColumnBaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CFHColumnBean extends BaseBean {

    @SerializedName(value = "data")
    public CFHColumnDataBean data;

    public static class CFHColumnDataBean extends CfhColumnBaseBean {

        @SerializedName(value = "items")
        public List<CFHColumnItemsBean> items;

        /**
         * Unlike the item class in CFHBean, this one has no adapter and no base class, so Gson
         * maps it field by field by reflection.
         */
        public static class CFHColumnItemsBean {

            @SerializedName(value = "isLimitComment")
            public boolean isLimitComment;
            @SerializedName(value = "infoCode")
            public String infoCode;
            @SerializedName(value = "commentCount")
            public int commentCount;
            @SerializedName(value = "updateTime")
            public long updateTime;
            /**
             * Mapped from the camel-case key nickName; CFHItemDataBean reads the lower-case key
             * nickname instead, and Gson matches keys case-sensitively.
             */
            @SerializedName(value = "nickName")
            public String nickName;
            @SerializedName(value = "code")
            public String code;
            @SerializedName(value = "isLimitShare")
            public boolean isLimitShare;
            /**
             * Both this list and the single imgUrl further down are mapped; either one is null
             * when its key is absent.
             */
            @SerializedName(value = "imgUrlList")
            public List<String> imgUrlList;
            @SerializedName(value = "title")
            public String title;
            @SerializedName(value = "summary")
            public String summary;
            @SerializedName(value = "likeCount")
            public int likeCount;
            @SerializedName(value = "shareCount")
            public int shareCount;
            @SerializedName(value = "userV")
            public String userV;
            /**
             * When the JSON omits videoType or videoTime they stay at 0, so a 0 there cannot be
             * told apart from a missing value.
             */
            @SerializedName(value = "containVideo")
            public boolean containVideo;
            @SerializedName(value = "isVip")
            public boolean isVip;
            @SerializedName(value = "portrait")
            public String portrait;
            @SerializedName(value = "postId")
            public String postId;
            @SerializedName(value = "readCount")
            public int readCount;
            @SerializedName(value = "accountName")
            public String accountName;
            @SerializedName(value = "uid")
            public String uid;
            @SerializedName(value = "accountSummary")
            public String accountSummary;
            @SerializedName(value = "videoType")
            public int videoType;
            @SerializedName(value = "videoTime")
            public int videoTime;
            @SerializedName(value = "organizationTag")
            public String organizationTag;
            @SerializedName(value = "organizationType")
            public String organizationType;
            @SerializedName(value = "isFollow")
            public boolean isFollow;
            @SerializedName(value = "imgUrl")
            public String imgUrl;
            @SerializedName(value = "authorId")
            public String authorId;

        }

    }
}
