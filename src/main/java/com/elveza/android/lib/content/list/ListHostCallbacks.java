/*
 * Optional extension of ListHost; presenters detect it with instanceof and forward each model
 * outcome after their own UI handling.
 */
package com.elveza.android.lib.content.list;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.request.ListRequest;

public interface ListHostCallbacks<M extends ListRequest, A extends DataListAdapter> extends ListHost<M, A> {

    void onListRequestSuccess(boolean isRefresh, boolean hasMore, boolean hasData);

    void onListRequestError(int errorCode, String errorMessage, boolean isRefresh);

    void onListRequestNoData();
}
