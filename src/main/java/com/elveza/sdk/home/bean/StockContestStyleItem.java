/*
 * Card for following expert stock contests: a title plus rows of ranking lists, each list holding
 * entries with a name, a value and an info link. parseItem deserializes the JSON into a new
 * instance and returns null when the rows are missing or empty. currentItem is extra state set
 * through setCurrentItem, and it takes part in equals and hashCode together with the parsed
 * content.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;

import java.util.List;

import org.json.JSONObject;

/**
 * des:牛人跟投卡片
 * <p>
 */
@FlowItemType(value = 1900)
public class StockContestStyleItem extends BaseFlowItem {
    @Nullable
    String title;
    @Nullable
    List<StockRankList> rows;

    /**
     * Starts at -1 and changes only through setCurrentItem or a matching key in the JSON; changing
     * it makes the item unequal to a copy with the same content.
     */
    int currentItem = -1;

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public List<StockRankList> getRows() {
        return rows;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * Equality is deep: rows compares list by list via StockRankList.equals, which compares
     * entries via StockContestData.equals, all null-safe.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        StockContestStyleItem that = (StockContestStyleItem) o;

        if (currentItem != that.currentItem) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        return rows != null ? rows.equals(that.rows) : that.rows == null;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with factor 31; for example, with a parent hash of 0, a null
        // title and null rows, the result is just currentItem, that is -1 by default.
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (rows != null ? rows.hashCode() : 0);
        result = 31 * result + currentItem;
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject dataJson) {
        // A new instance is built from the JSON; null means either a parse failure or no rows.
        StockContestStyleItem result = JsonUtil2.fromJson(dataJson.toString(), StockContestStyleItem.class);
        if (result == null || CollectionUtils.isEmpty(result.getRows())) {
            return null;
        }
        return new BaseFlowItem[]{result};
    }

    /**
     * One entry in a ranking list, compared and hashed on all three fields so equal content counts
     * as equal across parses.
     */
    public static class StockContestData {
        @Nullable
        String name;
        @Nullable
        String value;
        @Nullable
        String infoUrl;

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getValue() {
            return value;
        }

        @Nullable
        public String getInfoUrl() {
            return infoUrl;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            StockContestData that = (StockContestData) o;

            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            if (value != null ? !value.equals(that.value) : that.value != null) return false;
            return infoUrl != null ? infoUrl.equals(that.infoUrl) : that.infoUrl == null;
        }

        @Override
        public int hashCode() {
            // With all three fields null the hash is 0; a field that is null adds nothing beyond
            // the multiply by 31.
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            result = 31 * result + (infoUrl != null ? infoUrl.hashCode() : 0);
            return result;
        }
    }

    /**
     * One named ranking list with an image and a link to the full list; setList is its only
     * mutator.
     */
    public static class StockRankList {
        @Nullable
        List<StockContestData> list;
        @Nullable
        String imageUrl;
        @Nullable
        String name;
        @Nullable
        String listUrl;

        @Nullable
        public List<StockContestData> getList() {
            return list;
        }

        /**
         * Replacing the list changes equals and hashCode, so do it before the item is placed in
         * any hashed collection.
         */
        public void setList(@Nullable List<StockContestData> list) {
            this.list = list;
        }

        @Nullable
        public String getImageUrl() {
            return imageUrl;
        }

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getListUrl() {
            return listUrl;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            StockRankList that = (StockRankList) o;

            // List.equals compares element by element in order, so the same entries in a different
            // order are not equal.
            if (list != null ? !list.equals(that.list) : that.list != null) return false;
            if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) return false;
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            return listUrl != null ? listUrl.equals(that.listUrl) : that.listUrl == null;
        }

        @Override
        public int hashCode() {
            int result = list != null ? list.hashCode() : 0;
            result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (listUrl != null ? listUrl.hashCode() : 0);
            return result;
        }
    }
}
