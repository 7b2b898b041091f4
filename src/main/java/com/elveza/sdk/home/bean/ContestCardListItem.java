/*
 * Feed item registered under type value 3100 that holds rows of Card objects through AbsCardItem.
 * It drops itself at parse time when no rows came through. Each card has a title, label, subtype
 * code and list of CardItem entries. CardItem keeps all of its fields as nullable strings.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;

import java.util.List;

import org.json.JSONObject;

@FlowItemType(value = 3100)
public class ContestCardListItem extends AbsCardItem<ContestCardListItem.Card>{

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        // If JsonUtil2 returns null or the parsed item has no rows, the method returns null
        // instead of an array, so a card list with nothing to show yields no feed entry.
        ContestCardListItem item = JsonUtil2.fromJson(jsonObject.toString(),
                ContestCardListItem.class);
        if(item == null || CollectionUtils.isEmpty(item.getRows())){
            return null;
        }
        return new BaseFlowItem[]{item};
    }


    /**
     * One card inside the list. subInfoType picks its kind, checked against the four private codes
     * below.
     */
    public static class Card{
        private static final int YSZSY = 3101;
        private static final int YSRSY = 3102;
        private static final int JSZSY = 3104;
        private static final int JSRSY = 3105;

        @Nullable
        String title;
        @Nullable
        String label;
        @Nullable
        int subInfoType;
        @Nullable
        List<CardItem> list;

        @Nullable
        public String getLabel() {
            return label;
        }

        @Nullable
        public int getSubInfoType() {
            return subInfoType;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public List<CardItem> getList() {
            return list;
        }

        public boolean isZSYCard(){
            // True only for codes 3101 and 3104. The other two declared codes, and any unknown
            // value, give false.
            return (subInfoType == Card.YSZSY || subInfoType == Card.JSZSY);
        }
    }

    /**
     * One row on a card. Every field is a nullable String, taken as sent with no parsing, so
     * formatting and number handling are left to whoever reads it.
     */
    public static class CardItem{
        @Nullable
        String zuheName;
        @Nullable
        String zjzh;
        @Nullable
        String prtitnMoney;
        @Nullable
        String ykRate;
        @Nullable
        String ykRate5Day;
        @Nullable
        String ykRateDay;
        @Nullable
        String uidNick;
        @Nullable
        String userid;
        @Nullable
        String concerned;
        @Nullable
        String ranking;


        @Nullable
        public String getConcerned() {
            return concerned;
        }

        @Nullable
        public String getPrtitnMoney() {
            return prtitnMoney;
        }

        @Nullable
        public String getRanking() {
            return ranking;
        }

        @Nullable
        public String getUidNick() {
            return uidNick;
        }

        @Nullable
        public String getUserid() {
            return userid;
        }

        @Nullable
        public String getYkRate() {
            return ykRate;
        }

        @Nullable
        public String getYkRate5Day() {
            return ykRate5Day;
        }

        @Nullable
        public String getYkRateDay() {
            return ykRateDay;
        }

        @Nullable
        public String getZjzh() {
            return zjzh;
        }

        @Nullable
        public String getZuheName() {
            return zuheName;
        }
    }
}
