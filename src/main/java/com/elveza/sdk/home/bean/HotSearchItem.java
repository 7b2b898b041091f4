/*
 * Flow item registered for type 4300 holding a title and a list of rows. parseItem parses the JSON
 * into a new instance and returns it alone in an array, or null when parsing fails.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

@FlowItemType(4300)
public class HotSearchItem extends BaseFlowItem {

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        HotSearchItem item = JsonUtil2.fromJson(jsonObject.toString(), HotSearchItem.class);
        if (item != null) {
            return new BaseFlowItem[]{item};
        }
        return null;
    }

    @SerializedName("title")
    public String title;
    /**
     * Filled from the JSON key rows; each entry becomes a HotSearchItemData.
     */
    @SerializedName("rows")
    public List<HotSearchItemData> hotSearchItemDatas;

    public static class HotSearchItemData implements Serializable{

        /**
         * The JSON keys are capitalised and the field names match them exactly; Position is kept
         * as a String, not a number.
         */
        @SerializedName("HotWordsType")
        public String HotWordsType;
        @SerializedName("JumpAddress")
        public String JumpAddress;
        @SerializedName("KeyPhrase")
        public String KeyPhrase;
        @SerializedName("HotWordStatus")
        public String HotWordStatus;
        @SerializedName("Position")
        public String Position;
    }
}
