/*
 * Wraps a GongGaoData payload as a flow item; the nested payload classes OneToOne, OneToMany and
 * ManyToMany each carry their own flow item type code and do the parsing. Each parseItem
 * deserializes the JSON object into its own class and returns a one-element array holding a new
 * GongGaoItem around it, or null when deserialization fails, so the feed item is the wrapper, not
 * the payload. The wrapper forwards logging to the payload's getLogEventContent, and its equality
 * combines the superclass check with payload equality. The payloads differ in how getTitle,
 * getStockCount and getNoticeCount are computed.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItem;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公告卡片，有一对一、一对多、多对多三种类型
 */
public class GongGaoItem<T extends GongGaoItem.GongGaoData> extends BaseFlowItem {

    @Nullable
    T data;

    public GongGaoItem(@Nullable T data) {
        this.data = data;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public void setData(@Nullable T data) {
        this.data = data;
    }

    @Override
    public Map<String, Object> getLogEventMap(int location) {
        if (data == null) {
            // With no payload there is nothing to log; Collections.EMPTY_MAP is immutable and
            // shared, so callers must not put entries into the returned map.
            return Collections.EMPTY_MAP;
        }
        return data.getLogEventContent(location);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        GongGaoItem<?> that = (GongGaoItem<?>) o;

        // Two wrappers are equal only when the superclass check passes and both payloads are null
        // or equal by the payload's own equals.
        return data != null ? data.equals(that.data) : that.data == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes the same two parts that equals compares, so equal wrappers get equal hash codes.
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    /**
     * Shared payload state for the three layouts; getStockCount and getNoticeCount default to 1,
     * and only the subclasses that hold real counts override them.
     */
    public abstract static class GongGaoData implements FlowItem {

        int market;
        @Nullable
        String securityName;
        @Nullable
        String securityCode;
        @Nullable
        String infoCode;
        @SerializedName("fullShowElements")
        List<Element> fullShowElements;

        public int getMarket() {
            return market;
        }

        public void setMarket(int market) {
            this.market = market;
        }

        public void setSecurityName(@Nullable String securityName) {
            this.securityName = securityName;
        }

        public void setSecurityCode(@Nullable String securityCode) {
            this.securityCode = securityCode;
        }

        @SerializedName("mark")
        String mark;

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }

        @Nullable
        public String getSecurityName() {
            return securityName;
        }

        @Nullable
        public String getSecurityCode() {
            return securityCode;
        }

        @Nullable
        public String getInfoCode() {
            return infoCode;
        }

        // 发布公告的关注股票数
        public int getStockCount() {
            // Fixed at 1 here; ManyToMany returns securityCount instead.
            return 1;
        }

        // 关注的股票发布的总共公告数
        public int getNoticeCount() {
            // Fixed at 1 here; OneToMany and ManyToMany return their deserialized noticeCount.
            return 1;
        }


        public long getUpdateTime() {
            return updateTime;
        }

        long updateTime;

        public abstract String getTitle();

        private double parentChg;

        public double getParentChg() {
            return parentChg;
        }

        public void setParentChg(double parentChg) {
            this.parentChg = parentChg;
        }

        private int lastPrice;

        public int getLastPrice() {
            return lastPrice;
        }

        public void setLastPrice(int lastPrice) {
            this.lastPrice = lastPrice;
        }

        public abstract Map<String, Object> getLogEventContent(int location);

        public List<Element> getFullShowElements() {
            return fullShowElements;
        }

        public void setFullShowElements(List<Element> fullShowElements) {
            this.fullShowElements = fullShowElements;
        }

        @SerializedName("tagType")
        String tagType;

        public String getTagType() {
            return tagType;
        }

        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            // Identity is market, securityName, securityCode and infoCode only; mark, tagType,
            // prices, updateTime and element lists are not compared, and the getClass check keeps
            // payloads of different layouts unequal even when those four fields match.
            GongGaoData that = (GongGaoData) o;

            if (market != that.market) {
                return false;
            }
            if (securityName != null ? !securityName.equals(that.securityName) : that.securityName != null) {
                return false;
            }
            if (securityCode != null ? !securityCode.equals(that.securityCode) : that.securityCode != null) {
                return false;
            }
            return infoCode != null ? infoCode.equals(that.infoCode) : that.infoCode == null;

        }

        @Override
        public int hashCode() {
            // Mixes exactly the four fields equals compares, starting from market, so equal
            // payloads hash alike.
            int result = market;
            result = 31 * result + (securityName != null ? securityName.hashCode() : 0);
            result = 31 * result + (securityCode != null ? securityCode.hashCode() : 0);
            result = 31 * result + (infoCode != null ? infoCode.hashCode() : 0);
            return result;
        }
    }

    @FlowItemType(type = 1401)
    public static class OneToOne extends GongGaoData {

        @Nullable
        String title;

        int commentCount;

        @SerializedName("readCount")
        private int readCount;

        List<String> showElements;

