/*
 * Builds and sends the app's news, search, stock-notice, topic, vote and reading-record requests
 * through one cached Retrofit NewsApi instance. Body-style requests start from a request bean that
 * fillBaseRequest stamps with common client fields, then get an args bean and a method name;
 * several of them share one URL and differ only in that method name. Query-style requests start
 * instead from a parameter map built by commonParams, deviceParams or newParams. Every URL read
 * from a config holder passes through encodeUrl first. Each request method but fetchNewsContent
 * enqueues its call for asynchronous delivery to the given callback and returns the Call so the
 * caller can cancel it.
 */
package com.elveza.service.news.api2;

import android.os.Build;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.android.device.DeviceInfoUtils;
import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.network.connect.RequestParams;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.log.Logger2;
import com.elveza.account.AccountManager;
import com.elveza.config.CFHConfig;
import com.elveza.config.NewsConfig;
import com.elveza.config.SearchConfig;
import com.elveza.config.StockNewsListConfig;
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
import com.elveza.service.news.bean.NewsBaseReq;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class NewsService extends RequestParams {
    /**
     * Shared by every request method; created on first use by getService and reused after that.
     */
    private static NewsApi service;

    private static NewsApi getService() {
        // The first request of any kind creates the proxy from ServiceFactory; later calls return
        // the same instance.
        if (service == null) {
            service = ServiceFactory.create(NewsApi.class);
        }
        return service;
    }

    /**
     * Posts to newsListURL with method "importantNews". request7x24, requestSelectedColumnList and
     * both home-market list methods use the same URL, so the method name set here is what tells
     * these requests apart.
     */
    public static Call<TabHeadlineResp> requestTabHeadlines(TabHeadlinesReq.ArgsBean args, Callback<TabHeadlineResp> callback) {
        TabHeadlinesReq allReq = new TabHeadlinesReq();
        // fillBaseRequest does not touch args or method, so it may run before or after they are
        // set; it does set the timestamp, so any later setTimeStamp call replaces its value.
        fillBaseRequest(allReq);
        allReq.setArgs(args);
        allReq.setMethod("importantNews");
        Logger2.debug("NewsService", "allReq = " + allReq.toString());
        Call<TabHeadlineResp> call = getService().getTabHeadlines(encodeUrl(NewsConfig.newsListURL.get()), allReq);
        call.enqueue(callback);
        return call;
    }

    public static Call<Tab7x24Resp> request7x24(Tab7x24Req.ArgsBean args, Callback<Tab7x24Resp> callback) {
        Tab7x24Req allReq = new Tab7x24Req();
        fillBaseRequest(allReq);
        allReq.setArgs(args);
        allReq.setMethod("h24Info");
        Logger2.debug("NewsService", "allReq = " + allReq.toString());
        Call<Tab7x24Resp> call = getService().getTab7x24(encodeUrl(NewsConfig.newsListURL.get()), allReq);
        call.enqueue(callback);
        return call;
    }

    public static Call<TabSelfListResp> requestSelfList(TabSelfListReq.ListItem args, Callback<TabSelfListResp> callback) {
        TabSelfListReq allReq = new TabSelfListReq();
        fillBaseRequest(allReq);
        allReq.setArgs(args);
        allReq.setMethod("advise.portfolioInfo");
        Logger2.debug("NewsService", "allReq = " + allReq.toString());
        Call<TabSelfListResp> call = getService().getTabSelfList(encodeUrl(NewsConfig.newsTabSelfURL.get()), allReq);
        call.enqueue(callback);
        return call;
    }

    /**
     * Unlike the other list requests, the caller supplies the method name here. This is the only
     * request that also sets compress and version to 1 on top of the base fields.
     */
    public static Call<StockItemListResp> requestStockItemList(StockItemListReq.ListItem args, String method, Callback<StockItemListResp> callback) {
        StockItemListReq allReq = new StockItemListReq();
        fillBaseRequest(allReq);
        allReq.setCompress(1);
        allReq.setArgs(args);
        allReq.setMethod(method);
        allReq.setVersion(1);
        Logger2.debug("NewsService", "allReq = " + allReq.toString());
        Call<StockItemListResp> call = getService().getStockItemList(encodeUrl(StockNewsListConfig.stockItemURL.get()), allReq);
        call.enqueue(callback);
        return call;
    }

    /**
     * Posts to the same stockItemURL as requestStockItemList and returns the same response type,
     * but sets neither compress nor version.
     */
    public static Call<StockItemListResp> requestQHStockItemList(QHStockItemListReq.ListItem args, String method, Callback<StockItemListResp> callback) {
        QHStockItemListReq allReq = new QHStockItemListReq();
        fillBaseRequest(allReq);
        allReq.setArgs(args);
        allReq.setMethod(method);
        Logger2.debug("NewsService", "allReq = " + allReq.toString());
        Call<StockItemListResp> call = getService().getQHStockItemList(encodeUrl(StockNewsListConfig.stockItemURL.get()), allReq);
        call.enqueue(callback);
        return call;
    }

    public static Call<NewsSelectedColumnListResp> requestSelectedColumnList(NewsSelectedColumnListReq.ArgsBean args, Callback<NewsSelectedColumnListResp> callback) {
        NewsSelectedColumnListReq allReq = new NewsSelectedColumnListReq();
        fillBaseRequest(allReq);
        allReq.setArgs(args);
        allReq.setMethod("columnNews");
        Call<NewsSelectedColumnListResp> call = getService().getNewsSelectedColumnList(encodeUrl(NewsConfig.newsListURL.get()), allReq);
        call.enqueue(callback);
        return call;
    }

    public static Call<HomeMarketGMListResp> requestHomeMarketGMList(HomeMarketGMListReq.ArgsBean args, Callback<HomeMarketGMListResp> callback) {
        HomeMarketGMListReq allReq = new HomeMarketGMListReq();
        fillBaseRequest(allReq);
        allReq.setArgs(args);
        allReq.setMethod("personalized.columnNews");
        Call<HomeMarketGMListResp> call = getService().getHomeMarketGMList(encodeUrl(NewsConfig.newsListURL.get()), allReq);
        call.enqueue(callback);
        return call;
    }

    /**
     * Differs from requestHomeMarketGMList only in the method name
     * "personalized.orderedColumnNews"; the URL, request bean and NewsApi method are the same.
     */
    public static Call<HomeMarketGMListResp> requestOrderedHomeMarketGMList(HomeMarketGMListReq.ArgsBean args, Callback<HomeMarketGMListResp> callback) {
        HomeMarketGMListReq allReq = new HomeMarketGMListReq();
        fillBaseRequest(allReq);
        allReq.setArgs(args);
        allReq.setMethod("personalized.orderedColumnNews");
        Call<HomeMarketGMListResp> call = getService().getHomeMarketGMList(encodeUrl(NewsConfig.newsListURL.get()), allReq);
        call.enqueue(callback);
        return call;
    }

    /**
     * Takes no arguments from the caller: the hot-search list is always asked for five entries.
     */
    public static Call<HotSearchDataResp> requestHotSearchData(Callback<HotSearchDataResp> callback) {
        HotSearchDataReq req = new HotSearchDataReq();
        HotSearchDataReq.ArgsBean argsBean = new HotSearchDataReq.ArgsBean();
        argsBean.setNum(5);
        req.setArgs(argsBean);
        fillBaseRequest(req);
        req.setMethod("hotSearch");
        // Search requests also carry the device id and a fresh timestamp. The timestamp set here
        // comes after the one from fillBaseRequest and replaces it.
        req.setDeviceId(DeviceIdFacade.getDeviceIdWithFallback(AppContextHolder.getContext()));
        req.setTimeStamp(System.currentTimeMillis());
        Call<HotSearchDataResp> call = getService().getHotSearchData(encodeUrl(SearchConfig.newsSearchDataURL.get()), req);
        call.enqueue(callback);
        return call;
    }

    public static Call<SearchDataAutoCompleteResp> requestSearchDataAutoComplete(SearchDataAutoCompleteReq.ArgsBean args, Callback<SearchDataAutoCompleteResp> callback) {
        SearchDataAutoCompleteReq req = new SearchDataAutoCompleteReq();
        req.setArgs(args);
        fillBaseRequest(req);
        req.setMethod("autocomplete");
        req.setDeviceId(DeviceIdFacade.getDeviceIdWithFallback(AppContextHolder.getContext()));
        req.setTimeStamp(System.currentTimeMillis());
        Call<SearchDataAutoCompleteResp> call = getService().getSearchDataAutoComplete(encodeUrl(SearchConfig.newsSearchDataURL.get()), req);
        call.enqueue(callback);
        return call;
    }

    /**
     * Always asks for the first page of five hot-search news items, at newsSearchNewsURL rather
     * than the data URL used by requestHotSearchData.
     */
    public static Call<HotSearchNewsResp> requestHotSearchNews(Callback<HotSearchNewsResp> callback) {
        HotSearchNewsReq allReq = new HotSearchNewsReq();
        fillBaseRequest(allReq);
        allReq.setMethod("hotSearch.info");
        HotSearchNewsReq.ArgsBean argsBean = new HotSearchNewsReq.ArgsBean();
        argsBean.setPageNum(1);
        argsBean.setPageSize(5);
        allReq.setArgs(argsBean);
        allReq.setDeviceId(DeviceIdFacade.getDeviceIdWithFallback(AppContextHolder.getContext()));
        allReq.setTimeStamp(System.currentTimeMillis());
        Call<HotSearchNewsResp> call = getService().getHotSearchNews(encodeUrl(SearchConfig.newsSearchNewsURL.get()), allReq);
        call.enqueue(callback);
        return call;
    }

    /**
     * Shares newsSearchNewsURL with requestHotSearchNews. Unlike the search-data requests, it adds
     * no device id or second timestamp after fillBaseRequest.
     */
    public static Call<SearchNewsResp> requestSearchNews(SearchNewsReq.ArgsBean args, Callback<SearchNewsResp> callback) {
        SearchNewsReq allReq = new SearchNewsReq();
        fillBaseRequest(allReq);
        allReq.setArgs(args);
        allReq.setMethod("search.info");
        Call<SearchNewsResp> call = getService().searchNews(encodeUrl(SearchConfig.newsSearchNewsURL.get()), allReq);
        call.enqueue(callback);
        return call;
    }

    public static Call<SearchDataResp> requestSearchData(SearchDataReq.ArgsBean args, Callback<SearchDataResp> callback) {
        SearchDataReq req = new SearchDataReq();
        fillBaseRequest(req);
        req.setArgs(args);
        req.setMethod("searchData");
        req.setDeviceId(DeviceIdFacade.getDeviceIdWithFallback(AppContextHolder.getContext()));
        req.setTimeStamp(System.currentTimeMillis());
        Call<SearchDataResp> call = getService().searchData(encodeUrl(SearchConfig.newsSearchDataURL.get()), req);
        call.enqueue(callback);
        return call;
    }

    public static Call<GubaCFHListResp> requestGubaCFHList(GubaCFHListReq.ArgsBean args, Callback<GubaCFHListResp> callback) {
        GubaCFHListReq allReq = new GubaCFHListReq();
        fillBaseRequest(allReq);
        allReq.setArgs(args);
        allReq.setMethod("userArticle");
        Logger2.debug("NewsService", "allReq = " + allReq.toString());
        Call<GubaCFHListResp> call = getService().getGubaCFHList(encodeUrl(CFHConfig.gubaCFHUrl.get()), allReq);
        call.enqueue(callback);
        return call;
    }

    /**
     * Stamps the header fields that every body-style request shares. appKey is always sent as an
     * empty string, and client is always "android".
     */
    public static void fillBaseRequest(NewsBaseReq baseReq) {
        baseReq.setAppKey("");
        baseReq.setClient("android");
        baseReq.setClientVersion(AppUtil2.getVersionName());
        baseReq.setClientType(AppUtil2.getAppType());
        // A new Random per call gives a value anywhere in the int range, so the code can be
        // negative, for example "-1734092231".
        baseReq.setRandomCode(String.valueOf(new Random().nextInt()));
        // account and device info travel in the reserve field
        baseReq.setReserve(deviceParams().toString());
        baseReq.setTimeStamp(System.currentTimeMillis());
    }

    /**
     * A query-style request built from a map: subType goes out under the key "params", and source
     * and client are fixed to "SECURITIES" and "APP".
     */
    public static Call<StockItemNoticeEventSummaryResp> requestEventSummary(String type, String subType, int page, Callback<StockItemNoticeEventSummaryResp> callback) {
        Map<String, Object> params = newParams();
        params.put("params", subType);
        params.put("type", type);
        params.put("source", "SECURITIES");
        // The page number is sent only for the summary-detail type. TextUtils.equals accepts null,
        // so a null type simply omits "p"; for example, type "RTP_F10_SUMMARYDETAIL" with page 2
        // adds p=2.
        if (TextUtils.equals("RTP_F10_SUMMARYDETAIL", type)) {
            params.put("p", page);
        }
        params.put("client", "APP");
        Call<StockItemNoticeEventSummaryResp> call = getService().getStockNoticeEventSummary(encodeUrl(StockNewsListConfig.stockItemNoticeEventSummaryURL.get()), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<StockItemReportHeaderResp> requestReportHeader(String securityCode, int count, Callback<StockItemReportHeaderResp> callback) {
        Map<String, Object> params = newParams();
        params.put("securityCode", securityCode);
        params.put("count", count);
        Call<StockItemReportHeaderResp> call = getService().getStockReportHeader(encodeUrl(StockNewsListConfig.stockItemReportHeaderURL.get()), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<StockItemReportHKHeaderResp> requestReportHKHeader(String securityCode, Callback<StockItemReportHKHeaderResp> callback) {
        Map<String, Object> params = newParams();
        params.put("securityCode", securityCode);
        Call<StockItemReportHKHeaderResp> call = getService().getStockReportHKHeader(encodeUrl(StockNewsListConfig.stockItemReportHKHeaderURL.get()), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends to stockItemReportHeaderURL, the same URL as requestReportHeader, but through a
     * different NewsApi method and without a count.
     */
    public static Call<StockItemAskDMResp> requestAskDM(String securityCode, Callback<StockItemAskDMResp> callback) {
        Map<String, Object> params = newParams();
        params.put("securityCode", securityCode);
        Call<StockItemAskDMResp> call = getService().getStockAnnounceQuestion(encodeUrl(StockNewsListConfig.stockItemReportHeaderURL.get()), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Always asks for column "745". lastId is the paging cursor sent as min_id, and limit is the
     * page size.
     */
    public static Call<BigNewsList> requestBigNewsList(String lastId, int limit, Callback<BigNewsList> callback) {
        Map<String, Object> params = commonParams();
        params.put("column", "745");
        params.put("limit", limit);
        putIfNotNull(params, "min_id", lastId);
        Call<BigNewsList> call = getService().getBigNewsList(encodeUrl(NewsConfig.baseNewsURL.get()), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Returns the raw response text from baseNewsURL. requestTopic sends the same topicname to
     * newsTopicURL and gets a parsed NewsTopicResp.
     */
    public static Call<String> requestTopicText(String topicName, Callback<String> callback) {
        Map<String, Object> params = commonParams();
        params.put("topicname", topicName);
        Call<String> call = getService().getTopic(encodeUrl(NewsConfig.baseNewsURL.get()), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<NewsTopicResp> requestTopic(String topicName, Callback<NewsTopicResp> callback) {
        Map<String, Object> params = commonParams();
        params.put("topicname", topicName);
        Call<NewsTopicResp> call = getService().getTopicNew(encodeUrl(NewsConfig.newsTopicURL.get()), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Builds on commonParams, so each live-topic query also carries source, sys and version
     * alongside newsid, time and topicname.
     */
    public static Call<NewsTopicLiveResp> requestTopicLive(String newsId, String baseTime, String topicName, Callback<NewsTopicLiveResp> callback) {
        Map<String, Object> params = commonParams();
        params.put("newsid", newsId);
        params.put("time", baseTime);
        params.put("topicname", topicName);
        Call<NewsTopicLiveResp> call = getService().getNewsTopicLive(encodeUrl(NewsConfig.newsTopicURL.get()), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<NewsHotSubjectBean> requestHotSubjects(int index, int size, Callback<NewsHotSubjectBean> callback) {
        // Starts from deviceParams, so here the account tokens and device id go as separate
        // parameters instead of being packed into the reserve text.
        Map<String, Object> params = deviceParams();
        params.put("pageindex", index);
        params.put("pagesize", size);
        Call<NewsHotSubjectBean> call = getService().getNewsHotSubject(encodeUrl(NewsConfig.getHotSubjectLitsUrl()), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * taskKey goes to the NewsApi method as its own argument, not inside the body bean. OSN is
     * always empty and isRecommend is always "0".
     */
    public static Call<AddNewsDetailTaskScore.Resp> requestAddScoreTask(String reasonId, String taskKey, Callback<AddNewsDetailTaskScore.Resp> callback) {
        AddNewsDetailTaskScore.Req params = new AddNewsDetailTaskScore.Req();
        params.setOSN("");
        params.setAppId(AppContextHolder.getContext().getPackageName());
        params.setAppType(AppUtil2.getAppType());
        params.setDeviceId(DeviceIdFacade.getDeviceIdWithFallback(AppContextHolder.getContext()));
        params.setDeviceModel(Build.MODEL);
        params.setIsRecommend("0");
        params.setOsName("android");
        params.setReasonId(reasonId);
        Call<AddNewsDetailTaskScore.Resp> call = getService().addNewsDetailTaskScore(encodeUrl(NewsConfig.newsTaskAddScoreURL.get()), taskKey, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Fills the same fields as requestAddScoreTask, except that reasonId is empty and userId is
     * set. That makes AccountManager.currentUser a requirement here.
     */
    public static Call<GetNewsDetailTaskStrategy.Resp> requestTaskStrategy(String taskKey, Callback<GetNewsDetailTaskStrategy.Resp> callback) {
        GetNewsDetailTaskStrategy.Req params = new GetNewsDetailTaskStrategy.Req();
        params.setOSN("");
        params.setAppId(AppContextHolder.getContext().getPackageName());
        params.setAppType(AppUtil2.getAppType());
        params.setDeviceId(DeviceIdFacade.getDeviceIdWithFallback(AppContextHolder.getContext()));
        params.setDeviceModel(Build.MODEL);
        params.setIsRecommend("0");
        params.setOsName("android");
        params.setReasonId("");
        params.setUserId(AccountManager.currentUser.getUID());
        Call<GetNewsDetailTaskStrategy.Resp> call = getService().getNewsDetailTaskStrategy(encodeUrl(NewsConfig.newsTaskAddScoreURL.get()), taskKey, params);
        call.enqueue(callback);
        return call;
    }

    /**
     * The fixed API path is appended after encodeUrl, so only the configured base goes through
     * that helper. vgpersoncount is sent as the string "0".
     */
    public static Call<Boolean> submitVote(String voteGroupId, String voteId, Callback<Boolean> callback) {
        HashMap<String, Object> params = newParams();
        params.put("vgid", voteGroupId);
        params.put("strviid", voteId);
        params.put("vgpersoncount", "0");
        Call<Boolean> call = getService().checkSuccess(encodeUrl(NewsConfig.newsVoteURL.get()) + "/em_topicvote_app_api/api/vote/UpdateVoteGroupbyUserVote", params);
        call.enqueue(callback);
        return call;
    }

    public static Call<NewsVoteResultResp> requestVoteResult(String voteGroupId, Callback<NewsVoteResultResp> callback) {
        HashMap<String, Object> params = newParams();
        params.put("vgid", voteGroupId);
        Call<NewsVoteResultResp> call = getService().getNewsVoteResult(encodeUrl(NewsConfig.newsVoteURL.get()) + "/em_topicvote_app_api/api/Vote/GetVoteGroup", params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Runs synchronously with execute(), so network work happens on the calling thread; Android
     * throws if this is the main thread. A transport failure surfaces as IOException. In Retrofit,
     * body() is null for a non-2xx response, so callers must handle a null result.
     */
    public static String fetchNewsContent(String newsId) throws IOException {
        HashMap<String, Object> params = newParams();
        params.put("newsid", newsId);
        return getService().getRawResponse(encodeUrl(NewsConfig.preLoadContentUrl.get()) + "/api/content/clean", params).execute().body();
    }

    public static Call<String> uploadReadRecord(int appInfoType, int appInfoSubType, String newsId, String orig, Callback<String> callback) {
        NewsDetailUploadReadRecordReq params = new NewsDetailUploadReadRecordReq();
        params.setInfoType(appInfoType);
        // A negative appInfoSubType means "none" and leaves infoSubType unset; for example, -1 is
        // skipped and 0 is sent.
        if (appInfoSubType > -1) {
            params.setInfoSubType(appInfoSubType);
        }
        params.setSource(1);
        params.setInfoId(newsId);
        // A new random UUID per call, so uploading the same news twice produces two distinct reqId
        // values.
        params.setReqId(UUID.randomUUID().toString());
        params.setUid(AccountManager.currentUser.getUID());
        params.setOrigId(orig);
        params.setIp(PhoneInfoHelper.getIpAddress2(AppContextHolder.getContext()));
        params.setMac(DeviceInfoUtils.getMacAddress(AppContextHolder.getContext(), false));
        // Uses getSecureAndroidId, not the getDeviceIdWithFallback value that the other requests
        // send.
        params.setDeviceId(DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()));
        params.setPkgVer(AppUtil2.getVersionName());
        params.setPkgName(AppContextHolder.getContext().getPackageName());
        params.setOsName("android");
        params.setOsVer(AppUtil2.getOsVersion());
        params.setPcToken(AccountManager.currentUser.getUToken());
        // source, eventType and collectMode are all fixed at 1 for every read record.
        params.setEventType(1);
        params.setCollectMode(1);
        Call<String> call = getService().uploadNewsDetailReadRecord(encodeUrl(NewsConfig.uploadReadRecordUrl.get()), params);
        call.enqueue(callback);
        return call;
    }

    public static Call<NewsGMXXResp> requestGMXX(int pageIndex, Callback<NewsGMXXResp> callback) {
        HashMap<String, Object> params = newParams();
        // The page size is fixed at 20; only the page index comes from the caller.
        params.put("pagesize", 20);
        params.put("pageindex", pageIndex);
        params.put("client_source", "app");
        params.put("client_os", "android");
        // Joins package and version with an underscore; for example, package "a.b" and version
        // "9.1" give "a.b_9.1".
        params.put("client_package", AppUtil2.getPackageName3() + "_" + AppUtil2.getVersionName());
        Call<NewsGMXXResp> call = getService().getZiXunNewSchoolArticleList(encodeUrl(NewsConfig.newsGMXXListUrl.get()), params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Base for the topic and big-news queries. version here is the version code, whereas
     * fillBaseRequest sends the version name.
     */
    private static Map<String, Object> commonParams() {
        Map<String, Object> params = newParams();
        params.put("source", "app");
        params.put("sys", "android");
        params.put("version", AppUtil2.getVersionCode());
        return params;
    }

    /**
     * Collects the account's pi, cToken and uToken and the device's id and OS version.
     * fillBaseRequest folds this map into the reserve text, and requestHotSubjects sends it as
     * query parameters.
     */
    private static HashMap<String, Object> deviceParams() {
        HashMap<String, Object> params = newParams();
        params.put("pi", AccountManager.currentUser.getPI());
        params.put("cToken", AccountManager.currentUser.getCToken());
        params.put("uToken", AccountManager.currentUser.getUToken());
        String deviceId;
        try {
            // Any exception, whether from the id lookup or from encoding it, falls back to the
            // encoded string "unknown". That fallback encode sits outside the try, so an exception
            // from it reaches the caller.
            deviceId = StringUtils.encode(DeviceIdFacade.getDeviceIdWithFallback(AppContextHolder.getContext()));
        } catch (Exception e) {
            deviceId = StringUtils.encode("unknown");
        }
        params.put("deviceId", deviceId);
        params.put("deviceSysVersion", AppUtil2.getOsVersion());
        return params;
    }

    /**
     * Every request URL passes through here, so changing it affects all endpoints. It only
     * delegates to StringUtils3.ensureHttpPrefix and applies no encoding of its own.
     */
    private static String encodeUrl(String url) {
        return StringUtils3.ensureHttpPrefix(url);
    }
}
