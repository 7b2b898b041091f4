/*
 * Today's-opportunity card set. parseItem copies header strings from the JSON, then walks the rows
 * array and deserializes each row into a Card whose element type depends on subInfoType:
 * MarketLeaderItem for SCLT, CommonCardItem for every other value. Card maps subInfoType ranges to
 * one of three layouts, plus column headings and a jump URL. Both element types expose three
 * columns through the nested AbsCardItem, so a view can render either kind of row the same way.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.sdk.home.FlowItemType;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * des:今日机会card卡片集合
 */
@FlowItemType(value = 2700)
public class TodayChanceCardListItem extends com.elveza.sdk.home.bean.AbsCardItem<TodayChanceCardListItem.Card> {

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject dataJson) {
        final TodayChanceCardListItem item = new TodayChanceCardListItem();
        item.setCardTitle(dataJson.optString("cardTitle"));
        item.setIconUrl(dataJson.optString("iconUrl"));
        item.setMoreText(dataJson.optString("moreText"));
        item.setMoreUrl(dataJson.optString("moreUrl"));
        item.setPublishTime(dataJson.optString("publishTime"));
        // When rows is absent or not an array, no rows are set and the emptiness check below
        // returns null; elements that are not objects, or that fail to parse, are skipped one by
        // one.
        JSONArray rows = dataJson.optJSONArray("rows");
        if (rows != null) {
            final List<Card> cards = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject card = rows.optJSONObject(i);
                if (card != null) {
                    Card cardItem;
                    // optInt gives 0 for a missing or non-numeric subInfoType, so such rows take
                    // the CommonCardItem branch.
                    if (Card.SCLT == card.optInt("subInfoType")) {
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // fills list with MarketLeaderItem objects and not generic maps.
                        cardItem = JsonUtil2.fromJson(card.toString(), new TypeToken<Card<MarketLeaderItem>>() {
                        });
                    } else {
                        cardItem = JsonUtil2.fromJson(card.toString(), new TypeToken<Card<CommonCardItem>>() {
                        });
                    }
                    if (cardItem != null) {
                        cards.add(cardItem);
                    }
                }
            }
            item.setRows(cards);
        }
        // An item is produced only when at least one card survived parsing.
        if (!CollectionUtils.isEmpty(item.getRows())) {
            return new BaseFlowItem[]{item};
        }
        return null;
    }


    /**
     * 卡片
     */
    public static class Card<T extends AbsCardItem> {
        /**
         * The codes run without gaps from 2701 to 2712, and the range checks in getCardType and
         * getCardJumpUrl depend on that order.
         */
        public static final int JDXG = 2701;
        public static final int LSXG = 2702;
        public static final int PTTP = 2703;
        public static final int DQJXJC = 2704;
        public static final int CD = 2705;
        public static final int DFSZ = 2706;
        public static final int SCLT = 2707;
        public static final int DDJC = 2708;
        public static final int SSQS = 2709;
        public static final int YZJY = 2710;
        public static final int ZTCC = 2711;
        public static final int ZTCK = 2712;

        /**
         * Layout kinds returned by getCardType; only these three values occur.
         */
        private static final int CARD_TYPE_NORMAL = 1;
        private static final int CARD_TYPE_WITH_TIME = 2;
        private static final int CARD_TYPE_WITH_GENES = 3;

        @Nullable
        String title;

        int subInfoType;

        @Nullable
        List<T> list;

        @Nullable
        public String getTitle() {
            return title;
        }

        /**
         * Returns 0 when the row had no subInfoType.
         */
        @Nullable
        public int getSubInfoType() {
            return subInfoType;
        }

        @Nullable
        public List<T> getList() {
            return list;
        }

        /**
         * 2708 and 2709 give the timed layout, 2710 to 2712 give the genes layout, and anything
         * else, such as 2707 or 0, gives the normal layout.
         */
        public int getCardType() {
            if (subInfoType >= DDJC && subInfoType <= SSQS) {
                return CARD_TYPE_WITH_TIME;
            }
            if (subInfoType >= YZJY && subInfoType <= ZTCK) {
                return CARD_TYPE_WITH_GENES;
            }
            return CARD_TYPE_NORMAL;
        }

        public String getColumnFirst() {
            return "个股";
        }

        public String getColumnSecond() {
            return "涨幅";
        }

        /**
         * Returns null exactly when hasThirdColumn is false, so callers should check that first.
         */
        public String getColumnThirdName() {
            int type = getCardType();
            if (type == CARD_TYPE_WITH_TIME) {
                return "入选时间";
            }
            if (type == CARD_TYPE_WITH_GENES) {
                return "涨停基因";
            }
            return null;
        }

        /**
         * Delegates to the row item; MarketLeaderItem always answers null.
         */
        public String getColumnThird(T t) {
            return t.getThirdData();
        }

        public boolean hasThirdColumn() {
            return getCardType() != CARD_TYPE_NORMAL;
        }

        /**
         * 2701 to 2706 map to formtrend with pagetype equal to the offset from JDXG, so 2703 gives
         * pagetype=2. DDJC and SSQS return an empty string. SCLT maps to smartstare. 2710 to 2712
         * map to limitupsubject with the offset as anchor, so 2711 gives anchor=1. Any other code
         * keeps the base stockpick URL.
         */
        public String getCardJumpUrl() {
            String url = "dfcft://stockpick";
            if (subInfoType >= JDXG && subInfoType <= DFSZ) {
                url = "dfcft://stockpick/formtrend?pagetype=" + (subInfoType - JDXG);
            } else if (subInfoType == DDJC || subInfoType == SSQS) {
                return "";
            } else if (subInfoType == SCLT) {
                url = "dfcft://stockpick/smartstare?anchor=1";
            } else if (subInfoType >= YZJY && subInfoType <= ZTCK) {
                url = "dfcft://stockpick/limitupsubject?anchor=" + (subInfoType - YZJY);
            }
            return url;
        }
    }

    /**
     * 其他card内部的item
     */
    public static class CommonCardItem extends AbsCardItem {
        /**
         * The JSON key is "name"; zdf and DNA below are matched by their own names and feed the
         * second and third columns.
         */
        @Nullable
        @SerializedName("name")
        String securityName;

        float zdf;
        @Nullable
        String DNA;

        @Override
        public String getFirstData() {
            return securityName;
        }

        @Override
        public float getSecondData() {
            return zdf;
        }

        @Override
        public String getThirdData() {
            return DNA;
        }
    }

    /**
     * 市场领涨card内部的item
     */
    public static class MarketLeaderItem extends AbsCardItem {
        String secuName;
        String secuCode;
        String pchg;

        @Override
        public String getFirstData() {
            return secuName;
        }

        /**
         * pchg arrives as text; "3.5" yields 3.5f, while null or unparsable text yields 0, and a
         * parse error only prints its stack trace.
         */
        @Override
        public float getSecondData() {
            if (pchg != null) {
                try {
                    return Float.parseFloat(pchg);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

        @Override
        public String getThirdData() {
            return null;
        }
    }

    /**
     * The contract for the three columns; Card bounds T by it so getColumnThird can call
     * getThirdData. It shares its simple name with the outer class's parent, which is why the
     * enclosing declaration writes that parent with its full package.
     */
    public abstract static class AbsCardItem {
        public abstract String getFirstData();

        public abstract float getSecondData();

        public abstract String getThirdData();
    }

}
