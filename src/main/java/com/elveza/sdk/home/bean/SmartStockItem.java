/*
 * Smart stock-pick card: parseItem deserializes the whole JSON object into a fresh SmartStockItem
 * whose rows, inherited from AbsCardItem and typed as Card, hold the cards. Each card carries a
 * title, a subInfoType string, a jump URL and a list of CardItem entries, one per security. A
 * payload with no rows is rejected by returning null.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;

import java.util.List;

import org.json.JSONObject;

/**
 * des:智能选股
 * <p>
 */
@FlowItemType(value = 3400)
public class SmartStockItem extends AbsCardItem<SmartStockItem.Card> {

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject dataJson) {
        // The receiver only serves as a factory; the result is a new instance built from the JSON,
        // and this one is left untouched.
        SmartStockItem data = JsonUtil2.fromJson(dataJson.toString(), SmartStockItem.class);
        if (data == null || CollectionUtils.isEmpty(data.getRows())) {
            return null;
        }
        return new BaseFlowItem[]{data};
    }

    /**
     * Filled only by JSON deserialization, matched by field name; there are no setters, and
     * subInfoType here stays a string.
     */
    public static class Card {
        @Nullable
        String title;
        @Nullable
        List<CardItem> list;
        @Nullable
        String subInfoType;
        @Nullable
        String jumpUrl;

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public List<CardItem> getList() {
            return list;
        }

        @Nullable
        public String getSubInfoType() {
            return subInfoType;
        }

        @Nullable
        public String getJumpUrl() {
            return jumpUrl;
        }
    }

    /**
     * Every value is kept as the raw string from the payload, ranking and score included, so
     * callers parse numbers themselves, and any field is null when its key is missing.
     */
    public static class CardItem {
        @Nullable
        private String securityName;//证券名称
        @Nullable
        private String securityCode;//证券代码
        @Nullable
        private String rankingType;//排名变化方向
        @Nullable
        private String variable;//排名变化的数值
        @Nullable
        private String ranking;//排名
        /**
         * Stored verbatim like the other fields; no date or number parsing happens here.
         */
        @Nullable
        private String updateTime;
        @Nullable
        private String score;

        @Nullable
        public String getScore() {
            return score;
        }

        @Nullable
        public String getSecurityName() {
            return securityName;
        }

        @Nullable
        public String getRankingType() {
            return rankingType;
        }

        @Nullable
        public String getVariable() {
            return variable;
        }

        @Nullable
        public String getSecurityCode() {
            return securityCode;
        }

        @Nullable
        public String getUpdateTime() {
            return updateTime;
        }

        @Nullable
        public String getRanking() {
            return ranking;
        }
    }
}
