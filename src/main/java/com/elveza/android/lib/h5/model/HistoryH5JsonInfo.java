package com.elveza.android.lib.h5.model;

import org.json.JSONArray;

/**
 * 交给H5的浏览历史和最近访问
 */
public class HistoryH5JsonInfo extends BaseH5JsonInfo {
    public JSONArray history;
    public JSONArray recent;
}
