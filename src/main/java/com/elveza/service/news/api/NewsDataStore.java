/*
 * Declares the contract for a news data source that both keeps lists locally and starts remote
 * requests. The local side is made of get/save pairs keyed by tab key, stock code or word-list
 * kind, plus two separate update timestamps, a read-id set, a current user id, removal and a full
 * clear. The request side returns an EMRequest handle for each remote query. Only
 * requestTaskStrategy and addTaskScore also take a callback.
 */
package com.elveza.service.news.api;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.news.bean.AddNewsDetailTaskScore;
import com.elveza.service.news.bean.GetNewsDetailTaskStrategy;
import com.elveza.service.news.bean.GubaCFHListReq;
import com.elveza.service.news.bean.HomeMarketGMListReq;
import com.elveza.service.news.bean.HomeNewsOutItemBean;
import com.elveza.service.news.bean.HotSearchBean;
import com.elveza.service.news.bean.NewsGMXXResp;
import com.elveza.service.news.bean.NewsListItemBean;
import com.elveza.service.news.bean.NewsSelectedColumnListReq;
import com.elveza.service.news.bean.QHStockItemListReq;
import com.elveza.service.news.bean.SearchDataAutoCompleteReq;
import com.elveza.service.news.bean.SearchDataReq;
import com.elveza.service.news.bean.SearchNewsReq;
import com.elveza.service.news.bean.StockItemListReq;
import com.elveza.service.news.bean.Tab7x24Req;
import com.elveza.service.news.bean.TabHeadlinesReq;
import com.elveza.service.news.bean.TabSelfListReq;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public interface NewsDataStore {
    /**
     * This timestamp is kept apart from the home-page one behind getHomeUpdateTime and
     * setHomeUpdateTime, so the two can change independently.
     */
    long getUpdateTime();

    void setUpdateTime(long time);

    /**
     * Getters return ArrayList while the save methods accept any List. An implementation handed a
     * different List type must convert it before it can return the data from here.
     */
    ArrayList<NewsListItemBean> getNewsList(String tabKey);

    void saveNewsList(String tabKey, List<NewsListItemBean> list);

    ArrayList<NewsGMXXResp.NewsGMXXBean> getGMXXList(String stockCode);

    void saveGMXXList(String stockCode, List<NewsGMXXResp.NewsGMXXBean> list);

    long getHomeUpdateTime();

    ArrayList<HomeNewsOutItemBean> getHomeNewsList(String tabKey);

    /**
     * Read ids come back as a HashSet, so duplicates collapse and membership is by exact string
     * match.
     */
    HashSet<String> getReadIds();

    /**
     * The hot-search, search-word, trending-word and hot-word lists each have their own get/save
     * pair over HotSearchBean. Each is stored and read independently of the others.
     */
    ArrayList<HotSearchBean> getHotSearches();

    void saveHotSearches(List<HotSearchBean> list);

    ArrayList<HotSearchBean> getSearchWords();

    void saveSearchWords(List<HotSearchBean> list);

    ArrayList<HotSearchBean> getTrendingWords();

    void saveTrendingWords(List<HotSearchBean> list);

    ArrayList<HotSearchBean> getHotWords();

    void saveHotWords(List<HotSearchBean> list);

    void setHomeUpdateTime(long updateTime);

    void saveHomeNewsList(String tabKey, List<HomeNewsOutItemBean> list);

    void clearCache();

    void removeNews(String preTabKey);

    /**
     * @param currentUserId 当前用户ID
     */
    void setCurrentUserId(String currentUserId);

    String getCurrentUserId();

    EMRequest loadConfig();

    EMRequest loadDefault();

    EMRequest loadPage(int tabIndex, int page);

    EMRequest loadNewsList(int type);

    EMRequest loadNewsByParams(int type, int dateType, String filter, String sortType);

    EMRequest requestHomeMarketGMInfo(HomeMarketGMListReq.ArgsBean args);

    EMRequest requestNewsPage(String url, int groupId);

    EMRequest requestTopic(String tag);

    EMRequest requestTrending(String tag);

    EMRequest requestTabSelfList(TabSelfListReq.ListItem args);

    /**
     * requestGubaCFHList has six overloads. Java chooses one at compile time from the argument's
     * declared type, so a bare null argument is ambiguous and will not compile, and a value typed
     * only as Object cannot call any of them.
     */
    EMRequest requestGubaCFHList(GubaCFHListReq.ArgsBean shareParams);

    EMRequest requestStockInfo(String code);

    EMRequest requestHomeMarketGMList(HomeMarketGMListReq.ArgsBean args);

    EMRequest requestStockNews(String filter);

    EMRequest requestDetail(String newsId, String radio);

    EMRequest requestNewsWithParams(String url, String params, String shareParams);

    EMRequest requestComments(String params);

    /**
     * The callback is handed in here instead of the result arriving only through the returned
     * EMRequest; addTaskScore follows the same pattern.
     */
    EMRequest requestTaskStrategy(final EMCallback<GetNewsDetailTaskStrategy.Resp> callback);

    EMRequest addTaskScore(String params, EMCallback<AddNewsDetailTaskScore.Resp> callback);

    EMRequest requestSuggestions(String url);

    EMRequest requestByKeyAndIndex(String type, String date, int index);

    EMRequest request7x24(Tab7x24Req.ArgsBean args);

    EMRequest requestSearchAutoComplete(SearchDataAutoCompleteReq.ArgsBean args);

    EMRequest requestSearchData(SearchDataReq.ArgsBean args);

    EMRequest requestSearchNews(SearchNewsReq.ArgsBean args);

    EMRequest requestSelectedColumnList(NewsSelectedColumnListReq.ArgsBean args);

    EMRequest requestHeadlines(TabHeadlinesReq.ArgsBean args);

    EMRequest requestQHStockItemList(QHStockItemListReq.ListItem args, String type);

    /**
     * Takes the same parameter types as the StockItemListReq overload of requestQHStockItemList,
     * so only the method name separates the two.
     */
    EMRequest requestStockItemList(StockItemListReq.ListItem args, String tag);

    EMRequest requestHotSubjects(int size, int selectedType);

    EMRequest requestVoteResult(String topicId);

    /**
     * The list models call every list request by this one name; the argument type picks the
     * request.
     */
    EMRequest requestGubaCFHList(Tab7x24Req.ArgsBean args);

    EMRequest requestGubaCFHList(TabHeadlinesReq.ArgsBean args);

    EMRequest requestGubaCFHList(HomeMarketGMListReq.ArgsBean args);

    EMRequest requestGubaCFHList(SearchDataReq.ArgsBean args);

    EMRequest requestGubaCFHList(SearchNewsReq.ArgsBean args);

    EMRequest requestQHStockItemList(StockItemListReq.ListItem args, String type);

    String getCacheKey(String subKey);
}
