package com.elveza.sdk.home;

import android.support.annotation.NonNull;

import com.elveza.sdk.home.bean.BaseFlowItem;

import org.json.JSONObject;

/**
 * 信息流条目的解析器：把一条 json 解析成一个或多个条目（不能解析时返回 null）。
 */
public interface FlowItem {
    BaseFlowItem[] parseItem(@NonNull JSONObject item);
}
