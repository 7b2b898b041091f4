package com.elveza.service.news.api2;

import c.b.f;
import c.b.i;
import c.b.k;
import c.b.o;
import c.b.s;
import c.b.u;

import com.elveza.service.news.bean.AddNewsDetailTaskScore;
import com.elveza.service.news.bean.BigNewsList;
import com.elveza.service.news.bean.GetNewsDetailTaskStrategy;
import com.elveza.service.news.bean.GubaCFHListReq;
import com.elveza.service.news.bean.GubaCFHListResp;
import com.elveza.service.news.bean.HomeMarketGMListReq;
import com.elveza.service.news.bean.HomeMarketGMListResp;
import com.elveza.service.news.bean.HotSearchDataReq;
import com.elveza.service.news.bean.HotSearchDataResp;
import com.elveza.service.news.bean.HotSearchNewsReq;
import com.elveza.service.news.bean.HotSearchNewsResp;
import com.elveza.service.news.bean.NewsDetailUploadReadRecordReq;
import com.elveza.service.news.bean.NewsGMXXResp;
import com.elveza.service.news.bean.NewsHotSubjectBean;
import com.elveza.service.news.bean.NewsSelectedColumnListReq;
import com.elveza.service.news.bean.NewsSelectedColumnListResp;
import com.elveza.service.news.bean.NewsTopicLiveResp;
import com.elveza.service.news.bean.NewsTopicResp;
import com.elveza.service.news.bean.NewsVoteResultResp;
import com.elveza.service.news.bean.QHStockItemListReq;
import com.elveza.service.news.bean.SearchDataAutoCompleteReq;
import com.elveza.service.news.bean.SearchDataAutoCompleteResp;
import com.elveza.service.news.bean.SearchDataReq;
import com.elveza.service.news.bean.SearchDataResp;
import com.elveza.service.news.bean.SearchNewsReq;
import com.elveza.service.news.bean.SearchNewsResp;
import com.elveza.service.news.bean.StockItemAskDMResp;
import com.elveza.service.news.bean.StockItemListReq;
import com.elveza.service.news.bean.StockItemListResp;
import com.elveza.service.news.bean.StockItemNoticeEventSummaryResp;
import com.elveza.service.news.bean.StockItemReportHKHeaderResp;
import com.elveza.service.news.bean.StockItemReportHeaderResp;
import com.elveza.service.news.bean.Tab7x24Req;
import com.elveza.service.news.bean.Tab7x24Resp;
import com.elveza.service.news.bean.TabHeadlineResp;
import com.elveza.service.news.bean.TabHeadlinesReq;
import com.elveza.service.news.bean.TabSelfListReq;
import com.elveza.service.news.bean.TabSelfListResp;

import java.util.Map;

/**
 * @Description: 相关资讯接口
 */
interface NewsApi {

    @o(a = "{address}/infoService")
    c.b_2<GubaCFHListResp> getGubaCFHList(@s(a = "address", b = true) String qhAddress, @c.b.a_2 GubaCFHListReq req);

    @o(a = "{address}/infoService")
    c.b_2<HomeMarketGMListResp> getHomeMarketGMList(@s(a = "address", b = true) String qhAddress,
            @c.b.a_2 HomeMarketGMListReq req);


    @o(a = "{address}/hotSearch")
    c.b_2<HotSearchDataResp> getHotSearchData(@s(a = "address", b = true) String qhAddress,
            @c.b.a_2 HotSearchDataReq req);

    @o(a = "{address}/infoSearchService")
    c.b_2<HotSearchNewsResp> getHotSearchNews(@s(a = "address", b = true) String qhAddress,
            @c.b.a_2 HotSearchNewsReq req);


    /**
     * 上传资讯详情阅读记录
     */
    @o(a = "{address}")
    c.b_2<String> uploadNewsDetailReadRecord(@s(a = "address", b = true) String qhAddress,
            @c.b.a_2 NewsDetailUploadReadRecordReq req);


    /**
     * 精选栏目列表
     */
    @o(a = "{address}/infoService")
    c.b_2<NewsSelectedColumnListResp> getNewsSelectedColumnList(@s(a = "address", b = true) String qhAddress,
            @c.b.a_2 NewsSelectedColumnListReq req);

    @o(a = "{address}/infoService")
    c.b_2<StockItemListResp> getQHStockItemList(@s(a = "address", b = true) String qhAddress,
            @c.b.a_2 QHStockItemListReq req);

    /**
     * 大家搜之 自动提示
     */
    @o(a = "{address}/autocomplete")
    c.b_2<SearchDataAutoCompleteResp> getSearchDataAutoComplete(@s(a = "address", b = true) String qhAddress,
            @c.b.a_2 SearchDataAutoCompleteReq req);

    /**
     * 大家搜
     */
    @o(a = "{address}/searchData")
    c.b_2<SearchDataResp> searchData(@s(a = "address", b = true) String qhAddress, @c.b.a_2 SearchDataReq req);

    /**
     * 搜索新闻
     */
    @o(a = "{address}/infoSearchService")
    c.b_2<SearchNewsResp> searchNews(@s(a = "address", b = true) String qhAddress, @c.b.a_2 SearchNewsReq req);


