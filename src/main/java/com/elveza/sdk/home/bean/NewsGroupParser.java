/*
 * Parses a type 1200 group into a flat array of news items followed by a button item. Each element
 * of rows is parsed as type 1300 through the FlowDataParser singleton and must yield a
 * NewsStyleItem. A missing rows array gives null, while rows that yield no items give an empty
 * array.
 */
package com.elveza.sdk.home.bean;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.FlowDataParser;
import com.elveza.sdk.home.FlowItem;
import com.elveza.sdk.home.FlowItemType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@FlowItemType(value = 1200)
public class NewsGroupParser implements FlowItem {

    @Override
    public BaseFlowItem[] parseItem(JSONObject jsonObject) {
        //只关心rows 字段
        JSONArray rows = jsonObject.optJSONArray("rows");
        if (rows == null) {
            return null;
        }
        List<BaseFlowItem> children = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            try {
                JSONObject obj = rows.getJSONObject(i);
                // Only the first parsed item is kept, cast to NewsStyleItem, and the cast throws
                // ClassCastException for any other class. Its position is the row index, so if row
                // 1 yields nothing, rows 0 and 2 keep positions 0 and 2.
                BaseFlowItem[] items = FlowDataParser.getInstance().parseItems(obj, 1300);
                if (items != null && items.length > 0 && items[0] != null) {
                    NewsStyleItem newsItem = (NewsStyleItem) items[0];
                    newsItem.setPositionInGroup(i);
                    children.add(newsItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //查看更多
        if (!CollectionUtils.isEmpty(children)) {
            // The button is appended only when at least one child was parsed. Its log info's P3 is
            // the news count before the button is added, for example "3" for three items.
            ButtonStyleItem buttonItem = new ButtonStyleItem("查看更多财经要闻", "dfcft://newsinfomajor");
            EmAppLogEventInfo info = new EmAppLogEventInfo("information", "morenews");
            info.setP3(children.size() + "");
            buttonItem.setLogEventInfo(info);
            children.add(buttonItem);
        }
        return children.toArray(new BaseFlowItem[children.size()]);
    }
}
