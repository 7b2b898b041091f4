/*
 * Flow item registered for type 4200 describing a topic through counts, a name, images, ids and a
 * list of UserItem entries. parseItem parses the whole JSON object into a new instance and returns
 * it in a one-element array, or null when parsing yields nothing.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

@FlowItemType(4200)
public class GubaTopicItem extends BaseFlowItem {

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        GubaTopicItem item = JsonUtil2.fromJson(jsonObject.toString(), GubaTopicItem.class);
        if (item != null) {
            return new BaseFlowItem[]{item};
        }
        return null;
    }

    @SerializedName("collectNumber")
    public int collectNumber;
    @SerializedName("markColor")
    public String markColor;
    @SerializedName("participantCount")
    public int participantCount;
    @SerializedName("name")
    public String name;
    @SerializedName("btype")
    public String btype;
    @SerializedName("img")
    public String img;
    @SerializedName("topicId")
    public String topicId;
    @SerializedName("clickCount")
    public int clickCount;
    @SerializedName("stype")
    public String stype;
    @SerializedName("htid")
    public int htid;
    /**
     * Each entry is read as a UserItem; the list stays null when the key is absent.
     */
    @SerializedName("dataList")
    public List<UserItem> dataList;
    /**
     * Despite the list-like key, this is a single String, not a list.
     */
    @SerializedName("img_list")
    public String img_list;
    @SerializedName("introduction")
    public String introduction;
}
