/*
 * Declares the home feed's request surface. Feed, recommendation, deletion, ad, dynamic,
 * card-config, A/B and install-guide calls mostly return an EMRequest handle. getMarketAd instead
 * returns a MarketAdResponse directly, and markItemRead and getReadItemIds work on locally stored
 * read ids. In HomeFlowRequester, each EMRequest's requestId tags the EventBus event that later
 * carries that call's result.
 */
package com.elveza.sdk.home.request;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.sdk.home.ad.MarketAdRequest;
import com.elveza.sdk.home.ad.MarketAdResponse;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.DeleteFeatureTag;
import com.elveza.sdk.home.bean.FlowRequestBody;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;

import java.util.Set;

public interface HomeFlowApi {

    EMRequest getDynamicInfo(String from, Boolean isRePull, String optional, int capacity, long spanTime,
                             FlowRequestBody.FlowAdArgs ad);

    EMRequest getHeatRecommendInfo(String from, Boolean isRePull, String optionalStockCodes,
                                   int capacity, long spanTime, FlowRequestBody.FlowAdArgs ad);

    EMRequest getHffInfo(String from, Boolean isRePull, String optional, int capacity);

    EMRequest getRecommendSelfStock(String from, String token);

    EMRequest deleteFlowItem(String token, BaseFlowItem flowItem, DeleteFeatureTag tag);

    EMRequest deleteRecommendItem(String token, HomeRecommendItem flowItem, DeleteFeatureTag tag);

    /**
     * Unlike the other fetches, this returns a response rather than a handle. In HomeFlowRequester
     * it is non-null only when a cached ad is served, and cacheType selects how the cache is used.
     */
    MarketAdResponse getMarketAd(MarketAdRequest request, String category, int cacheType);

    EMRequest getPositionAdV2(String version, String ptcode, String token, String device, String category);

    EMRequest getPositionAd(String version, String ptcode, String token, String device, String category);

    EMRequest getHomeDynamic(String token, String serialCode, int count);

    EMRequest getCardConfig(String showCodes);

    EMRequest getAbTest(String serialCode);

    /**
     * Paired with getReadItemIds: ids marked here are returned by that method for as long as their
     * storage keeps them.
     */
    void markItemRead(String flowItemId);

    Set<String> getReadItemIds();

    EMRequest getOffSiteAd();

    EMRequest getNewInstallGuide();

}
