/*
 * Feed card for flow item type 3600 carrying selfStockCount, an optional title and an optional
 * jump text and URL, all mapped from the item JSON by JsonUtil2.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;

import org.json.JSONObject;

@FlowItemType(value = 3600)
public class DynamicLoginItem extends BaseFlowItem {

    int selfStockCount;
    @Nullable
    String title;
    @Nullable
    String jumpText;
    @Nullable
    String jumpUrl;

    public int getSelfStockCount() {
        return selfStockCount;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getJumpText() {
        return jumpText;
    }

    @Nullable
    public String getJumpUrl() {
        return jumpUrl;
    }



    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        DynamicLoginItem dynamic = JsonUtil2.fromJson(jsonObject.toString(), DynamicLoginItem.class);
        // A failed mapping returns null, not an array holding null.
        if (dynamic != null) return new BaseFlowItem[]{dynamic};
        return null;
    }
}
