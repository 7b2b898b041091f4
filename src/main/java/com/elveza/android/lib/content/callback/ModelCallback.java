/*
 * Reports a list request's outcome: success with paging flags, an error, or no data.
 */
package com.elveza.android.lib.content.callback;

public interface ModelCallback {

    void onSuccess(boolean isRefresh, boolean hasMore, boolean hasData);

    void onError(int errorCode, String errorMessage, boolean isRefresh);

    void onNoData(String noDataHint);
}
