/*
 * Request object for one page of user search. The caller sets the keyword and page index.
 * buildRequest turns them into a passport search call, asking for 20 results per page with
 * highlight markers, and the response goes to the callback given at construction.
 */
package com.elveza.android.search.user;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.search.helper.SearchHighlight;
import com.elveza.android.search.sdk.api.SearchApiImpl;
import com.elveza.android.search.sdk.bean.PassportSearchParams;
import com.elveza.android.search.sdk.bean.SearchResponse;
import com.elveza.service.event.WeakEventHandler;

public class UserSearchRequest extends BaseRequest<SearchResponse.SearchResultData> {
    private int pageIndex;
    private String keyword;

    public UserSearchRequest(RequestCallback<SearchResponse.SearchResultData> callback) {
        super(callback);
    }

    /**
     * Must be set before every request, since buildRequest reads it each time.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected EMRequest buildRequest() {
        PassportSearchParams params = new PassportSearchParams();
        params.setPageIndex(pageIndex);
        // Asks for 20 per page, while the fragment treats any page with fewer than 10 users as the
        // last one.
        params.setPageSize(20);
        // Asks for matched text to be wrapped in these highlight markers.
        params.setPreTag(SearchHighlight.getHighlightStart());
        params.setPostTag(SearchHighlight.getHighlightEnd());
        return SearchApiImpl.getInstance().searchPassport(keyword, params, new WeakEventHandler(this));
    }
}
