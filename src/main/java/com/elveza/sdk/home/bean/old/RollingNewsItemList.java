/*
 * Holds news rows for a rolling display in the old feed. parseItem builds the list from JSON, and
 * randomNext hands the rows out one by one.
 */
package com.elveza.sdk.home.bean.old;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.MarksFlowItem;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.FlowItemType;

import java.util.List;

import org.json.JSONObject;

@FlowItemType(2203)
public class RollingNewsItemList extends MarksFlowItem {
    @Nullable
    List<NewsStyleItem> rows;

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject data) {
        // Re-reads the whole JSONObject into a new instance. A null result or empty rows gives
        // null, not an empty array.
        RollingNewsItemList itemList = JsonUtil2.fromJson(data.toString(), RollingNewsItemList.class);
        if (itemList == null || CollectionUtils.isEmpty(itemList.getRows())) {
            return null;
        }
        return new BaseFlowItem[]{itemList};
    }

    @Nullable
    public List<NewsStyleItem> getRows() {
        return rows;
    }

    int currentPos;

    @Nullable
    public NewsStyleItem randomNext() {
        if(CollectionUtils.isEmpty(rows)){
            return null;
        }
        // Rows come out in order: with 3 rows, randomNext returns indexes 0, 1 and 2. Then
        // currentPos 3 exceeds 2 and resets to 0.
        if(currentPos > rows.size() - 1){
            currentPos = 0;
        }
        return rows.get(currentPos++);
    }

}
