/*
 * A news list tab that loads its items through a Tab7x24Model and shows them with a
 * NewsCommonItemAdapter. It is configured by a parent column and a child column, both passed as
 * parcelable arguments. buildColumnCode joins the two configs into one column code, which goes to
 * the adapter and to the refresh tracking event. On each custom resume, an empty list is reset
 * with column code "-1" and reloaded.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.list.OnPullToRefreshListener;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.news.adapter.NewsCommonItemAdapter;
import com.elveza.android.news.model.Tab7x24Model;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.home.bean.NewsColumnsConfigV2;

public class TabYBFragment extends TabBaseFragment {

    private NewsColumnsConfigV2 columnConfig;
    private NewsColumnsConfigV2.NewsChildColumnConfig childColumnConfig;

    @Override
    public DataListAdapter onCreateAdapter() {
        return createNewsAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createRequestModel(modelCallback);
    }

    /**
     * The argument keys must match the ones read in onCreate. Either config may be null, which
     * buildColumnCode tolerates.
     */
    public static TabYBFragment newInstance(NewsColumnsConfigV2 columnConfig, NewsColumnsConfigV2.NewsChildColumnConfig childColumnConfig) {
        TabYBFragment fragment = new TabYBFragment();
        Bundle args = new Bundle();
        args.putParcelable("tab_column", columnConfig);
        args.putParcelable("tab_child_column", childColumnConfig);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields stay null when the fragment was created without arguments rather than through
        // newInstance.
        Bundle arguments = getArguments();
        if (arguments != null) {
            columnConfig = arguments.getParcelable("tab_column");
            childColumnConfig = arguments.getParcelable("tab_child_column");
        }
    }

    @Override protected void setupViews(View view) {
        super.setupViews(view);
        // The listener only sends a refresh tracking event under the column code built from the
        // two configs.
        listPresenter.setOnPullToRefreshListener(new OnPullToRefreshListener() {
            @Override public void onPullToRefresh(EMPtrLayout frame) {
                NewsTracker.trackRefresh(getView(), buildColumnCode());
            }
        });
    }

    @Override public String onGetNoDateHint() {
        return null;
    }

    public Tab7x24Model createRequestModel(ModelCallback modelCallback) {
        // The model is registered with the request model manager before it is returned, so
        // onCreateAndRegisterModel hands back a model that is already registered.
        Tab7x24Model requestModel = new Tab7x24Model(true, modelCallback);
        getReqModelManager().register(requestModel);
        return requestModel;
    }

    public NewsCommonItemAdapter createNewsAdapter() {
        return new NewsCommonItemAdapter(buildColumnCode());
    }

    @Override public void onCustomResumed() {
        super.onCustomResumed();
        // The list loads only when the model holds no data, so resuming a tab that already shows
        // items keeps them.
        if (listPresenter != null && listPresenter.getListRequestModel().isEmpty()) {
            refreshList();
        }
    }

    /**
     * The cast assumes the model came from createRequestModel. The column code is set and the
     * model reset before loadData, so the load starts from a cleared state.
     */
    private void refreshList() {
        ((Tab7x24Model) listPresenter.getListRequestModel()).setColumnCode("-1");
        listPresenter.getListRequestModel().reset();
        listPresenter.loadData();
    }

    private String buildColumnCode() {
        StringBuilder sb = new StringBuilder();
        // Example: parent code "A" and child code "B" give "A.B". Only a child gives ".B", and
        // neither gives an empty string.
        if (columnConfig != null) {
            sb.append(columnConfig.getCode());
        }
        if (childColumnConfig != null) {
            sb.append(".");
            sb.append(childColumnConfig.getCode());
        }
        return sb.toString();
    }
}
