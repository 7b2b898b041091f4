/*
 * Turns one JSON object into a single FollowItem holding a title, a list of FollowUser rows and a
 * show-more flag, so the class is both the parser and the parsed result.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

@FlowItemType(type = 4500)
public class FollowItem extends BaseFlowItem implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("rows")
    public List<FollowUser> followUsers;
    @SerializedName("isShowMore")
    public boolean isShowMore;

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject object) {
        // A null from JsonUtil2 makes parseItem return null rather than an empty array; a missing
        // or empty rows list still yields an item.
        FollowItem followItem = JsonUtil2.fromJson(object.toString(), FollowItem.class);
        if (followItem != null) {
            return new BaseFlowItem[]{followItem};
        }
        return null;
    }

    public static class FollowUser implements Serializable {
        @SerializedName("uAlias")
        public String uAlias;


        @SerializedName("uid")
        public String uid;


        @SerializedName("organizationType")
        public String organizationType;


        @SerializedName("reason")
        public String reason;

        public boolean isFollow;
    }
}
