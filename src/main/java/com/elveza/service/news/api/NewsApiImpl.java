/*
 * Serves as the single NewsDataStore for news data, combining local persistence with remote
 * requests. Cache methods forward to NewsCacheHelper under fixed string keys, so a getter and a
 * setter only see each other's data when they use the same key. Most network methods follow one
 * path: create an EMRequest, start a NewsService call whose EMCallback inspects the body, post a
 * success or failure event through NewsEventPoster tagged with that request's requestId, then
 * return the request with the call bound to it. The two task methods instead hand results straight
 * to a caller-supplied EMCallback. Several short methods at the end only route to the matching
 * request method by parameter type.
 */
package com.elveza.service.news.api;

import android.text.TextUtils;
import android.util.Base64;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.account.AccountManager;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.news.bean.AddNewsDetailTaskScore;
import com.elveza.service.news.bean.BigNewsList;
import com.elveza.service.news.bean.GetNewsDetailTaskStrategy;
import com.elveza.service.news.bean.GubaCFHListReq;
import com.elveza.service.news.bean.GubaCFHListResp;
import com.elveza.service.news.bean.HomeMarketGMListReq;
import com.elveza.service.news.bean.HomeMarketGMListResp;
import com.elveza.service.news.bean.HomeNewsOutItemBean;
import com.elveza.service.news.bean.HotSearchBean;
import com.elveza.service.news.bean.HotSearchDataResp;
import com.elveza.service.news.bean.HotSearchNewsResp;
import com.elveza.service.news.bean.NewsGMXXResp;
import com.elveza.service.news.bean.NewsHotSubjectBean;
import com.elveza.service.news.bean.NewsListItemBean;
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
import com.elveza.service.news.bean.TopicInfo;
import com.elveza.service.news.cache.NewsCacheHelper;
import com.elveza.service.news.event.NewsEventPoster;
import com.elveza.service.news.api2.NewsService;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻资讯数据处理类
 */
public class NewsApiImpl implements NewsDataStore {
    // 新闻资讯数据处理对象
    private static volatile NewsDataStore instance = null;

    /**
     * Private so that instances only come from getInstance, which keeps one shared store for the
     * whole class.
     */
    private NewsApiImpl() {
    }

    /**
     * 获取新闻资讯数据处理对象
     */
    public static NewsDataStore getInstance() {
        // The first check runs without the lock, so calls made after initialization return at
        // once; because instance is volatile, a thread that sees a non-null reference also sees a
        // fully constructed object.
        if (instance == null) {
            synchronized (NewsApiImpl.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance: whichever enters second finds the field
                // already set.
                if (instance == null) {
                    instance = new NewsApiImpl();
                }
            }
        }

        return instance;
    }

    /**
     * 获取新闻资讯列表
     */
    @Override
    public ArrayList<NewsListItemBean> getNewsList(String pid) {
        // Reads the list that saveNewsList stored under this pid. The pid is the cache key, so
        // reading and saving must use exactly the same value.
        return NewsCacheHelper.getNewsList(pid);
    }

    @Override
    public ArrayList<HomeNewsOutItemBean> getHomeNewsList(String type) {
        // Counterpart of saveHomeNewsList: the type passed here must equal the pid that list was
        // saved under, or a different entry is read.
        return NewsCacheHelper.getHomeNewsList(type);
    }

    /**
     * 获取GMXX资讯列表
     */
    @Override
    public ArrayList<NewsGMXXResp.NewsGMXXBean> getGMXXList(String stockCode) {
        // Keyed by the stock code as a String, matching saveGMXXList.
        return NewsCacheHelper.getNewsGmxxList(stockCode);
    }

    /**
     * 获取资讯搜索历史
     */
    @Override
    public ArrayList<HotSearchBean> getHotSearches() {
        // Shares its key with saveHotSearches, so this returns what that method last stored. It
        // uses getHotSearchBeans, the history reader, not the getHotSearchItems reader that the
        // trending-word methods use.
        return NewsCacheHelper.getHotSearchBeans("search_news_history_cache");
    }

    /**
     * 缓存资讯搜索历史
     */
    @Override
    public void saveHotSearches(List<HotSearchBean> hotSearches) {
        NewsCacheHelper.saveHotSearches("search_news_history_cache", hotSearches);
    }

    /**
     * 获取数据搜索历史
     */
    @Override
    public ArrayList<HotSearchBean> getSearchWords() {
        // Reads the data search history that saveHotWords writes under the same key, even though
        // the two method names differ.
        return NewsCacheHelper.getHotSearchBeans("search_data_history_cache");
    }

    /**
     * 缓存数据搜索历史
     */
    @Override
    public void saveHotWords(List<HotSearchBean> hotSearches) {
        NewsCacheHelper.saveHotSearches("search_data_history_cache", hotSearches);
    }

    /**
     * 获取资讯热搜词
     */
    @Override
    public ArrayList<HotSearchBean> getTrendingWords() {
        // Paired with saveTrendingWords through the hot_search_news_cache key. Both use the
        // getHotSearchItems and saveHotSearchList helpers rather than the history helpers, so
        // entries written by one helper pair are not read by the other.
        return NewsCacheHelper.getHotSearchItems("hot_search_news_cache");
    }

    /**
     * 缓存资讯热搜词
     */
    @Override
    public void saveTrendingWords(List<HotSearchBean> hotSearches) {
        NewsCacheHelper.saveHotSearchList("hot_search_news_cache", hotSearches);
    }

