/*
 * Contract a presenter's owner fulfils during initialize: create the model and register the
 * callback, create the adapter, customize the RecyclerView, and supply a no-data hint.
 */
package com.elveza.android.lib.content.list;

import android.support.v7.widget.RecyclerView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;

public interface ListHost<M extends ListRequest, A extends DataListAdapter> {


    M onCreateAndRegisterModel(ModelCallback callback);

    A onCreateAdapter();

    String onGetNoDateHint();

    void onCustomizeRecyclerView(RecyclerView recyclerView);

}
