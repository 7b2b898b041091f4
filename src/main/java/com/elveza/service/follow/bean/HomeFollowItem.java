package com.elveza.service.follow.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 关注流中的推荐关注卡片(infoType 4500): 标题、是否显示"更多"与推荐的用户
 */
public class HomeFollowItem implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("isShowMore")
    public boolean isShowMore;

    @SerializedName("followUsers")
    public List<FollowUser> followUsers;

    public static class FollowUser implements Serializable {
        @SerializedName("uid")
        public String uid;
        @SerializedName("userV")
        public String userV;
        @SerializedName("uAlias")
        public String uAlias;
        @SerializedName("reason")
        public String reason;
        @SerializedName("isFollow")
        public boolean isFollow;
        @SerializedName("organizationType")
        public String organizationType;
    }
}
