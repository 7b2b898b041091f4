package com.elveza.service.api;

import c.b.f;
import c.b.o;
import c.b.s;
import c.b.u;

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
     * Shared by theme, limit-up, FocusStock and Stock detail requests; the body is a JSON string
     * already serialized by InvestApi, and each caller passes the full URL.
     */
    @o(a = "{http}")
    c.b_2<InvestResp> postInvest(@s(a = "http", b = true) String http, @c.b.a_2 String post);

    /**
     * "/infoService" is appended to the caller's base, so InvestApi's news request ends at the
     * stock item URL plus "/infoService".
     */
    @o(a = "{http}/infoService")
    c.b_2<InvestNewsResp> getInvestNews(@s(a = "http", b = true) String http, @c.b.a_2 InvestNewsReq post);

    // ------------------智能选股
    @o(a = "{http}")
    c.b_2<StkPickAnswerResp> postStkPickAnswer(@s(a = "http", b = true) String http, @c.b.a_2 StkPickAnswerReq request);

    // ------------------港股通选股
    @f(a = "{http}")
    c.b_2<StkPickHKResp<HKStockRate>> getStkPickHKStockRate(@s(a = "http", b = true) String http, @u Map<String, String> params);

    /**
     * The body is a JSON string holding the base fields plus DayType. The HK pool getters below
     * take a map built by InvestApi.buildPoolParams plus paging and sort entries.
     */
    @o(a = "{http}")
    c.b_2<ListDataResp<MarketStyleData>> postMarketStyle(@s(a = "http", b = true) String http, @c.b.a_2 String post);

    // 港股行业龙头
    @f(a = "{http}")
    c.b_2<StkPickHKResp<HKIndustryLeader>> getHKIndustryLeader(@s(a = "http", b = true) String http, @u Map<String, String> params);

    // 港股价值增长
    @f(a = "{http}")
    c.b_2<StkPickHKResp<HKValueGrowth>> getHKValueGrowth(@s(a = "http", b = true) String http, @u Map<String, String> params);

    // 港股新高阶段
    @f(a = "{http}")
    c.b_2<StkPickHKResp<HKNewHighStage>> getHKNewHighStage(@s(a = "http", b = true) String http, @u Map<String, String> params);

    // 港股DK决策
    @f(a = "{http}")
    c.b_2<StkPickHKResp<HKDKDecision>> getHKDKDecision(@s(a = "http", b = true) String http, @u Map<String, String> params);

    // 港股沪港通活跃成交
    @f(a = "{http}")
    c.b_2<StkPickHKResp<HkActiveDeal>> getHkActiveDeal(@s(a = "http", b = true) String http, @u Map<String, String> params);

    // 可转债
    @f(a = "{http}")
    c.b_2<StkPickHKResp<ConvertibleBond>> getConvertibleBond(@s(a = "http", b = true) String http, @u Map<String, String> params);
}
