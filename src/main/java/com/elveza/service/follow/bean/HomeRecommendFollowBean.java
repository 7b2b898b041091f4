package com.elveza.service.follow.bean;

import com.elveza.service.cfh.bean.base.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐关注接口返回类
 */
public class HomeRecommendFollowBean extends BaseBean implements Serializable {

    @SerializedName("followList")
    public RecommendFollow followList;

    public static class RecommendFollow implements Serializable {

        @SerializedName("condition")
        public String condition;

        @SerializedName("itemCount")
        public int itemCount;

        @SerializedName("itemData")
        public List<RecommendFollowList> itemData;

        public static class RecommendFollowList implements Serializable {
            @SerializedName("uid")
            public String uid;
            @SerializedName("userV")
            public String userV;
            @SerializedName("uAlias")
            public String uAlias;
            @SerializedName("reason")
            public String reason;
            @SerializedName("uIntroduce")
            public String uIntroduce;
            @SerializedName("organizationType")
            public String organizationType;
        }
    }
}