        @Nullable
        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public Map<String, Object> getLogEventContent(int location) {
            // Builds a new map on each call with Location, LocModuleKey 1401 (the same code as
            // this class's flow item type), the security code and picNum 0.
            Map<String, Object> content = new HashMap<>();
            content.put("Location", location);
            content.put("LocModuleKey", 1401);
            content.put("Stock", getSecurityCode());
            // letterNum is the title's character count, so a 12-character title gives 12; the key
            // is left out entirely when the title is null.
            if (title != null) {
                content.put("letterNum", title.length());
            }
            content.put("picNum", 0);
            return content;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public List<String> getShowElements() {
            // Lazily stores an empty list on the first call, so the result is never null and any
            // additions by the caller stay in this payload.
            return showElements == null ? showElements = new ArrayList<>() : showElements;
        }

        @Override
        public BaseFlowItem[] parseItem(JSONObject object) {
            OneToOne entity = JsonUtil2.fromJson(object.toString(), OneToOne.class);
            if (entity == null) {
                return null;
            }
            GongGaoItem<OneToOne> item = new GongGaoItem<>(entity);
            // Only this layout copies the payload's fullShowElements onto the wrapper item;
            // OneToMany and ManyToMany do not copy it.
            item.setFullShowElements(entity.getFullShowElements());
            return new BaseFlowItem[]{item};
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }
    }

    @FlowItemType(type = 1402)
    public static class OneToMany extends GongGaoData {

        int noticeCount;

        @NonNull
        @Override
        public String getTitle() {
            // The title is rebuilt on every call from securityName and noticeCount, so name X and
            // count 3 give the fixed prefix, X, 3 and the fixed suffix; a null securityName
            // appears as the text null through string concatenation.
            return "您的" + securityName + "发布了" + noticeCount + "条公告";
        }

        @Override
        public Map<String, Object> getLogEventContent(int location) {
            // Same keys as OneToOne except letterNum, with LocModuleKey 1402.
            Map<String, Object> content = new HashMap<>();
            content.put("Location", location);
            content.put("LocModuleKey", 1402);
            content.put("Stock", getSecurityCode());
            content.put("picNum", 0);
            return content;
        }

        @Override
        public BaseFlowItem[] parseItem(JSONObject object) {
            OneToMany entity = JsonUtil2.fromJson(object.toString(), OneToMany.class);
            if (entity == null) {
                return null;
            }
            return new BaseFlowItem[]{new GongGaoItem<>(entity)};
        }

        @Override
        public int getNoticeCount() {
            return noticeCount;
        }
    }

    @FlowItemType(type = 1403)
    public static class ManyToMany extends GongGaoData {

        @Nullable
        List<OneToMany> securityList;

        int securityCount;

        int noticeCount;

        @Nullable
        String brief;

        @Nullable
        @Override
        public String getTitle() {
            // A non-null brief, even an empty one, is used as the title unchanged, and the list is
            // not read.
            if (brief != null) {
                return brief;
            }

            StringBuilder securities = new StringBuilder();
            securities.append("您的");
            // Names are joined with the ideographic comma between entries only, so names A and B
            // give A、B; a null or empty securityList leaves just the prefix before the counts.
            if (!CollectionUtils.isEmpty(securityList)) {
                for (int i = 0; i < securityList.size(); i++) {
                    securities.append(securityList.get(i).getSecurityName());
                    if (i < securityList.size() - 1) {
                        securities.append("、");
                    }
                }
            }
            // The counts come from securityCount and noticeCount, not from the list size, so with
            // two names listed, securityCount 5 and noticeCount 8, the suffix still reports 5 and
            // 8.
            securities.append(String.format("等%d个自选股发布了%d个公告", securityCount, noticeCount));
            return securities.toString();
        }

        @Override
        public int getStockCount() {
            return securityCount;
        }

        @Override
        public int getNoticeCount() {
            return noticeCount;
        }

        @Override
        public Map<String, Object> getLogEventContent(int location) {
            // Unlike the other layouts, no Stock entry is logged here, only Location, LocModuleKey
            // 1403 and picNum 0.
            Map<String, Object> content = new HashMap<>();
            content.put("Location", location);
            content.put("LocModuleKey", 1403);
            content.put("picNum", 0);
            return content;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            if (!super.equals(o)) {
                return false;
            }
            ManyToMany that = (ManyToMany) o;
            if (securityCount != that.securityCount) {
                return false;
            }
            if (noticeCount != that.noticeCount) {
                return false;
            }
            // The lists are compared element by element with OneToMany.equals, so their order
            // matters.
            if (securityList != null ? !securityList.equals(that.securityList) : that.securityList != null) {
                return false;
            }
            return brief != null ? brief.equals(that.brief) : that.brief == null;

        }

        @Override
        public int hashCode() {
            // brief is compared in equals but left out of the hash; equal objects still get equal
            // hash codes.
            int result = super.hashCode();
            result = 31 * result + securityCount;
            result = 31 * result + noticeCount;
            result = 31 * result + (securityList != null ? securityList.hashCode() : 0);
            return result;
        }

        @Override
        public BaseFlowItem[] parseItem(JSONObject object) {
            ManyToMany entity = JsonUtil2.fromJson(object.toString(), ManyToMany.class);
            if (entity == null) {
                return null;
            }
            return new BaseFlowItem[]{new GongGaoItem<>(entity)};
        }
    }
}
