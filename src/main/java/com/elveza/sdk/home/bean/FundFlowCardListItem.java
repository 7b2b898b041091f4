/*
 * Parses one JSON object into a FundFlowCardListItem whose rows are Card entries, each holding a
 * title, a more link, a sub-info type and a list of CardItem rows with code, market, name, amount,
 * ratio and link. The nested classes only hold values: their fields are package-private with
 * getters only, so their contents come from deserialization.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;

import java.util.List;

import org.json.JSONObject;

@FlowItemType(type = 2900)
public class FundFlowCardListItem extends AbsCardItem<FundFlowCardListItem.Card> {

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject object) {
        FundFlowCardListItem cardList = JsonUtil2.fromJson(object.toString(), FundFlowCardListItem.class);
        // The card is dropped and parseItem returns null both when deserialization fails and when
        // CollectionUtils.isEmpty reports the rows as empty, so a returned item has rows to show.
        if (cardList != null && !CollectionUtils.isEmpty(cardList.getRows())) {
            return new BaseFlowItem[]{cardList};
        }
        return null;
    }

    public static class CardItem {

        @Nullable
        String fundFlowUrl;

        @Nullable
        public String getFundFlowUrl() {
            return fundFlowUrl;
        }

        @Nullable
        float amountIn;

        @Nullable
        public float getAmountIn() {
            return amountIn;
        }

        @Nullable
        String market;

        @Nullable
        public String getMarket() {
            return market;
        }

        @Nullable
        String name;

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        double ratio;

        @Nullable
        public double getRatio() {
            return ratio;
        }

        @Nullable
        String securityCode;

        @Nullable
        public String getSecurityCode() {
            return securityCode;
        }
    }

    public static class Card {

        public static final int TYPE_GEGU = 2901;//个股
        public static final int TYPE_HANGYE = 2902;//行业
        public static final int TYPE_GAINIAN = 2903;//概念

        @Nullable
        List<CardItem> list;

        @Nullable
        public List<CardItem> getList() {
            return list;
        }

        @Nullable
        String title;

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        String moreUrl;

        @Nullable
        public String getMoreUrl() {
            return moreUrl;
        }

        /**
         * selected has no getter, so nothing in this file reads it.
         */
        @Nullable
        String selected;

        @Nullable
        int subInfoType;

        @Nullable
        public int getSubInfoType() {
            return subInfoType;
        }

    }
}
