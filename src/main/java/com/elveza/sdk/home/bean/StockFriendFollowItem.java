package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 股友关注卡片: 标题、更多入口和一组关注的人发的帖子
 */
@FlowItemType(value = 4100)
public class StockFriendFollowItem extends BaseFlowItem {

    @SerializedName("title")
    private String title;
    @SerializedName("moreUrl")
    private String moreUrl;
    @SerializedName("showMoreBtn")
    private boolean showMoreBtn;
    @SerializedName("rows")
    private List<FollowNewsItem> followNewsItemList;

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        StockFriendFollowItem item = JsonUtil2.fromJson(jsonObject.toString(), StockFriendFollowItem.class);
        if (item != null && !CollectionUtils.isEmpty(item.followNewsItemList)) {
            return new BaseFlowItem[]{item};
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public boolean isShowMoreBtn() {
        return showMoreBtn;
    }

    public List<FollowNewsItem> getFollowNewsItemList() {
        return followNewsItemList;
    }

    /**
     * 点击统计的内容: 卡片的 infoCode 与点击的帖子所在位置
     */
    public String getLogEventStr(int position) {
        String postId = "";
        if (followNewsItemList != null && position >= 0 && position < followNewsItemList.size()) {
            postId = followNewsItemList.get(position).getPostId();
        }
        return getInfoCode() + "|" + position + "|" + postId;
    }

    public static class FollowNewsItem implements Serializable {
        @SerializedName("code")
        private String code;
        @SerializedName("postId")
        private String postId;
        @SerializedName("title")
        private String title;
        @SerializedName("imgUrl")
        private String imgUrl;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("commentCount")
        private int commentCount;
        @SerializedName("readCount")
        private int readCount;

        public String getCode() {
            return code;
        }

        public String getPostId() {
            return postId;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getReadCount() {
            return readCount;
        }
    }
}