    /**
     * 获取数据热搜词
     */
    @Override
    public ArrayList<HotSearchBean> getHotWords() {
        // Returns what saveSearchWords stored under hot_search_data_cache; the names differ, but
        // these two share the key.
        return NewsCacheHelper.getHotSearchItems("hot_search_data_cache");
    }

    /**
     * 缓存数据热搜词
     */
    @Override
    public void saveSearchWords(List<HotSearchBean> hotSearches) {
        NewsCacheHelper.saveHotSearchList("hot_search_data_cache", hotSearches);
    }

    /**
     * 缓存数据搜索的过期时间
     */
    @Override
    public void setUpdateTime(long currentTimeMillis) {
        // Writes the data-search timestamp. The value is read back by getHomeUpdateTime, not
        // getUpdateTime, because getHomeUpdateTime is the method that shares the
        // search_data_cache_expire key.
        NewsCacheHelper.saveTimestamp("search_data_cache_expire", Long.valueOf(currentTimeMillis));
    }

    /**
     * 获取数据搜索的过期时间
     */
    @Override
    public long getHomeUpdateTime() {
        // Returns the value that setUpdateTime stored under search_data_cache_expire.
        return NewsCacheHelper.getTimestamp("search_data_cache_expire");
    }

    /**
     * 缓存资讯搜索的过期时间
     */
    @Override
    public void setHomeUpdateTime(long currentTimeMillis) {
        // Writes under search_news_cache_expire, which getUpdateTime reads. Change these two keys
        // together, or the stored timestamp and the one read back will drift apart.
        NewsCacheHelper.saveTimestamp("search_news_cache_expire", Long.valueOf(currentTimeMillis));
    }

    /**
     * 获取资讯搜索的过期时间
     */
    @Override
    public long getUpdateTime() {
        // Reads the timestamp that setHomeUpdateTime stored.
        return NewsCacheHelper.getTimestamp("search_news_cache_expire");
    }

