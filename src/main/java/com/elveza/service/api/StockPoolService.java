/*
 * Retrofit interface for the investment requests. Each method takes a full address in the {http}
 * path slot with encoded = true, so slashes and colons in it are not escaped. POST methods send a
 * body, which is a prebuilt JSON string, an InvestNewsReq or a StkPickAnswerReq. GET methods send
 * a string map as query parameters, and their StkPickHKResp type argument sets which row type the
 * reply is parsed into.
 */
package com.elveza.service.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import com.elveza.service.bean.ConvertibleBond;
import com.elveza.service.bean.HKDKDecision;
import com.elveza.service.bean.HKIndustryLeader;
import com.elveza.service.bean.HKNewHighStage;
import com.elveza.service.bean.HKStockRate;
import com.elveza.service.bean.HKValueGrowth;
import com.elveza.service.bean.HkActiveDeal;
import com.elveza.service.bean.InvestNewsReq;
import com.elveza.service.bean.InvestNewsResp;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.bean.ListDataResp;
import com.elveza.service.bean.MarketStyleData;
import com.elveza.service.bean.StkPickAnswerReq;
import com.elveza.service.bean.StkPickAnswerResp;
import com.elveza.service.bean.StkPickHKResp;

import java.util.Map;

/**
 * 投顾接口
 */
public interface StockPoolService {

    /**
     * Shared by the theme, limit-up, focus-stock and stock-detail calls; the body is JSON text
     * that InvestApi has already built.
     */
    @POST("{http}")
    Call<InvestResp> postInvest(@Path(value = "http", encoded = true) String http, @Body String post);

    /**
     * Unlike the others, the path template adds /infoService after the passed address.
     */
    @POST("{http}/infoService")
    Call<InvestNewsResp> getInvestNews(@Path(value = "http", encoded = true) String http, @Body InvestNewsReq post);

    // ------------------智能选股
    @POST("{http}")
    Call<StkPickAnswerResp> postStkPickAnswer(@Path(value = "http", encoded = true) String http, @Body StkPickAnswerReq request);

    // ------------------港股通选股
    @GET("{http}")
    Call<StkPickHKResp<HKStockRate>> getStkPickHKStockRate(@Path(value = "http", encoded = true) String http, @QueryMap Map<String, String> params);

    /**
     * Same request shape as postInvest, but the reply is parsed as ListDataResp<MarketStyleData>.
     */
    @POST("{http}")
    Call<ListDataResp<MarketStyleData>> postMarketStyle(@Path(value = "http", encoded = true) String http, @Body String post);

    // 港股行业龙头
    @GET("{http}")
    Call<StkPickHKResp<HKIndustryLeader>> getHKIndustryLeader(@Path(value = "http", encoded = true) String http, @QueryMap Map<String, String> params);

    // 港股价值增长
    @GET("{http}")
    Call<StkPickHKResp<HKValueGrowth>> getHKValueGrowth(@Path(value = "http", encoded = true) String http, @QueryMap Map<String, String> params);

    // 港股新高阶段
    @GET("{http}")
    Call<StkPickHKResp<HKNewHighStage>> getHKNewHighStage(@Path(value = "http", encoded = true) String http, @QueryMap Map<String, String> params);

    // 港股DK决策
    @GET("{http}")
    Call<StkPickHKResp<HKDKDecision>> getHKDKDecision(@Path(value = "http", encoded = true) String http, @QueryMap Map<String, String> params);

    // 港股沪港通活跃成交
    @GET("{http}")
    Call<StkPickHKResp<HkActiveDeal>> getHkActiveDeal(@Path(value = "http", encoded = true) String http, @QueryMap Map<String, String> params);

    // 可转债
    @GET("{http}")
    Call<StkPickHKResp<ConvertibleBond>> getConvertibleBond(@Path(value = "http", encoded = true) String http, @QueryMap Map<String, String> params);
}
