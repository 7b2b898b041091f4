package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;

import com.elveza.sdk.home.FlowDataParser;
import com.elveza.sdk.home.FlowItemType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高关注卡片: 标题、跳转地址和几行内容; 每行是另一种流结构(itemData), 按它的 infoType 解析成
 * targetItem, 展示时卡片展开为标题、各行和结尾项(HighAttentionEndItem, 5301)
 */
@FlowItemType(value = 5300)
public class HighAttentionItem extends BaseFlowItem {

    private String title;
    private String jumpurl;
    private List<RowsBean> rows;

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        HighAttentionItem item = new HighAttentionItem();
        item.setInfoType(jsonObject.optInt("infoType"));
        item.setInfoCode(jsonObject.optString("infoCode"));
        item.title = jsonObject.optString("title");
        item.jumpurl = jsonObject.optString("jumpurl");
        item.rows = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("rows");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.optJSONObject(i);
                if (row == null) {
                    continue;
                }
                RowsBean bean = new RowsBean();
                bean.infoType = row.optInt("infoType");
                bean.infoCode = row.optString("infoCode");
                JSONObject itemData = row.optJSONObject("itemData");
                bean.itemData = itemData;
                // A row whose content no parser knows is left out.
                if (itemData != null) {
                    BaseFlowItem[] parsed = FlowDataParser.getInstance().parseItems(itemData, bean.infoType);
                    if (parsed != null && parsed.length > 0 && parsed[0] != null) {
                        bean.targetItem = parsed[0];
                        item.rows.add(bean);
                    }
                }
            }
        }
        if (item.rows.isEmpty()) {
            return null;
        }
        return new BaseFlowItem[]{item};
    }

    public String getTitle() {
        return title;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private int infoType;
        private String infoCode;
        /** The row content: the parsed JSON here, the bean for its infoType after a Gson convert. */
        public transient Object itemData;
        public transient BaseFlowItem targetItem;

        public int getInfoType() {
            return infoType;
        }

        public String getInfoCode() {
            return infoCode;
        }
    }
}
