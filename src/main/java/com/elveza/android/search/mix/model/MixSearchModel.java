/*
 * Builds a keyword search request over several result sections, each with its own parameter
 * subtype and page size, and delivers SearchResultData to the callback. Callers add sections with
 * putParams and set the keyword. buildRequest reads both when the request is built, so both must
 * be set before then.
 */
package com.elveza.android.search.mix.model;

import android.support.annotation.NonNull;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.search.helper.SearchHighlight;
import com.elveza.android.search.sdk.api.SearchApiImpl;
import com.elveza.android.search.sdk.bean.FinanceMixSearchParams;
import com.elveza.android.search.sdk.bean.FunctionSearchParams;
import com.elveza.android.search.sdk.bean.NewsSearchParams;
import com.elveza.android.search.sdk.bean.PassportSearchParams;
import com.elveza.android.search.sdk.bean.SearchParams;
import com.elveza.android.search.sdk.bean.SearchResponse;
import com.elveza.android.search.sdk.bean.SearchType;
import com.elveza.android.search.sdk.bean.StockSearchParams;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.event.WeakEventHandler;

import java.util.HashMap;
import java.util.Map;

public class MixSearchModel extends BaseRequest<SearchResponse.SearchResultData> {

    private String keyword;
    /**
     * Keyed by type, so a repeated putParams call for a type replaces its params; nothing here
     * removes entries.
     */
    private final Map<SearchType, SearchParams> paramsByType = new HashMap<>();

    public MixSearchModel(RequestCallback<SearchResponse.SearchResultData> callback) {
        super(callback);
    }

    public void putParams(@NonNull SearchType type) {
        SearchParams p = null;
        // Each section asks for page 1, with sizes of 4 for financeMix, gmxx and passport, 10 for
        // function and 5 for hotNewsMix.
        switch (type) {
            case financeMix:
                p = new FinanceMixSearchParams();
                p.setPageIndex(1);
                p.setPageSize(4);
                ((FinanceMixSearchParams) p).setFlag(false);
                // financeMix also has its flag cleared before being stored.
                paramsByType.put(type, p);
                break;
            case function:
                p = new FunctionSearchParams();
                p.setPageIndex(1);
                p.setPageSize(10);
                paramsByType.put(type, p);
                break;
            case gmxx:
                p = new NewsSearchParams();
                p.setPageIndex(1);
                // The news, passport and hotNewsMix sections carry the highlight start and end
                // tags, so the returned text can mark matches with them.
                p.setPageSize(4);
                ((NewsSearchParams) p).setPreTag(SearchHighlight.getHighlightStart());
                ((NewsSearchParams) p).setPostTag(SearchHighlight.getHighlightEnd());
                paramsByType.put(type, p);
                break;
            case passport:
                p = new PassportSearchParams();
                p.setPageIndex(1);
                p.setPageSize(4);
                ((PassportSearchParams) p).setPreTag(SearchHighlight.getHighlightStart());
                ((PassportSearchParams) p).setPostTag(SearchHighlight.getHighlightEnd());
                paramsByType.put(type, p);
                break;
            case stockSelection:
                // stockSelection is accepted but adds nothing and, unlike the default case, logs
                // nothing.
                break;
            case hotNewsMix:
                // hotNewsMix uses the stock params subtype.
                p = new StockSearchParams();
                p.setPageIndex(1);
                p.setPageSize(5);
                ((StockSearchParams) p).setPreTag(SearchHighlight.getHighlightStart());
                ((StockSearchParams) p).setPostTag(SearchHighlight.getHighlightEnd());
                paramsByType.put(type, p);
                break;
            default:
                // Any other type is logged and not added.
                Logger2.e("MixSearchModel", "illegal type : " + type);
                break;
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected EMRequest buildRequest() {
        // If setKeyword was never called, a null keyword is passed on unchanged.
        return SearchApiImpl.getInstance().searchWithParams(keyword, paramsByType, new WeakEventHandler(this));
    }

}
