/*
 * Retrofit declarations for the news, search, topic and stock-information requests. Every method
 * takes an address that Retrofit inserts with encoded set to true, so slashes in it are kept and
 * the caller can pass a whole host or path prefix. POST methods send a request object or map
 * through the configured converter as the body. GET methods send a map as query parameters. Each
 * method only builds a Call, and the caller must execute or enqueue it. Several methods share one
 * path and differ only in body and response types, so the server tells them apart by the body.
 */
package com.elveza.service.news.api2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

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

    /**
     * Posts to the shared infoService path; the reply is parsed as GubaCFHListResp, so that class
     * must match whatever the server returns for this request body.
     */
    @POST("{address}/infoService")
    Call<GubaCFHListResp> getGubaCFHList(@Path(value = "address", encoded = true) String qhAddress, @Body GubaCFHListReq req);

    /**
     * Same infoService path as the other list calls; only the HomeMarketGMListReq body sets which
     * data comes back.
     */
    @POST("{address}/infoService")
    Call<HomeMarketGMListResp> getHomeMarketGMList(@Path(value = "address", encoded = true) String qhAddress,
            @Body HomeMarketGMListReq req);


    /**
     * Sends the body to the hotSearch path under the given address and parses the reply as
     * HotSearchDataResp.
     */
    @POST("{address}/hotSearch")
    Call<HotSearchDataResp> getHotSearchData(@Path(value = "address", encoded = true) String qhAddress,
            @Body HotSearchDataReq req);

    /**
     * Shares the infoSearchService path with searchNews; the two differ only in request and
     * response classes.
     */
    @POST("{address}/infoSearchService")
    Call<HotSearchNewsResp> getHotSearchNews(@Path(value = "address", encoded = true) String qhAddress,
            @Body HotSearchNewsReq req);


    /**
     * 上传资讯详情阅读记录
     */
    @POST("{address}")
    Call<String> uploadNewsDetailReadRecord(@Path(value = "address", encoded = true) String qhAddress,
            @Body NewsDetailUploadReadRecordReq req);


    /**
     * 精选栏目列表
     */
    @POST("{address}/infoService")
    Call<NewsSelectedColumnListResp> getNewsSelectedColumnList(@Path(value = "address", encoded = true) String qhAddress,
            @Body NewsSelectedColumnListReq req);

    /**
     * Returns StockItemListResp, the same type getStockItemList uses, so a change to that class
     * affects both the QH and the ordinary stock lists.
     */
    @POST("{address}/infoService")
    Call<StockItemListResp> getQHStockItemList(@Path(value = "address", encoded = true) String qhAddress,
            @Body QHStockItemListReq req);

    /**
     * 大家搜之 自动提示
     */
    @POST("{address}/autocomplete")
    Call<SearchDataAutoCompleteResp> getSearchDataAutoComplete(@Path(value = "address", encoded = true) String qhAddress,
            @Body SearchDataAutoCompleteReq req);

    /**
     * 大家搜
     */
    @POST("{address}/searchData")
    Call<SearchDataResp> searchData(@Path(value = "address", encoded = true) String qhAddress, @Body SearchDataReq req);

    /**
     * 搜索新闻
     */
    @POST("{address}/infoSearchService")
    Call<SearchNewsResp> searchNews(@Path(value = "address", encoded = true) String qhAddress, @Body SearchNewsReq req);


    /**
     * 个股相关资讯
     */
    @POST("{address}/infoService")
    Call<StockItemListResp> getStockItemList(@Path(value = "address", encoded = true) String qhAddress,
            @Body StockItemListReq req);

    /**
     * Another infoService call; the Tab7x24Req body picks the result and it is parsed as
     * Tab7x24Resp.
     */
    @POST("{address}/infoService")
    Call<Tab7x24Resp> getTab7x24(@Path(value = "address", encoded = true) String qhAddress,
            @Body Tab7x24Req req);

    /**
     * 重要头条tab
     */
    @POST("{address}/infoService")
    Call<TabHeadlineResp> getTabHeadlines(@Path(value = "address", encoded = true) String qhAddress,
            @Body TabHeadlinesReq req);

    /**
     * 自选tab
     */
    @POST("{address}/infoAdviseService")
    Call<TabSelfListResp> getTabSelfList(@Path(value = "address", encoded = true) String qhAddress,
            @Body TabSelfListReq req);


    /**
     * 给资讯详情阅读任务加积分
     */
    @Headers("Content-Type: application/json")
    @POST("{address}/jflistapi/jf/SetTaskV2")
    Call<AddNewsDetailTaskScore.Resp> addNewsDetailTaskScore(@Path(value = "address", encoded = true) String qhAddress,
            @Header("Authorization") String token,
            @Body AddNewsDetailTaskScore.Req req);


    /**
     * 获取资讯详情阅读任务的分值实体
     */
    @Headers("Content-Type: application/json")
    @POST("{address}/jflistapi/jf/GetTaskStrategy")
    Call<GetNewsDetailTaskStrategy.Resp> getNewsDetailTaskStrategy(@Path(value = "address", encoded = true) String qhAddress,
            @Header("Authorization") String token,
            @Body GetNewsDetailTaskStrategy.Req req);

    /**
     * 获取大新闻列表
     */
    @GET("{address}/api/push")
    Call<BigNewsList> getBigNewsList(@Path(value = "address", encoded = true) String qhAddress,
            @QueryMap Map<String, Object> param);

    /**
     * 新闻专题-专题详情
     */
    @GET("{address}/api/topic")
    Call<String> getTopic(@Path(value = "address", encoded = true) String qhAddress,
                                 @QueryMap Map<String, Object> param);

    /**
     * Unlike getTopic, which hands back the raw body as a String, this variant parses the reply
     * into NewsTopicResp.
     */
    @GET("{address}/api/topicnew")
    Call<NewsTopicResp> getTopicNew(@Path(value = "address", encoded = true) String qhAddress,
             @QueryMap Map<String, Object> param);

    /**
     * 新闻专题详情-文章列表
     */
    @GET("{address}/api/live/v2")
    Call<NewsTopicLiveResp> getNewsTopicLive(@Path(value = "address", encoded = true) String qhAddress,
                                    @QueryMap Map<String, Object> param);

    /**
     * 个股最新公告事件提要
     */
    @GET("{address}/securities/api/data/get")
    Call<StockItemNoticeEventSummaryResp> getStockNoticeEventSummary(@Path(value = "address", encoded = true) String qhAddress,
            @QueryMap Map<String, Object> param);

    /**
     * 非港股研报摘要
     */
    @GET("{address}/api/Stock/Report/Abstract")
    Call<StockItemReportHeaderResp> getStockReportHeader(@Path(value = "address", encoded = true) String qhAddress,
            @QueryMap Map<String, Object> param);

    /**
     * 港股研报摘要
     */
    @GET("{address}/api/Stock/Report/HKAbstract")
    Call<StockItemReportHKHeaderResp> getStockReportHKHeader(@Path(value = "address", encoded = true) String qhAddress,
            @QueryMap Map<String, Object> param);

    /**
     * 投资者-公司问答
     */
    @GET("{address}/api/Stock/Anounce/Question")
    Call<StockItemAskDMResp> getStockAnnounceQuestion(@Path(value = "address", encoded = true) String qhAddress,
                                                            @QueryMap Map<String, Object> param);

    /**
     * 获取热门话题信息
     */
    @GET("{address}")
    Call<NewsHotSubjectBean> getNewsHotSubject(@Path(value = "address", encoded = true) String qhAddress,
            @QueryMap Map<String, Object> param);

    /**
     * The path is only the address, so the caller supplies the full location, and the body is
     * converted straight to a Boolean.
     */
    @GET("{address}")
    Call<Boolean> checkSuccess(@Path(value = "address", encoded = true) String qhAddress,
                                       @QueryMap Map<String, Object> param);

    /**
     * 资讯详情投票结果查询
     */
    @GET("{address}")
    Call<NewsVoteResultResp> getNewsVoteResult(@Path(value = "address", encoded = true) String qhAddress,
            @QueryMap Map<String, Object> param);

    /**
     * Returns the unparsed body as a String for any address, leaving parsing to the caller.
     */
    @GET("{address}")
    Call<String> getRawResponse(@Path(value = "address", encoded = true) String qhAddress,
                                                    @QueryMap Map<String, Object> param);

    /**
     * Sends a plain map as the body, so its keys and values go out exactly as the caller builds
     * them, without a request bean.
     */
    @POST("{address}/api/v1/dfcf/Article/GetZiXunNewSchoolArticleList")
    Call<NewsGMXXResp> getZiXunNewSchoolArticleList(@Path(value = "address", encoded = true) String qhAddress,
                                                       @Body Map<String, Object> param);

}
