/*
 * Builds one request that covers several hot-content categories, each with its own first-page
 * size, and post-processes the reply. Callers register categories with putParams before the
 * request is built. buildRequest sends the whole map through the search API. On success the fund
 * entries of the result are retagged before they reach the callback.
 */
package com.elveza.android.search.mix.model;

import android.support.annotation.NonNull;

import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.search.sdk.api.SearchApiImpl;
import com.elveza.android.search.sdk.bean.OperationParams;
import com.elveza.android.search.sdk.bean.OperationResponse;
import com.elveza.android.search.sdk.bean.OperationType;
import com.elveza.android.search.sdk.bean.SearchItem;
import com.elveza.android.search.sdk.bean.SearchParams;
import com.elveza.android.search.sdk.bean.SearchType;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.event.WeakEventHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MixHotModel extends BaseRequest {

    /**
     * Entries accumulate across putParams calls and are never removed here, so each request
     * includes every type added so far; adding a type again replaces its params.
     */
    private final Map<OperationType, SearchParams> paramsByType = new HashMap<>();

    public MixHotModel(RequestCallback requestCallback) {
        super(requestCallback);
    }

    public void putParams(@NonNull OperationType type) {
        OperationParams params = new OperationParams();
        // Each accepted type asks for page 1 and only the page size differs: 18 for search, 9 for
        // spots, stock and user, and 6 for fund.
        switch (type) {
            case search:
                params.setPageIndex(1);
                params.setPageSize(18);
                paramsByType.put(type, params);
                break;
            case spots:
                params.setPageIndex(1);
                params.setPageSize(9);
                paramsByType.put(type, params);
                break;
            case stock:
                params.setPageIndex(1);
                params.setPageSize(9);
                paramsByType.put(type, params);
                break;
            case fund:
                params.setPageIndex(1);
                params.setPageSize(6);
                paramsByType.put(type, params);
                break;
            case user:
                params.setPageIndex(1);
                params.setPageSize(9);
                paramsByType.put(type, params);
                break;
            default:
                // Unlisted types are logged and left out of the map, so they are never requested.
                Logger2.e("MixHotModel", "illegal type : " + type);
                break;
        }
    }

    @Override
    protected EMRequest buildRequest() {
        // The map itself is passed, so its contents at build time are what gets requested.
        return SearchApiImpl.getInstance().operate(paramsByType, new WeakEventHandler(this));
    }

    @Override
    protected Object onInterceptSuccessData(Object data, Object objects) {
        return processSuccessData(data, objects);
    }

    protected OperationResponse.OperationResultData processSuccessData(Object data, Object objects) {
        // Null data passes through as null. Otherwise every non-null fund item gets the OTCFund
        // type name, overwriting any type it had, and the same object is returned.
        if (data != null) {
            List<SearchItem> fundList = ((OperationResponse.OperationResultData) data).getFund();
            if (fundList!=null && fundList.size() >0) {
                for (SearchItem item : fundList) {
                    if (item != null) {
                        item.setType(SearchType.OTCFund.name());
                    }
                }
            }
        }
        return (OperationResponse.OperationResultData) data;
    }
}