    /**
     * 个股相关资讯
     */
    @o(a = "{address}/infoService")
    c.b_2<StockItemListResp> getStockItemList(@s(a = "address", b = true) String qhAddress,
            @c.b.a_2 StockItemListReq req);

    @o(a = "{address}/infoService")
    c.b_2<Tab7x24Resp> getTab7x24(@s(a = "address", b = true) String qhAddress,
            @c.b.a_2 Tab7x24Req req);

    /**
     * 重要头条tab
     */
    @o(a = "{address}/infoService")
    c.b_2<TabHeadlineResp> getTabHeadlines(@s(a = "address", b = true) String qhAddress,
            @c.b.a_2 TabHeadlinesReq req);

    /**
     * 自选tab
     */
    @o(a = "{address}/infoAdviseService")
    c.b_2<TabSelfListResp> getTabSelfList(@s(a = "address", b = true) String qhAddress,
            @c.b.a_2 TabSelfListReq req);


    /**
     * 给资讯详情阅读任务加积分
     */
    @k(a = "Content-Type: application/json")
    @o(a = "{address}/jflistapi/jf/SetTaskV2")
    c.b_2<AddNewsDetailTaskScore.Resp> addNewsDetailTaskScore(@s(a = "address", b = true) String qhAddress,
            @i(a = "Authorization") String token,
            @c.b.a_2 AddNewsDetailTaskScore.Req req);


    /**
     * 获取资讯详情阅读任务的分值实体
     */
    @k(a = "Content-Type: application/json")
    @o(a = "{address}/jflistapi/jf/GetTaskStrategy")
    c.b_2<GetNewsDetailTaskStrategy.Resp> getNewsDetailTaskStrategy(@s(a = "address", b = true) String qhAddress,
            @i(a = "Authorization") String token,
            @c.b.a_2 GetNewsDetailTaskStrategy.Req req);

    /**
     * 获取大新闻列表
     */
    @f(a = "{address}/api/push")
    c.b_2<BigNewsList> getBigNewsList(@s(a = "address", b = true) String qhAddress,
            @u Map<String, Object> param);

    /**
     * 新闻专题-专题详情
     */
    @f(a = "{address}/api/topic")
    c.b_2<String> getTopic(@s(a = "address", b = true) String qhAddress,
                                 @u Map<String, Object> param);

    @f(a = "{address}/api/topicnew")
    c.b_2<NewsTopicResp> getTopicNew(@s(a = "address", b = true) String qhAddress,
             @u Map<String, Object> param);

    /**
     * 新闻专题详情-文章列表
     */
    @f(a = "{address}/api/live/v2")
    c.b_2<NewsTopicLiveResp> getNewsTopicLive(@s(a = "address", b = true) String qhAddress,
                                    @u Map<String, Object> param);

    /**
     * 个股最新公告事件提要
     */
    @f(a = "{address}/securities/api/data/get")
    c.b_2<StockItemNoticeEventSummaryResp> getStockNoticeEventSummary(@s(a = "address", b = true) String qhAddress,
            @u Map<String, Object> param);

    /**
     * 非港股研报摘要
     */
    @f(a = "{address}/api/Stock/Report/Abstract")
    c.b_2<StockItemReportHeaderResp> getStockReportHeader(@s(a = "address", b = true) String qhAddress,
            @u Map<String, Object> param);

    /**
     * 港股研报摘要
     */
    @f(a = "{address}/api/Stock/Report/HKAbstract")
    c.b_2<StockItemReportHKHeaderResp> getStockReportHKHeader(@s(a = "address", b = true) String qhAddress,
            @u Map<String, Object> param);

    /**
     * 投资者-公司问答
     */
    @f(a = "{address}/api/Stock/Anounce/Question")
    c.b_2<StockItemAskDMResp> getStockAnnounceQuestion(@s(a = "address", b = true) String qhAddress,
                                                            @u Map<String, Object> param);

    /**
     * 获取热门话题信息
     */
    @f(a = "{address}")
    c.b_2<NewsHotSubjectBean> getNewsHotSubject(@s(a = "address", b = true) String qhAddress,
            @u Map<String, Object> param);

    @f(a = "{address}")
    c.b_2<Boolean> checkSuccess(@s(a = "address", b = true) String qhAddress,
                                       @u Map<String, Object> param);

    /**
     * 资讯详情投票结果查询
     */
    @f(a = "{address}")
    c.b_2<NewsVoteResultResp> getNewsVoteResult(@s(a = "address", b = true) String qhAddress,
            @u Map<String, Object> param);

    @f(a = "{address}")
    c.b_2<String> getRawResponse(@s(a = "address", b = true) String qhAddress,
                                                    @u Map<String, Object> param);

    @o(a = "{address}/api/v1/dfcf/Article/GetZiXunNewSchoolArticleList")
    c.b_2<NewsGMXXResp> getZiXunNewSchoolArticleList(@s(a = "address", b = true) String qhAddress,
                                                       @c.b.a_2 Map<String, Object> param);

}
