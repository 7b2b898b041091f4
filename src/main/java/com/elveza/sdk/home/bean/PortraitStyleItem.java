/*
 * Feed item for type 3200 carrying a list of label rows, each with a code and a name, parsed from
 * JSON by Gson. It defines no equals or hashCode of its own.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;

import java.util.List;

import org.json.JSONObject;

@FlowItemType(value = 3200)
public class PortraitStyleItem extends BaseFlowItem {

    @Nullable List<Item> rows;

    @Override public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        PortraitStyleItem portraitStyleItem = JsonUtil2.fromJson(jsonObject.toString(), PortraitStyleItem.class);
        // Returns null, not an empty array, when parsing fails or rows is null or empty. A
        // returned item therefore always has at least one row.
        if (portraitStyleItem == null || CollectionUtils.isEmpty(portraitStyleItem.getRows())) {
            return null;
        }
        return new BaseFlowItem[]{portraitStyleItem};
    }

    @Nullable
    public List<Item> getRows() {
        return rows;
    }

    public static class Item {
        @Nullable String labelCode;
        @Nullable String labelName;

        @Nullable public String getLabelCode() {
            return labelCode;
        }

        @Nullable public String getLabelName() {
            return labelName;
        }
    }
}
