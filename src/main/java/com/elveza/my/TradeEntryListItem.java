package com.elveza.my;

import org.json.JSONObject;

/**
 * 交易首页的列表入口
 */
public class TradeEntryListItem extends TradeEntryCommonItem {

    /**
     * 解析一个入口，json 为 null 时返回 null
     */
    public static TradeEntryListItem parseData(JSONObject json) {
        if (json == null) {
            return null;
        }
        TradeEntryListItem item = new TradeEntryListItem();
        item.fill(json);
        return item;
    }
}
