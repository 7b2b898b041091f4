package com.elveza.my;

import org.json.JSONObject;

/**
 * 交易首页的宫格入口
 */
public class TradeEntryGridItem extends TradeEntryCommonItem {

    /**
     * 解析一个入口，json 为 null 时返回 null
     */
    public static TradeEntryGridItem parseData(JSONObject json) {
        if (json == null) {
            return null;
        }
        TradeEntryGridItem item = new TradeEntryGridItem();
        item.fill(json);
        return item;
    }
}
