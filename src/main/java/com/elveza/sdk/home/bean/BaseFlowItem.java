/*
 * Common base for home-feed items deserialized by Gson. It carries display, security and removal
 * fields, and two lazily created tag lists. It also builds a log-event map once per instance that
 * subclasses extend after calling super. Equality and hashing rest only on infoCode and the
 * runtime class, so two items of the same subclass with the same infoCode count as one item.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.logevent.LogEventTracker;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.FlowItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseFlowItem implements FlowItem, Cloneable{
    @Nullable
    List<DeleteFeatureTag> deleteFeatureTags;
    /**
     * Marked transient, so both Gson and Java serialization skip it, and a deserialized item
     * starts at -1. Gson builds the item through the no-arg constructor, which runs this
     * initializer.
     */
    transient int lineCount = -1;
    /**
     * Defaults to true, so an item allows removal unless the JSON or a caller sets it to false.
     */
    boolean supportRemove = true;
    private int infoType;
    @Nullable
    private String infoCode;
    @Nullable
    private String label;
    private int page;
    private boolean isTop;
    private boolean needHideDeleteIcon;
    @SerializedName("tagType")
    private String tagType;
    @SerializedName("market")
    @Nullable
    int market;
    @SerializedName("securityName")
    @Nullable
    String securityName;
    @SerializedName("securityCode")
    @Nullable
    String securityCode;
    private double parentChg;
    private int lastPrice;
    boolean isBold;
    @SerializedName("fullShowElements")
    private List<Element> fullShowElements;
    String orderNumbers;
    @SerializedName("mark")
    String mark;
    /** 不感兴趣弹窗的标签; 页面会在前面加上本地的两个标签 */
    @SerializedName("recommendTags")
    private List<RecommendTag> recommendTags;

    /**
     * Creates and stores an empty list the first time it finds null. The caller therefore always
     * gets the stored list, and anything added to it stays on the item.
     */
    @NonNull
    public List<RecommendTag> getRecommendTags() {
        if (recommendTags == null) {
            recommendTags = new ArrayList<RecommendTag>();
        }
        return recommendTags;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    @Nullable
    public String getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(@Nullable String infoCode) {
        this.infoCode = infoCode;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    @Nullable
    public List<DeleteFeatureTag> getDeleteFeatureTags() {
        if(deleteFeatureTags == null){
            deleteFeatureTags = new ArrayList<>();
        }
        return deleteFeatureTags;
    }

    /**
     * Reads the field directly and never creates the list. Every tag's toString() is appended with
     * no separator, so tags rendering "a" and "b" give "ab". An empty list yields "".
     */
    public String getDeleteFeatureTagsInfo(){
        if(CollectionUtils.isEmpty(deleteFeatureTags)){
            return "";
        }
        StringBuilder info = new StringBuilder();
        for(DeleteFeatureTag tag : deleteFeatureTags){
            info.append(tag.toString());
        }
        return info.toString();
    }

    public void setDeleteFeatureTags(@Nullable List<DeleteFeatureTag> deleteFeatureTags) {
        this.deleteFeatureTags = deleteFeatureTags;
    }

    public boolean isNeedHideDeleteIcon() {
        return needHideDeleteIcon;
    }

    public void setNeedHideDeleteIcon(boolean needHideDeleteIcon) {
        this.needHideDeleteIcon = needHideDeleteIcon;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public String getOrderNumbers() {
        return orderNumbers;
    }

    public void setOrderNumbers(String orderNumbers) {
        this.orderNumbers = orderNumbers;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public boolean isSupportRemove() {
        return supportRemove;
    }

    public void setSupportRemove(boolean supportRemove) {
        this.supportRemove = supportRemove;
    }

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    @Nullable
    public String getSecurityName() {
        return securityName;
    }

    public void setSecurityName(@Nullable String securityName) {
        this.securityName = securityName;
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(@Nullable String securityCode) {
        this.securityCode = securityCode;
    }

    public double getParentChg() {
        return parentChg;
    }

    public void setParentChg(double parentChg) {
        this.parentChg = parentChg;
    }

    public int getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(int lastPrice) {
        this.lastPrice = lastPrice;
    }

    /**
     * Shared with subclasses: each override calls getLogEventMap on super first, which guarantees
     * the map exists before they put their own keys into it.
     */
    protected Map<String, Object> mLogContentsMap;

    @NonNull
    public Map<String, Object> getLogEventMap(int allCount) {
        // The map is built only on the first call. A first call with allCount 5 stores Location=5,
        // and a later call with 8 returns the same map with Location still 5.
        if (mLogContentsMap == null) {
            mLogContentsMap = new HashMap<>();
            mLogContentsMap.put("Location", allCount);
            mLogContentsMap.put("LocModuleKey", getInfoType());
            mLogContentsMap.put("letterFont", isBold);
        }
        return mLogContentsMap;
    }

    public String getLogEventStr(int allCount){
        // Serializes the map built or reused by getLogEventMap, so the JSON text includes any keys
        // a subclass override added.
        return LogEventTracker.mapToJson(getLogEventMap(allCount));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() rather than instanceof, so a base item and a subclass item are never equal
        // even with the same infoCode.
        if (o == null || getClass() != o.getClass()) return false;
        BaseFlowItem flowItem = (BaseFlowItem) o;
        // Two items whose infoCode is null on both sides pass this check and are equal.
        if (infoCode != null ? !infoCode.equals(flowItem.infoCode)
                : flowItem.infoCode != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: items with equal infoCode hash alike, and a null infoCode hashes to 0.
        return infoCode != null ? infoCode.hashCode() : 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy. The lists and the log map are shared by the copy and
        // the original, so changing one's list contents shows in the other.
        return super.clone();
    }

    public boolean isFixItem(){
        // TextUtils.isEmpty treats null and "" alike, so an item counts as fixed only when
        // orderNumbers has at least one character.
        return !TextUtils.isEmpty(orderNumbers);
    }

    public List<Element> getFullShowElements() {
        return fullShowElements;
    }

    public void setFullShowElements(List<Element> fullShowElements) {
        this.fullShowElements = fullShowElements;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject item) {
        // The base type parses nothing and returns null; concrete item types override this with
        // their own Gson mapping.
        return null;
    }

    /**
     * A text and color pair mapped from the fullShowElements JSON array.
     */
    public static class Element {
        @SerializedName("text")
        private String text;
        @SerializedName("color")
        private String color;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
