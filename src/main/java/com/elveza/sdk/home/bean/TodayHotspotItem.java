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
 * 今日热点卡片: 标题和一组热点(个股、帖子、问答、话题或链接); 记住横向列表滚到的位置
 */
@FlowItemType(value = 4700)
public class TodayHotspotItem extends BaseFlowItem {

    @SerializedName("title")
    private String title;
    @SerializedName("rows")
    private List<RowsBean> rows;

    private transient int lastPosition = -1;
    private transient int lastOffset;

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        TodayHotspotItem item = JsonUtil2.fromJson(jsonObject.toString(), TodayHotspotItem.class);
        if (item != null && !CollectionUtils.isEmpty(item.rows)) {
            item.lastPosition = -1;
            return new BaseFlowItem[]{item};
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getLastOffset() {
        return lastOffset;
    }

    public void setLastOffset(int lastOffset) {
        this.lastOffset = lastOffset;
    }

    public static class RowsBean implements Serializable {
        @SerializedName("itemInfoType")
        private int itemInfoType;
        @SerializedName("title")
        private String title;
        @SerializedName("iconUrl")
        private String iconUrl;
        @SerializedName("code")
        private String code;
        @SerializedName("postId")
        private String postId;
        @SerializedName("qId")
        private String qId;
        @SerializedName("aId")
        private String aId;
        @SerializedName("url")
        private String url;

        public int getItemInfoType() {
            return itemInfoType;
        }

        public String getTitle() {
            return title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getCode() {
            return code;
        }

        public String getPostId() {
            return postId;
        }

        public String getqId() {
            return qId;
        }

        public String getaId() {
            return aId;
        }

        public String getUrl() {
            return url;
        }
    }
}
