/*
 * Feed item of type 3000 built on AbsCardItem, with Card as its element type. Each Card holds a
 * title, a subInfoType and a list of CardItem entries, and each CardItem is a set of nullable
 * strings for one security. parseItem deserializes a new instance and keeps it only when the
 * inherited rows collection is non-empty.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.FlowItemType;

import java.util.List;

import org.json.JSONObject;

@FlowItemType(value = 3000)
public class MarketPerformanceCardItem extends AbsCardItem<MarketPerformanceCardItem.Card> {

    /**
     * Card has setters for title and list but none for subInfoType, so code outside this package
     * can read that field but cannot change it.
     */
    public static class Card {
        public static final int TYPE_DFZY = 3001;
        public static final int TYPE_KFZY = 3002;

        int subInfoType;
        @Nullable
        List<CardItem> list;
        @Nullable
        String title;

        public void setTitle(@Nullable String title) {
            this.title = title;
        }

        public int getSubInfoType() {
            return subInfoType;
        }

        public void setList(@Nullable List<CardItem> list) {
            this.list = list;
        }

        public List<CardItem> getList() {
            return list;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * CardItem has getters only, and every field may be null, so callers must null-check each
     * value they read.
     */
    public static class CardItem {
        @Nullable
        String name;
        @Nullable
        String ratio;
        @Nullable
        String amountIn;
        @Nullable
        String market;
        @Nullable
        String securityCode;

        @Nullable
        public String getAmountIn() {
            return amountIn;
        }

        @Nullable
        public String getMarket() {
            return market;
        }

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getRatio() {
            return ratio;
        }

        @Nullable
        public String getSecurityCode() {
            return securityCode;
        }
    }

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        MarketPerformanceCardItem data = JsonUtil2.fromJson(jsonObject.toString(), MarketPerformanceCardItem.class);
        if (data != null && !CollectionUtils.isEmpty(data.getRows())) {
            return new BaseFlowItem[]{data};
        }
        return null;
    }
}
