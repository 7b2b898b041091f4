/*
 * Loads paged news search results for one keyword and one SearchType and keeps them in the
 * inherited dataList. buildRequest asks for page 1 and buildMoreRequest asks for currentPage, both
 * with a page size of 20 and highlight markers. fillListData unpacks the response list for the
 * type, and onRequestSuccess then advances currentPage. setQuery must run before results arrive,
 * because fillResults switches on searchType and a null value would throw.
 */
package com.elveza.android.search.news;

import android.support.annotation.NonNull;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.search.helper.SearchHighlight;
import com.elveza.android.search.sdk.api.SearchApiImpl;
import com.elveza.android.search.sdk.bean.SearchArticle;
import com.elveza.android.search.sdk.bean.SearchResponse;
import com.elveza.android.search.sdk.bean.SearchType;
import com.elveza.android.search.sdk.bean.StockSearchParams;
import com.elveza.service.event.WeakEventHandler;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchList extends ListRequest {

  public NewsSearchList(boolean preloadEnabled, ModelCallback callback) {
    super(preloadEnabled, callback);
  }

  /**
   * Pages are 1-based, and currentPage holds the next page that buildMoreRequest will ask for.
   */
  private final int firstPage = 1;
  private int currentPage = firstPage;

  private String keyword = "";
  private SearchType searchType;

  public void setQuery(String word, @NonNull SearchType searchType) {
    this.keyword = word;
    this.searchType = searchType;
  }

  public int getPageIndex() {
    // Returns the last page loaded. After a refresh currentPage is 2, which gives 1; after one
    // more page it is 3, which gives 2; before any success it is 1, which also gives 1.
    return currentPage == firstPage ? firstPage : (currentPage - 1);
  }

  @Override
  protected EMRequest buildRequest() {
    return SearchApiImpl.getInstance().searchWithStockParams(
            keyword,
            searchType,
            buildSearchParams(true),
            new WeakEventHandler(this)
    );
  }

  @Override
  protected EMRequest buildMoreRequest() {
    return SearchApiImpl.getInstance().searchWithStockParams(
            keyword,
            searchType,
            buildSearchParams(false),
            new WeakEventHandler(this)
    );
  }

  @Override
  protected boolean fillListData(Object data, boolean isRefresh) {
    return fillResults((SearchResponse.SearchResultData) data, isRefresh);
  }

  protected boolean fillResults(SearchResponse.SearchResultData resultData, boolean isRefresh){
    // A refresh clears the old rows before the null check, so a refresh with no data leaves the
    // list empty.
    if (isRefresh) dataList.clear();

    if (resultData == null) return false;
    List<SearchResponse.SearchResultEntry> dataWraps = null;
    // Each single type is read from its own list and tagged with the enum name. newsMix entries
    // are taken as they are and keep whatever type they already carry.
    switch (searchType) {
      case fortuneArticle:
        dataWraps = wrapItems(searchType.name(), resultData.getFortuneArticles());
        break;
      case researchReport:
        dataWraps = wrapItems(searchType.name(), resultData.getResearchReports());
        break;
      case gubaArticle:
        dataWraps = wrapItems(searchType.name(), resultData.getGubaArticles());
        break;
      case blog:
        dataWraps = wrapItems(searchType.name(), resultData.getBlogs());
        break;
      case notice:
        dataWraps = wrapItems(searchType.name(), resultData.getNotices());
        break;
      case wenDongMi:
        dataWraps = wrapItems(searchType.name(), resultData.getWenDongMis());
        break;
      case cmsArticle:
        dataWraps = wrapItems(searchType.name(), resultData.getCmsArticles());
        break;
      case newsMix:
        dataWraps = resultData.getNewsMixes();
        break;

    }
    // Missing or empty results add nothing and return false.
    if (dataWraps == null || dataWraps.size() == 0) {
      return false;
    }

    dataList.addAll(dataWraps);

    // Returns true only when the batch has at least 20 entries, the page size requested; a short
    // page of 12, for example, returns false.
    return dataWraps.size() >= 20;
  }

  private StockSearchParams buildSearchParams(boolean isRefresh) {
    StockSearchParams params = new StockSearchParams();
    // A refresh always asks for the first page and a load-more asks for currentPage. The pre and
    // post tags are the markers placed around matched text.
    params.setPageIndex(isRefresh ? firstPage : currentPage);
    params.setPageSize(20);
    params.setPreTag(SearchHighlight.getHighlightStart());
    params.setPostTag(SearchHighlight.getHighlightEnd());
    return params;
  }

  @Override
  protected void onRequestSuccess(boolean isRefresh) {
    super.onRequestSuccess(isRefresh);
    // Advances only after a success. A refresh sets the page to 2, so the next load-more asks for
    // page 2, and each load-more after that adds one.
    if (isRefresh) {
      currentPage = firstPage + 1;
    } else {
      currentPage++;
    }
  }

  private List<SearchResponse.SearchResultEntry> wrapItems(String type, List<SearchArticle> items) {
    // Returns null rather than an empty list for null or empty input; fillResults treats both as
    // no results.
    if (items != null && items.size() > 0) {
      List<SearchResponse.SearchResultEntry> dataWraps = new ArrayList<>();

      for (int i = 0; i < items.size(); i++) {

        SearchArticle item = items.get(i);
        SearchResponse.SearchResultEntry wrap = new SearchResponse.SearchResultEntry();
        wrap.setType(type);
        wrap.setData(item);
        dataWraps.add(wrap);
      }

      return dataWraps;
    }
    return null;
  }
}
