/*
 * Runs a paged finance search for a keyword and turns each response into a list of SearchItem, and
 * its static helpers map tab labels to a SearchType and a tracking code, report tab clicks, and
 * build a stock code and a jump URL for a result item. A caller sets the keyword, which resets to
 * page 1 and requests at once; loadNextPage then asks for the following pages with the same
 * keyword and type. buildRequest reads the current keyword, searchType and page, so they must be
 * set before each request. parseResult tags items with the type name, and resolveStockCode and
 * buildJumpUrl later read that tag.
 */
package com.elveza.android.search.finance;

import android.view.View;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.search.sdk.api.SearchApiImpl;
import com.elveza.android.search.sdk.bean.SearchItem;
import com.elveza.android.search.sdk.bean.CustomSearchParams;
import com.elveza.android.search.sdk.bean.SearchResponse;
import com.elveza.android.search.sdk.bean.SearchType;
import com.elveza.android.search.sdk.bean.TypedItem;
import com.elveza.android.util.StringUtil;
import com.elveza.service.event.WeakEventHandler;
import com.elveza.stock.util.StockMarketUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FinanceSearchRequest extends BaseRequest<SearchResponse.SearchResultData> {

    /**
     * Derived once from the tab label in the constructor; it selects both what is requested and
     * how parseResult reads the response.
     */
    public SearchType searchType;
    public String keyword;
    /**
     * One-based page index: search() puts it back to 1 and loadNextPage increments it before
     * requesting.
     */
    private int page;
    private int pageSize;

    public FinanceSearchRequest(String type,int pageSize, RequestCallback<SearchResponse.SearchResultData> callback) {
        super(callback);
        this.searchType = parseSearchType(type);
        // A non-positive size falls back to the default, so passing 0 or -5 gives pages of 30
        // items.
        this.pageSize = pageSize > 0 ? pageSize : 30;
    }

    /**
     * Searches as soon as the keyword is set; a blank keyword is still stored but sends no
     * request.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        search();
    }

    /**
     * Returns false without a request when the keyword is blank; otherwise it restarts from page 1
     * so a new keyword never continues an old page count.
     */
    public boolean search() {
        if (StringUtil.isBlank(keyword)) {
            return false;
        } else {
            page = 1;
            request();
            return true;
        }
    }

    /**
     * After search() has loaded page 1, the first call here requests page 2 with the same keyword
     * and type.
     */
    public void loadNextPage() {
        page++;
        request();
    }

    @Override
    protected EMRequest buildRequest() {
        return SearchApiImpl.getInstance().searchWithCustom(keyword, searchType, buildSearchParams(), new WeakEventHandler(this));
    }

    private CustomSearchParams buildSearchParams() {
        CustomSearchParams searchParams = new CustomSearchParams();
        searchParams.setPageIndex(page);
        searchParams.setPageSize(pageSize);
        searchParams.setFlag(false);
        return searchParams;
    }

    /**
     * 根据 搜索类型 解析返回的结果
     */
    public List<SearchItem> parseResult(SearchResponse.SearchResultData resultData) {
        if (resultData == null)
            return null;
        List<SearchItem> items = null;
        if (searchType == SearchType.financeMix) {
            items = TypedItem.toItems(resultData.getFinanceMixes());
        } else if (searchType == SearchType.finance || searchType == SearchType.OTCFund) {
            if (searchType == SearchType.finance) {
                items = resultData.getFinances();
            } else {
                items = resultData.getOtcFunds();
            }
            int size = items != null ? items.size() : 0;
            // A null or empty finance or OTCFund list becomes null, so callers see one "no
            // results" value for both cases.
            if (size == 0) {
                return null;
            }
            for (int i = 0; i < size; i++) {
                SearchItem item = items.get(i);
                if (item != null) {
                    // The tag is the enum name, e.g. "OTCFund"; resolveStockCode and buildJumpUrl
                    // compare getType() against this exact string to choose the fund path.
                    item.setType(searchType.name());
                }
            }
        }
        return items;
    }

    public boolean isFinance() {
        return searchType == SearchType.finance;
    }

    public int getPageSize() {
        return pageSize;
    }



    /**
     * 获取搜索-理财子类型
     */
    public static List<String> getTypeNames() {
        // The order and text of these labels must match the strings that parseSearchType and
        // trackSearchTab compare against.
        List<String> types = new ArrayList<>();
        types.add("全部");
        types.add("公募基金");
        types.add("理财");
        return types;
    }

    /**
     * 解析获取搜索-理财子类型
     */
    public static SearchType parseSearchType(String type) {
        // The second label maps to OTCFund and the third to finance; a blank, the first or any
        // unknown label falls through to financeMix.
        SearchType searchType = SearchType.financeMix;
        if (StringUtil.isBlank(type)) {
            searchType = SearchType.financeMix;
        } else if (type.equals("公募基金")) {
            searchType = SearchType.OTCFund;
        } else if (type.equals("理财")) {
            searchType = SearchType.finance;
        }
        return searchType;
    }

    /**
     * 获取搜索-理财子类型 的类型 code
     */
    public static String getTypeCode(SearchType searchType) {
        // Null yields an empty code, while financeMix and any other unmatched type get the default
        // code.
        if (searchType == null) {
            return "";
        }
        String code = "quanbu";
        if (searchType == SearchType.OTCFund) {
            code = "gongmujijin";
        } else if (searchType == SearchType.finance) {
            code = "licai";
        }
        return code;
    }

    /**
     * 上报搜索-理财-点击业务Tab
     */
    public static void trackSearchTab(String tab) {
        if (StringUtil.isBlank(tab)) {
            return;
        }
        // Gives the same code as getTypeCode(parseSearchType(tab)), which is then sent with the
        // "licai." prefix as the module key.
        String code = "quanbu";
        if (tab.equals("公募基金")) {
            code = "gongmujijin";
        }
        if (tab.equals("理财")) {
            code = "licai";
        }
        Tracking.newEvent("ss.dhl.ryq", (View) null)
                .addParam("LocModuleKey", "licai." + code)
                .send();
    }

    /**
     * 提取stockcode
     *
     * @param item 搜索结果item
     */
    public static String resolveStockCode(SearchItem item) {
        if (item == null) {
            return null;
        }
        // A missing or blank type counts as not OTCFund, so the method returns null for it.
        boolean isOTCFund = false;
        String type = item.getType();
        if (StringUtil.isNotBlank(type)) {
            isOTCFund = type.equals(SearchType.OTCFund.name());
        }
        // 只有公募才有stockCode
        if (!isOTCFund) {
            return null;
        }
        // The built code is cached on the item, so only the first call resolves the clear code and
        // market and later calls return the cached value.
        String stockCode = item.getCachedExtra();
        if (StringUtil.isBlank(stockCode)) {
            String fundCode = SearchItem.resolveClearCode(item);
            if(StringUtil.isBlank(fundCode)){
                return null;
            }
            int market = item.getMarket();
            // Only market 150 produces a stock code; an item with any other market returns null
            // and nothing is cached for it.
            if (market != 150) {
                return null;
            }
            stockCode = StockMarketUtil.buildCodeWithMarket(market,fundCode);
            item.setCachedExtra(stockCode);
        }
        return stockCode;
    }

    /**
     * 构建跳转的url
     *
     * @param item SearchItem
     * @return 跳转的url
     */
    public static String buildJumpUrl(SearchItem item) {
        // Returns "" when the item, its clear code or its type is missing, but null when the type
        // is OTCFund and no stock code resolves, or when the market matches no case below.
        if (item == null) {
            return "";
        }
        String code = SearchItem.resolveClearCode(item);
        if (StringUtil.isBlank(code)) {
            return "";
        }
        String type = item.getType();
        if (StringUtil.isBlank(type)) {
            return "";
        }
        String jumpUrl = null;
        if (type.equals(SearchType.OTCFund.name())) {
            // stockcode跳转基金详情
            String stockCode = resolveStockCode(item);
            if (StringUtil.isNotBlank(stockCode)) {
                jumpUrl = "dfcft://stock?isSingleStock=false&stockcode=" + stockCode
                        + "&stockname=" + SearchItem.resolveCachedName(item);
            }
        } else {
            // 全部（推荐） / 理财 跳转基金详情/产品详情直接交易H5
            int market = item.getMarket();
            // Items that are not OTCFund are routed by market alone, and their type is not checked
            // further.
            switch (market) {
                // 基金详情
                case 1001:
                    jumpUrl = "dfcft://emrn?id=finance&page=goodDetail&Market=1&StkCode=" + code;
                    break;
                // 产品详情
                case 1002:
                    String inside = "dfcft://emrn?id=finance&page=ProductInstruct&cpdm=" + code;
                    try {
                        // The inner link is URL-encoded so its own "?" and "&" do not split the
                        // outer query; if encoding throws, the raw link is appended as it is.
                        inside = URLEncoder.encode(inside, "UTF-8");
                    } catch (Exception e) {
                    }
                    jumpUrl = "dfcft://quicktrade?is_trade_shortcut=1&tradeflag=rn&url=" + inside;
                    break;
                // 基金H5
                case 1003:
                    String data = "https://peh5.fund.example/emapp/product/detail.html?code=" + code;
                    try {
                        // Encoded for the same reason as the product link, and kept unencoded if
                        // encoding fails.
                        data = URLEncoder.encode(data, "UTF-8");
                    } catch (Exception e) {
                    }
                    jumpUrl = "dfcft://quicktrade?tradeflag=webh5&url=" + data;
                    break;
                default:
                    break;
            }
        }
        return jumpUrl;
    }

}
