package com.elveza.sdk.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 信息流接口的解析结果：条目、固定位条目、实时固定条目和分页条件，由 FlowDataParser 填写。
 */
public class FlowResult implements Serializable {
    private String condition;
    private int count;
    private int tipCount;
    private int itemCount;
    private int recommendCount;
    private boolean hasPortrait;
    public List<BaseFlowItem> data;
    private boolean replaceFixedOldData;
    private String originFixItems;
    private List<String> orderNumberList;
    private List<BaseFlowItem> fixItems;
    private String originRealTimeFixItems;
    private List<BaseFlowItem> realTimeFixedItems;
    private int fixedItemCount;
    private List<String> deletedInfoList;
    private String originResponse;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTipCount() {
        return tipCount;
    }

    public void setTipCount(int tipCount) {
        this.tipCount = tipCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public boolean isHasPortrait() {
        return hasPortrait;
    }

    public void setHasPortrait(boolean hasPortrait) {
        this.hasPortrait = hasPortrait;
    }

    public List<BaseFlowItem> getData() {
        return data;
    }

    public void setData(List<BaseFlowItem> data) {
        this.data = data;
    }

    public boolean isReplaceFixedOldData() {
        return replaceFixedOldData;
    }

    public void setReplaceFixedOldData(boolean replaceFixedOldData) {
        this.replaceFixedOldData = replaceFixedOldData;
    }

    public String getOriginFixItems() {
        return originFixItems;
    }

    public void setOriginFixItems(String originFixItems) {
        this.originFixItems = originFixItems;
    }

    public List<String> getOrderNumberList() {
        return orderNumberList;
    }

    public void setOrderNumberList(List<String> orderNumberList) {
        this.orderNumberList = orderNumberList;
    }

    public List<BaseFlowItem> getFixItems() {
        return fixItems;
    }

    public void setFixItems(List<BaseFlowItem> fixItems) {
        this.fixItems = fixItems;
    }

    public String getOriginRealTimeFixItems() {
        return originRealTimeFixItems;
    }

    public void setOriginRealTimeFixItems(String originRealTimeFixItems) {
        this.originRealTimeFixItems = originRealTimeFixItems;
    }

    public List<BaseFlowItem> getRealTimeFixedItems() {
        return realTimeFixedItems;
    }

    public void setRealTimeFixedItems(List<BaseFlowItem> realTimeFixedItems) {
        this.realTimeFixedItems = realTimeFixedItems;
    }

    public int getFixedItemCount() {
        return fixedItemCount;
    }

    public void setFixedItemCount(int fixedItemCount) {
        this.fixedItemCount = fixedItemCount;
    }

    public List<String> getDeletedInfoList() {
        return deletedInfoList;
    }

    public void setDeletedInfoList(List<String> deletedInfoList) {
        this.deletedInfoList = deletedInfoList;
    }

    public String getOriginResponse() {
        return originResponse;
    }

    public void setOriginResponse(String originResponse) {
        this.originResponse = originResponse;
    }
}
