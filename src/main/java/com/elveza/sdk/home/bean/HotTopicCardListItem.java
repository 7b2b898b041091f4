/*
 * Flow item registered for type 2800 whose rows are Card entries held by the generic AbsCardItem
 * base. parseItem parses the JSON into a new instance and keeps it only when it has at least one
 * row; a failed parse and an empty row list both give null, so this parser never returns an item
 * with no rows.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;

import org.json.JSONObject;

@FlowItemType(2800)
public class HotTopicCardListItem extends AbsCardItem<HotTopicCardListItem.Card> {

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        HotTopicCardListItem item = JsonUtil2.fromJson(jsonObject.toString(), HotTopicCardListItem.class);
        if (item != null && !CollectionUtils.isEmpty(item.getRows())) {
            return new BaseFlowItem[]{item};
        }
        return null;
    }

    /**
     * One row of the list. Its fields are package-private with getters only and no setters; any of
     * them may be null, and flags such as isFocused and isImportant are strings rather than
     * booleans.
     */
    public static class Card {

        @Nullable
        String categoryCode;
        @Nullable
        String categoryName;
        @Nullable String isFocused;
        @Nullable String isImportant;
        @Nullable String market;
        @Nullable String parentCode;
        @Nullable String parentName;
        @Nullable String reason;
        @Nullable String secuCode1;
        @Nullable String secuCode2;
        @Nullable String secuName1;
        @Nullable String secuName2;
        @Nullable String changePercent;

        @Nullable
        public String getCategoryCode() {
            return categoryCode;
        }

        @Nullable
        public String getCategoryName() {
            return categoryName;
        }

        @Nullable
        public String getIsFocused() {
            return isFocused;
        }

        @Nullable
        public String getIsImportant() {
            return isImportant;
        }

        @Nullable
        public String getMarket() {
            return market;
        }

        @Nullable
        public String getParentCode() {
            return parentCode;
        }

        @Nullable
        public String getParentName() {
            return parentName;
        }

        @Nullable
        public String getReason() {
            return reason;
        }

        @Nullable
        public String getSecuCode1() {
            return secuCode1;
        }

        @Nullable
        public String getSecuName1() {
            return secuName1;
        }

        @Nullable
        public String getSecuCode2() {
            return secuCode2;
        }

        @Nullable
        public String getSecuName2() {
            return secuName2;
        }

        @Nullable
        public String getChangePercent() {
            return changePercent;
        }

        /**
         * True only when isImportant is exactly "1"; null, "0", "true" or any other text gives
         * false, so "01" also counts as not top.
         */
        public boolean isTopTheme() {
            return "1".equals(isImportant);
        }
    }
}
