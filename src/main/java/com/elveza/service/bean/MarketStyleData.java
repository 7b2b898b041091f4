/*
 * Gson model for the market-style page: a top text block, the list of market-style categories and
 * a list of recommendations, each read from its named JSON key.
 */
package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarketStyleData {
    @SerializedName("TopText")
    private MarketStyleTopText topText;
    @SerializedName("MarketStyle")
    private List<MarketStyle> marketStyleList;
    @SerializedName("Recommend")
    private List<MarketStyleRecommend> recommendList;

    public MarketStyleTopText getTopText() {
        return topText;
    }

    public List<MarketStyle> getMarketStyleList() {
        return marketStyleList;
    }

    public List<MarketStyleRecommend> getRecommendList() {
        return recommendList;
    }
}