    /**
     * 加载数据
     *
     * @param args 请求参数
     */
    @Override
    public EMRequest requestHeadlines(TabHeadlinesReq.ArgsBean args) {
        // The request is created before the call so the anonymous callback can capture it and read
        // requestId when results arrive. Every callback-based network method below follows the
        // same order.
        final EMRequest request = new EMRequest();
        Call<TabHeadlineResp> call = NewsService.requestTabHeadlines(args,
                new EMCallback<TabHeadlineResp>() {
                    @Override
                    public void onSuccess(Call<TabHeadlineResp> call, Response<TabHeadlineResp> response) {
                        TabHeadlineResp resp = response.body();
                        if (resp == null) {
                            // The HTTP status code is logged here because the posted failure
                            // carries only the local code -10000003 and a fixed message, not the
                            // status.
                            LogUtil.info("NewsApi", "getHeadlinesNews onSuccess but data is null，response code:" + response.code());
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }

                        // code是0时请求成功

                        if (resp.getCode() == 0) {
                            // Only getData() is posted, not the whole response, together with the
                            // server's code and message. Any non-zero code becomes a failure
                            // carrying that code; for example, code 5 with message "x" posts
                            // postFailureNoType(id, 5, "x").
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getCode(),
                                    resp.getMessage(), resp.getData());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getCode(), resp.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Call<TabHeadlineResp> call, Throwable t) {
                        // Transport and conversion failures go through postNewsException, which
                        // chooses the error code from the throwable's type.
                        postNewsException(t, request.requestId);
                    }
                });
        // Binding links the created call to the returned EMRequest before it reaches the caller,
        // who matches later events by that request's requestId.
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest request7x24(Tab7x24Req.ArgsBean args) {
        // Same flow as requestHeadlines but with Tab7x24Resp: a null body becomes -10000003, code
        // 0 posts getData(), and any other code posts a failure.
        final EMRequest request = new EMRequest();
        Call<Tab7x24Resp> call = NewsService.request7x24(args,
                new EMCallback<Tab7x24Resp>() {
                    @Override
                    public void onSuccess(Call<Tab7x24Resp> call, Response<Tab7x24Resp> response) {
                        Tab7x24Resp resp = response.body();
                        if (resp == null) {
                            LogUtil.info("NewsApi", "get7x24News onSuccess but data is null，response code:" + response.code());
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }

                        // code是0时请求成功
                        if (resp.getCode() == 0) {
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getCode(),
                                    resp.getMessage(), resp.getData());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getCode(), resp.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Call<Tab7x24Resp> call, Throwable t) {
                        // As in the other code-0 methods, onFail is classified by
                        // postNewsException rather than sent as a plain network error.
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 加载数据
     */
    @Override
    public EMRequest requestTopic(String code) {
        // Unlike the code-based methods, success here means rc equals 1, and every event, success
        // or failure, carries the type value 203 alongside the request id.
        final EMRequest request = new EMRequest();
        // The second argument to requestBigNewsList is always 20 for this method; callers can only
        // choose the code.
        Call<BigNewsList> call = NewsService.requestBigNewsList(code, 20,
                new EMCallback<BigNewsList>() {
                    @Override
                    public void onSuccess(Call<BigNewsList> call, Response<BigNewsList> response) {
                        BigNewsList resp = response.body();
                        if (resp == null) {
                            // The null-body case uses the typed postFailure with 203 rather than
                            // the NoType variant, so every outcome of this request carries the
                            // same type.
                            NewsEventPoster.postFailure(request.requestId, 203, -10000003, "服务器返回数据异常");
                            return;
                        }

                        if (resp.getRc() == 1) {
                            // On success the whole BigNewsList is posted, not a sub-field. Any
                            // other rc, for example 0, is posted as a failure with that rc and the
                            // server's me text.
                            NewsEventPoster.postSuccess(request.requestId, 203,
                                    resp.getRc(), resp.getMe(), resp);
                        } else {
                            NewsEventPoster.postFailure(request.requestId, 203,
                                    resp.getRc(), resp.getMe());
                        }
                    }

                    @Override
                    public void onFail(Call<BigNewsList> call, Throwable t) {
                        // Failures are not classified by throwable type here: postNetworkError
                        // receives only the id and 203, so JSON errors and HTTP failures reach
                        // subscribers as the same event.
                        NewsEventPoster.postNetworkError(request.requestId, 203);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 加载数据
     */
    @Override
    public EMRequest requestComments(String id) {
        // The body is fetched as a raw String and inspected by hand, because both the rc check and
        // TopicInfo.parse work from the same text.
        EMRequest request = new EMRequest();
        Call<String> call = NewsService.requestTopicText(id, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String resp = response.body();
                // These defaults are what the failure event carries when parsing fails. A body
                // that is not valid JSON throws JSONException before rc and me are assigned, so
                // the event holds rc 0 and a null message.
                int rc = 0;
                String me = null;
                try {
                    JSONObject content = new JSONObject(resp);
                    // optInt and optString return 0 and an empty string when the fields are
                    // missing, so a body of {} leads to a failure with rc 0 and message "".
                    rc = content.optInt("rc");
                    me = content.optString("me");
                    if (rc == 1) {
                        // The full body is parsed a second time into TopicInfo, but only after rc
                        // is confirmed as 1; the early return skips the failure post below.
                        TopicInfo result = TopicInfo.parse(resp);
                        NewsEventPoster.postSuccess(request.requestId, 204, rc, me, result);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached both when rc is not 1 and after a caught JSONException. For
                // {"rc":2,"me":"busy"} this posts a failure with type 204, rc 2 and message busy.
                NewsEventPoster.postFailure(request.requestId, 204, rc, me);
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                // Any transport failure is reported only by id and type 204, without a code or
                // message.
                NewsEventPoster.postNetworkError(request.requestId, 204);
            }
        });
        request.bindTarget(call);
        return request;
    }

    /**
     * 加载话题信息
     */
    @Override
    public EMRequest requestSuggestions(String type) {
        EMRequest request = new EMRequest();
        // Type 2041 tags every event from this method, the same way 203 and 204 tag the two
        // methods above.
        Call<NewsTopicResp> call = NewsService.requestTopic(type, new EMCallback<NewsTopicResp>() {
            @Override
            public void onSuccess(Call<NewsTopicResp> call, Response<NewsTopicResp> response) {
                NewsTopicResp resp = response.body();
                if (resp == null) {
                    NewsEventPoster.postFailure(request.requestId, 2041, -10000003, "服务器返回数据异常");
                    return;
                }
                // Success needs both rc 1 and a non-null topic info. A response with rc 1 but no
                // topic info is posted as a failure that still carries rc 1, so subscribers cannot
                // judge the outcome from rc alone.
                if (resp.getRc() == 1 && resp.getTopicinfo() != null) {
                    NewsEventPoster.postSuccess(request.requestId, 2041,
                            resp.getRc(), resp.getMe(), resp);
                } else {
                    NewsEventPoster.postFailure(request.requestId, 2041,
                            resp.getRc(), resp.getMe());
                }
            }

            @Override
            public void onFail(Call<NewsTopicResp> call, Throwable t) {
                NewsEventPoster.postNetworkError(request.requestId, 2041);
            }
        });
        request.bindTarget(call);
        return request;
    }

    /**
     * 加载数据
     *
     * @param code     code
     * @param showText showText
     * @param cmt      cmt
     */
    @Override
    public EMRequest requestNewsWithParams(String code, String showText, String cmt) {
        final EMRequest request = new EMRequest();
        // The three strings are passed to requestTopicLive unchanged and in the same order, and
        // every event is tagged with type 2042.
        Call<NewsTopicLiveResp> call = NewsService.requestTopicLive(code, showText, cmt,
                new EMCallback<NewsTopicLiveResp>() {
                    @Override
                    public void onSuccess(Call<NewsTopicLiveResp> call, Response<NewsTopicLiveResp> response) {
                        NewsTopicLiveResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailure(request.requestId, 2042, -10000003, "服务器返回数据异常");
                            return;
                        }
                        // rc 1 posts the whole NewsTopicLiveResp; any other rc posts a failure
                        // with that rc and the me text.
                        if (resp.getRc() == 1) {
                            NewsEventPoster.postSuccess(request.requestId, 2042,
                                    resp.getRc(), resp.getMe(), resp);
                        } else {
                            NewsEventPoster.postFailure(request.requestId, 2042,
                                    resp.getRc(), resp.getMe());
                        }
                    }

                    @Override
                    public void onFail(Call<NewsTopicLiveResp> call, Throwable t) {
                        NewsEventPoster.postNetworkError(request.requestId, 2042);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest requestByKeyAndIndex(String value, String type, int index) {
        final EMRequest request = new EMRequest();
        // value, type and index go to requestEventSummary exactly as given; no range check is made
        // on index.
        Call<StockItemNoticeEventSummaryResp> call = NewsService.requestEventSummary(value, type, index,
                new EMCallback<StockItemNoticeEventSummaryResp>() {
                    @Override
                    public void onSuccess(Call<StockItemNoticeEventSummaryResp> call, Response<StockItemNoticeEventSummaryResp> response) {
                        StockItemNoticeEventSummaryResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }
                        // The outcome comes from the response's own isSuccess rather than from a
                        // comparison made here. On success the whole response object is posted,
                        // unlike the code-0 methods, which post only getData().
                        if (resp.isSuccess()) {
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getCode(), resp.getMessage(), resp);
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getCode(), resp.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Call<StockItemNoticeEventSummaryResp> call, Throwable t) {
                        // From here on, all non-typed request methods share postNewsException for
                        // onFail, so they report the same three kinds of failure.
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest requestNewsPage(String value, int type) {
        final EMRequest request = new EMRequest();
        Call<StockItemReportHeaderResp> call = NewsService.requestReportHeader(value, type,
                new EMCallback<StockItemReportHeaderResp>() {
                    @Override
                    public void onSuccess(Call<StockItemReportHeaderResp> call, Response<StockItemReportHeaderResp> response) {
                        StockItemReportHeaderResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }
                        // For the report header, rc 1 means success and only getData() is posted,
                        // with getRc and getMe passed as the code and message.
                        if (resp.getRc() ==1) {
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getRc(), resp.getMe(), resp.getData());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getRc(), resp.getMe());
                        }
                    }

                    @Override
                    public void onFail(Call<StockItemReportHeaderResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest requestStockNews(String value) {
        final EMRequest request = new EMRequest();
        Call<StockItemReportHKHeaderResp> call = NewsService.requestReportHKHeader(value,
                new EMCallback<StockItemReportHKHeaderResp>() {
                    @Override
                    public void onSuccess(Call<StockItemReportHKHeaderResp> call, Response<StockItemReportHKHeaderResp> response) {
                        StockItemReportHKHeaderResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }
                        // Same rc 1 rule as requestNewsPage, but the payload is getDataBean() of
                        // the HK header response.
                        if (resp.getRc() ==1) {
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getRc(), resp.getMe(), resp.getDataBean());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getRc(), resp.getMe());
                        }
                    }

                    @Override
                    public void onFail(Call<StockItemReportHKHeaderResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest requestStockInfo(String value) {
        final EMRequest request = new EMRequest();
        Call<StockItemAskDMResp> call = NewsService.requestAskDM(value,
                new EMCallback<StockItemAskDMResp>() {
                    @Override
                    public void onSuccess(Call<StockItemAskDMResp> call, Response<StockItemAskDMResp> response) {
                        StockItemAskDMResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }
                        // rc 1 posts the entire StockItemAskDMResp as the data, so subscribers get
                        // every field rather than one sub-object.
                        if (resp.getRc() ==1) {
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getRc(), resp.getMe(), resp);
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getRc(), resp.getMe());
                        }
                    }

                    @Override
                    public void onFail(Call<StockItemAskDMResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest requestSelectedColumnList(NewsSelectedColumnListReq.ArgsBean args) {
        final EMRequest request = new EMRequest();
        Call<NewsSelectedColumnListResp> call = NewsService.requestSelectedColumnList(args,
                new EMCallback<NewsSelectedColumnListResp>() {
                    @Override
                    public void onSuccess(Call<NewsSelectedColumnListResp> call, Response<NewsSelectedColumnListResp> response) {
                        NewsSelectedColumnListResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }

                        // code是0时请求成功
                        if (resp.getCode() == 0) {
                            // Code 0 posts getData(); the structure is the same as
                            // requestHeadlines, only the request and response types differ.
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getCode(),
                                    resp.getMessage(), resp.getData());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getCode(), resp.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Call<NewsSelectedColumnListResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest requestHomeMarketGMList(HomeMarketGMListReq.ArgsBean args) {
        final EMRequest request = new EMRequest();
        // Shares HomeMarketGMListResp and its handling with requestHomeMarketGMInfo; the two
        // differ only in which NewsService method is called, and this one calls
        // requestHomeMarketGMList.
        Call<HomeMarketGMListResp> call = NewsService.requestHomeMarketGMList(args,
                new EMCallback<HomeMarketGMListResp>() {
                    @Override
                    public void onSuccess(Call<HomeMarketGMListResp> call, Response<HomeMarketGMListResp> response) {
                        HomeMarketGMListResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }

                        // code是0时请求成功
                        if (resp.getCode() == 0) {
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getCode(),
                                    resp.getMessage(), resp.getData());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getCode(), resp.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Call<HomeMarketGMListResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest requestHomeMarketGMInfo(HomeMarketGMListReq.ArgsBean args) {
        final EMRequest request = new EMRequest();
        // Calls requestOrderedHomeMarketGMList with the same argument type as
        // requestHomeMarketGMList, and its events carry the same payload type, so a subscriber can
        // only tell the two apart by requestId.
        Call<HomeMarketGMListResp> call = NewsService.requestOrderedHomeMarketGMList(args,
                new EMCallback<HomeMarketGMListResp>() {
                    @Override
                    public void onSuccess(Call<HomeMarketGMListResp> call, Response<HomeMarketGMListResp> response) {
                        HomeMarketGMListResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }

                        // code是0时请求成功
                        if (resp.getCode() == 0) {
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getCode(),
                                    resp.getMessage(), resp.getData());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getCode(), resp.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Call<HomeMarketGMListResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 搜索页热搜数据
     */
    @Override
    public EMRequest loadConfig() {
        final EMRequest request = new EMRequest();
        // Takes no arguments. The response is checked for code 0 and its getData() posted. Nothing
        // here writes to the cache, so persisting hot words takes a separate call to one of the
        // cache setters above.
        Call<HotSearchDataResp> call = NewsService.requestHotSearchData(
                new EMCallback<HotSearchDataResp>() {
                    @Override
                    public void onSuccess(Call<HotSearchDataResp> call, Response<HotSearchDataResp> response) {
                        HotSearchDataResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }

                        // code是0时请求成功
                        if (resp.getCode() == 0) {
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getCode(),
                                    resp.getMessage(), resp.getData());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getCode(), resp.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Call<HotSearchDataResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 加载搜索自动补全数据
     */
    @Override
    public EMRequest requestSearchAutoComplete(SearchDataAutoCompleteReq.ArgsBean args) {
        final EMRequest request = new EMRequest();
        // Autocomplete results follow the same rule: null body gives -10000003, code 0 posts
        // getData(), any other code posts a failure.
        Call<SearchDataAutoCompleteResp> call = NewsService.requestSearchDataAutoComplete(args,
                new EMCallback<SearchDataAutoCompleteResp>() {
                    @Override
                    public void onSuccess(Call<SearchDataAutoCompleteResp> call,
                                          Response<SearchDataAutoCompleteResp> response) {
                        SearchDataAutoCompleteResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }

                        // code是0时请求成功
                        if (resp.getCode() == 0) {
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getCode(),
                                    resp.getMessage(), resp.getData());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getCode(), resp.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Call<SearchDataAutoCompleteResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 加载资讯热搜数据
     */
    @Override
    public EMRequest loadDefault() {
        final EMRequest request = new EMRequest();
        // Hot news searches also need no arguments and use the code-0 rule; like loadConfig,
        // nothing here stores the result.
        Call<HotSearchNewsResp> call = NewsService.requestHotSearchNews(
                new EMCallback<HotSearchNewsResp>() {
                    @Override
                    public void onSuccess(Call<HotSearchNewsResp> call,
                                          Response<HotSearchNewsResp> response) {
                        HotSearchNewsResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }

                        // code是0时请求成功
                        if (resp.getCode() == 0) {
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getCode(),
                                    resp.getMessage(), resp.getData());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getCode(), resp.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Call<HotSearchNewsResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 加载搜索资讯列表
     *
     * @param args 请求参数
     */
    @Override
    public EMRequest requestSearchNews(SearchNewsReq.ArgsBean args) {
        final EMRequest request = new EMRequest();
        // Search results for news are posted as getData() when code is 0.
        Call<SearchNewsResp> call = NewsService.requestSearchNews(args,
                new EMCallback<SearchNewsResp>() {
                    @Override
                    public void onSuccess(Call<SearchNewsResp> call, Response<SearchNewsResp> response) {
                        SearchNewsResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }

                        // code是0时请求成功
                        if (resp.getCode() == 0) {
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getCode(),
                                    resp.getMessage(), resp.getData());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getCode(), resp.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Call<SearchNewsResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 加载搜索数据
     *
     * @param args 请求参数
     */
    @Override
    public EMRequest requestSearchData(SearchDataReq.ArgsBean args) {
        final EMRequest request = new EMRequest();
        // The data search uses the same code-0 rule and posts getData(); the overload of
        // requestGubaCFHList that takes SearchDataReq arguments also ends here.
        Call<SearchDataResp> call = NewsService.requestSearchData(args,
                new EMCallback<SearchDataResp>() {
                    @Override
                    public void onSuccess(Call<SearchDataResp> call, Response<SearchDataResp> response) {
                        SearchDataResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }

                        // code是0时请求成功
                        if (resp.getCode() == 0) {
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getCode(),
                                    resp.getMessage(), resp.getData());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getCode(), resp.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Call<SearchDataResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 我的自选股页接口
     *
     * @param args 请求参数
     */
    @Override
    public EMRequest requestTabSelfList(TabSelfListReq.ListItem args) {
        final EMRequest request = new EMRequest();
        // For this list the success value is rc 0, not rc 1 as in the report header methods, so a
        // response with rc 1 is posted as a failure carrying rc 1.
        Call<TabSelfListResp> call = NewsService.requestSelfList(args,
                new EMCallback<TabSelfListResp>() {
                    @Override
                    public void onSuccess(Call<TabSelfListResp> call, Response<TabSelfListResp> response) {
                        TabSelfListResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }

                        if (resp.getRc() ==0) {
                            NewsEventPoster.postSuccessNoType(request.requestId,
                                    resp.getRc(), resp.getMe(), resp.getDataBean());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getRc(), resp.getMe());
                        }
                    }

                    @Override
                    public void onFail(Call<TabSelfListResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 个股资讯列表
     *
     * @param args 请求参数
     */
    @Override
    public EMRequest requestStockItemList(StockItemListReq.ListItem args, String type) {
        final EMRequest request = new EMRequest();
        // Also treats rc 0 as success and posts getDataBean(); the type string is forwarded to
        // requestStockItemList unchanged.
        Call<StockItemListResp> call = NewsService.requestStockItemList(args, type,
                new EMCallback<StockItemListResp>() {
                    @Override
                    public void onSuccess(Call<StockItemListResp> call, Response<StockItemListResp> response) {
                        StockItemListResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }

                        if (resp.getRc() == 0) {
                            NewsEventPoster.postSuccessNoType(request.requestId,
                                    resp.getRc(), resp.getMe(), resp.getDataBean());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getRc(), resp.getMe());
                        }
                    }

                    @Override
                    public void onFail(Call<StockItemListResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest requestQHStockItemList(QHStockItemListReq.ListItem args, String type) {
        final EMRequest request = new EMRequest();
        // Same response type and rc-0 rule as requestStockItemList, but issues
        // requestQHStockItemList with a QHStockItemListReq item.
        Call<StockItemListResp> call = NewsService.requestQHStockItemList(args, type,
                new EMCallback<StockItemListResp>() {
                    @Override
                    public void onSuccess(Call<StockItemListResp> call, Response<StockItemListResp> response) {
                        StockItemListResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }

                        if (resp.getRc() == 0) {
                            NewsEventPoster.postSuccessNoType(request.requestId,
                                    resp.getRc(), resp.getMe(), resp.getDataBean());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getRc(), resp.getMe());
                        }
                    }

                    @Override
                    public void onFail(Call<StockItemListResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest requestGubaCFHList(GubaCFHListReq.ArgsBean args) {
        final EMRequest request = new EMRequest();
        Call<GubaCFHListResp> call = NewsService.requestGubaCFHList(args,
                new EMCallback<GubaCFHListResp>() {
                    @Override
                    public void onSuccess(Call<GubaCFHListResp> call, Response<GubaCFHListResp> response) {
                        GubaCFHListResp resp = response.body();
                        if (resp == null) {
                            // This empty-body failure uses the same message text that
                            // postNewsException posts for HTTP failures, not the text used by the
                            // other null-body branches; the code -10000003 is the same.
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器现在忙!");
                            return;
                        }

                        // code是0时请求成功
                        if (resp.getCode() == 0) {
                            // Code 0 posts getData(); any other code is passed through as the
                            // failure code.
                            NewsEventPoster.postSuccessNoType(request.requestId, resp.getCode(),
                                    resp.getMessage(), resp.getData());
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getCode(), resp.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Call<GubaCFHListResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 清除缓存
     */
    @Override
    public void clearCache() {
        // The whole clear is delegated; which keys it covers is decided by NewsCacheHelper.
        NewsCacheHelper.clearCache();
    }

    /**
     * 保存新闻资讯列表到cache
     *
     * @param list 新闻资讯列表
     */
    @Override
    public void saveNewsList(String pid, List<NewsListItemBean> list) {
        // pid is the key later passed to getNewsList to read this list back.
        NewsCacheHelper.saveNewsList(pid, list);
    }

    /**
     * 保存新闻资讯列表到cache
     *
     * @param list 新闻资讯列表
     */
    @Override
    public void saveHomeNewsList(String pid, List<HomeNewsOutItemBean> list) {
        // The pid here is the key getHomeNewsList must receive as its type argument.
        NewsCacheHelper.saveHomeNewsList(pid, list);
    }

    /**
     * 保存GMXX资讯列表到cache
     *
     * @param list 资讯列表
     */
    @Override
    public void saveGMXXList(String stockCode, List<NewsGMXXResp.NewsGMXXBean> list) {
        // Stored under the String stock code; getGMXXList reads it back with the same value.
        NewsCacheHelper.saveNewsGmxxList(stockCode, list);
    }

    @Override
    public void removeNews(String newsId) {
        // Records the id through NewsCacheHelper.markNewsRead; getReadIds is the reader for read
        // ids.
        NewsCacheHelper.markNewsRead(newsId);
    }

    /**
     * 获取已读新闻资讯的id列表
     *
     * @return hashSet
     */
    @Override
    public HashSet<String> getReadIds() {
        // A HashSet holds each id at most once and gives constant-time membership checks on
        // average, which suits testing whether a list item was already read.
        return NewsCacheHelper.getReadNewsIds();
    }

    // 发送新闻资讯获取异常消息
    private static void postNewsException(Throwable t, int requestId) {
        // Both the message and the full stack trace are logged before classification, so every
        // failure routed here leaves a log entry whatever event is then posted.
        LogUtil.error("NewsApi",
                "onFail postNewsException t = " + t.getMessage());
        LogUtil.error("NewsApi", "onFail postNewsException getStackTraceString = " + Logger3
                .getStackTraceString(t));

        // Both Gson types are checked because MalformedJsonException extends IOException rather
        // than JsonParseException; either maps to -10000002. An EMHttpResponseFailureException
        // maps to -10000003, and any other throwable goes to postException with only the request
        // id.
        if (t instanceof JsonParseException
                || t instanceof MalformedJsonException) {
            NewsEventPoster.postFailureNoType(requestId, -10000002, "数据解析失败!");
        } else if (t instanceof EMCallback.EMHttpResponseFailureException) {
            // 服务器响应失败
            NewsEventPoster.postFailureNoType(requestId, -10000003, "服务器现在忙!");
        } else {
            // 其他异常
            NewsEventPoster.postException(requestId);
        }
    }

    @Override
    public void setCurrentUserId(String userId) {
        // The user id is saved as the home follow condition; getCurrentUserId reads that same
        // value back.
        NewsCacheHelper.saveHomeFollowCondition(userId);
    }

    @Override
    public String getCurrentUserId() {
        return NewsCacheHelper.getHomeFollowCondition();
    }

    /**
     * 话题专题列表
     */
    @Override
    public EMRequest requestHotSubjects(int size, int selectedType) {
        // Results are posted without a type value, like the other NoType methods, and failures go
        // through postNewsException.
        final EMRequest request = new EMRequest();
        Call<NewsHotSubjectBean> call = NewsService.requestHotSubjects(size, selectedType,
                new EMCallback<NewsHotSubjectBean>() {
                    @Override
                    public void onSuccess(Call<NewsHotSubjectBean> call, Response<NewsHotSubjectBean> response) {
                        NewsHotSubjectBean resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }
                        // No status field is checked: any non-null body counts as success, posted
                        // with the fixed code 207 and resp.toString() as the message.
                        NewsEventPoster.postSuccessNoType(request.requestId, 207, resp.toString(), resp);
                    }

                    @Override
                    public void onFail(Call<NewsHotSubjectBean> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 新增资讯详情任务积分
     */
    @Override
    public EMRequest addTaskScore(String userId, EMCallback<AddNewsDetailTaskScore.Resp> listener) {
        final EMRequest request = new EMRequest();
        // Builds a Basic authorization value from the account's two tokens joined by a colon;
        // tokens "a" and "b" give "a:b", which Base64 turns into "Basic YTpi". The tokens are read
        // from AccountManager.account each time the method runs.
        final String mHeaderInfo = String.format("%s:%s",
                AccountManager.account.getCToken(),
                AccountManager.account.getUToken());
        String basicStr = null;
        try {
            // NO_WRAP keeps the encoded value on a single line so the header value is not split.
            // The String constructor that takes a charset name declares
            // UnsupportedEncodingException, which is why the try block is needed.
            basicStr = "Basic " + new String(Base64.encode(mHeaderInfo.getBytes(), Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // userId and the header value go to requestAddScoreTask together.
        Call<AddNewsDetailTaskScore.Resp> call = NewsService.requestAddScoreTask(userId, basicStr,
                new EMCallback<AddNewsDetailTaskScore.Resp>() {
                    @Override
                    public void onSuccess(Call<AddNewsDetailTaskScore.Resp> call, Response<AddNewsDetailTaskScore.Resp> response) {
                        // Results go to the caller's listener unchanged and no NewsEventPoster
                        // event is posted, so subscribers matching requestId never hear about this
                        // request; a null listener simply drops the result.
                        if (listener != null) {
                            listener.onSuccess(call, response);
                        }
                    }

                    @Override
                    public void onFail(Call<AddNewsDetailTaskScore.Resp> call, Throwable t) {
                        if (listener != null) {
                            // Failures are passed to the listener as raw throwables, without the
                            // classification postNewsException applies elsewhere.
                            listener.onFail(call, t);
                        }
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取资讯详情任务策略
     */
    @Override
    public EMRequest requestTaskStrategy(EMCallback<GetNewsDetailTaskStrategy.Resp> listener) {
        final EMRequest request = new EMRequest();
        // Same header construction as addTaskScore; only the header is sent, with no user id.
        final String mHeaderInfo = String.format("%s:%s",
                AccountManager.account.getCToken(),
                AccountManager.account.getUToken());
        String basicStr = null;
        try {
            basicStr = "Basic " + new String(Base64.encode(mHeaderInfo.getBytes(), Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Call<GetNewsDetailTaskStrategy.Resp> call = NewsService.requestTaskStrategy(basicStr,
                new EMCallback<GetNewsDetailTaskStrategy.Resp>() {
                    @Override
                    public void onSuccess(Call<GetNewsDetailTaskStrategy.Resp> call, Response<GetNewsDetailTaskStrategy.Resp> response) {
                        // Forwarded to the listener as is, with the same null check as
                        // addTaskScore.
                        if (listener != null) {
                            listener.onSuccess(call, response);
                        }
                    }

                    @Override
                    public void onFail(Call<GetNewsDetailTaskStrategy.Resp> call, Throwable t) {
                        if (listener != null) {
                            listener.onFail(call, t);
                        }
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 提交投票
     */
    @Override
    public EMRequest requestDetail(String pid, String choice) {
        final EMRequest request = new EMRequest();
        // pid and choice are submitted as a vote, and the body is read as a Boolean.
        Call<Boolean> call = NewsService.submitVote(pid, choice,
                new EMCallback<Boolean>() {
                    @Override
                    public void onSuccess(Call<Boolean> call, Response<Boolean> response) {
                        Boolean resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器现在忙!");
                            return;
                        }
                        // Any non-null Boolean, true or false, is posted through postSuccessData
                        // with the Boolean as both the second and the third argument; only a
                        // missing body counts as a failure.
                        NewsEventPoster.postSuccessData(request.requestId, resp, resp);
                    }

                    @Override
                    public void onFail(Call<Boolean> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest requestVoteResult(String topicId) {
        final EMRequest request = new EMRequest();
        Call<NewsVoteResultResp> call = NewsService.requestVoteResult(topicId,
                new EMCallback<NewsVoteResultResp>() {
                    @Override
                    public void onSuccess(Call<NewsVoteResultResp> call, Response<NewsVoteResultResp> response) {
                        NewsVoteResultResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }
                        // Vote results have no status check either; a non-null response is passed
                        // as both arguments to postSuccessData.
                        NewsEventPoster.postSuccessData(request.requestId, resp, resp);
                    }

                    @Override
                    public void onFail(Call<NewsVoteResultResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 获取预加载的资讯内容，异常时返回null
     */
    @Override
    public String getCacheKey(String url) {
        // Returns the content directly rather than through a callback and an event. Any exception
        // is logged under the DetailCacheManager tag and turned into null, so callers must handle
        // a null result.
        try {
            return NewsService.fetchNewsContent(url);
        } catch (Exception e) {
            LogUtil.error("DetailCacheManager", "NewsApigetPreloadNewsContent exception", e);
        }
        return null;
    }

    @Override
    public EMRequest loadNewsByParams(int pid, int nextKey, String origin, String codes) {
        EMRequest request = new EMRequest();
        // The four arguments go to uploadReadRecord, and the body is read as a plain String whose
        // JSON is checked by hand.
        Call<String> call = NewsService.uploadReadRecord(pid, nextKey, origin, codes,
                new EMCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        String resp = response.body();
                        String errorMsg = null;
                        try {
                            JSONObject content = new JSONObject(resp);
                            // code is read with optString, so a numeric 0 and the string "0" both
                            // match; a missing code gives "" and counts as a failure.
                            String code = content.optString("code");
                            errorMsg = content.optString("message");
                            if (TextUtils.equals("0", code)) {
                                // On success the raw body string is posted, with null as the third
                                // argument.
                                NewsEventPoster.postSuccessData(request.requestId, resp, null);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Every failure uses -10000003, with the server message if parsing got
                        // that far; if the body is not JSON, errorMsg stays null. For
                        // {"code":3,"message":"no"} the event carries -10000003 and "no", not 3.
                        NewsEventPoster.postFailureNoType(request.requestId, -10000003, errorMsg);
                    }

                    @Override
                    public void onFail(Call<String> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    /**
     * 加载GMXX资讯列表
     */
    @Override
    public EMRequest loadNewsList(int stockCode) {
        final EMRequest request = new EMRequest();
        // stockCode is an int here, while getGMXXList and saveGMXXList key the cache by a String,
        // so the caller converts between the two.
        Call<NewsGMXXResp> call = NewsService.requestGMXX(stockCode,
                new EMCallback<NewsGMXXResp>() {
                    @Override
                    public void onSuccess(Call<NewsGMXXResp> call, Response<NewsGMXXResp> response) {
                        NewsGMXXResp resp = response.body();
                        if (resp == null) {
                            NewsEventPoster.postFailureNoType(request.requestId, -10000003, "服务器返回数据异常");
                            return;
                        }
                        // A success value of 0 means success, and getResult() and the whole
                        // response are posted. Any other value, for example 1, is posted as the
                        // failure code together with getMessage().
                        if (resp.getSuccess() == 0) {
                            NewsEventPoster.postSuccessData(request.requestId, resp.getResult(), resp);
                        } else {
                            NewsEventPoster.postFailureNoType(request.requestId, resp.getSuccess(), resp.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Call<NewsGMXXResp> call, Throwable t) {
                        postNewsException(t, request.requestId);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    @Override
    public EMRequest requestGubaCFHList(Tab7x24Req.ArgsBean args) {
        // The overload is chosen by argument type: a Tab7x24Req.ArgsBean goes to request7x24, so
        // its events look exactly like those of request7x24.
        return request7x24(args);
    }

    @Override
    public EMRequest requestGubaCFHList(TabHeadlinesReq.ArgsBean args) {
        // TabHeadlinesReq arguments go to requestHeadlines and follow its code-0 handling.
        return requestHeadlines(args);
    }

    @Override
    public EMRequest requestGubaCFHList(HomeMarketGMListReq.ArgsBean args) {
        // HomeMarketGMListReq arguments reach requestHomeMarketGMList, not the ordered variant.
        return requestHomeMarketGMList(args);
    }

    @Override
    public EMRequest requestGubaCFHList(SearchDataReq.ArgsBean args) {
        // SearchDataReq arguments are sent through requestSearchData.
        return requestSearchData(args);
    }

    @Override
    public EMRequest requestGubaCFHList(SearchNewsReq.ArgsBean args) {
        // SearchNewsReq arguments are sent through requestSearchNews.
        return requestSearchNews(args);
    }

    @Override
    public EMRequest requestQHStockItemList(StockItemListReq.ListItem args, String type) {
        // A StockItemListReq item selects this overload, which calls requestStockItemList; only
        // the QHStockItemListReq overload reaches the separate requestQHStockItemList service
        // call.
        return requestStockItemList(args, type);
    }

    /**
     * 话题专题分页（NewsHotSubjectRequest 用这个名字）
     */
    @Override
    public EMRequest loadPage(int tabIndex, int page) {
        // Arguments are passed by position: tabIndex becomes the size argument of
        // requestHotSubjects and page becomes its selectedType.
        return requestHotSubjects(tabIndex, page);
    }

    /**
     * 港股研报头部（ReportHKHeaderModel 用这个名字）
     */
    @Override
    public EMRequest requestTrending(String tag) {
        // tag is passed as the value for requestStockNews, so events carry getDataBean() of the HK
        // header response under the rc 1 rule.
        return requestStockNews(tag);
    }
}
