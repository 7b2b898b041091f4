/*
 * A single news column tab built on TabBaseFragment. The column and child column configs come in
 * as fragment arguments, and from them it builds a column code that the adapter and refresh
 * tracking use. It gives the list controller a registered TabGMXXModel and a
 * NewsCommonItemAdapter2, and it reloads from scratch whenever it resumes with an empty model.
 */
package com.elveza.android.news.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.list.OnPullToRefreshListener;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.news.adapter.NewsCommonItemAdapter2;
import com.elveza.android.news.model.TabGMXXModel;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.home.bean.NewsColumnsConfigV2;

public class TabGMXXFragment extends TabBaseFragment {
    private NewsColumnsConfigV2 columnConfig;
    private NewsColumnsConfigV2.NewsChildColumnConfig childColumnConfig;

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public ListRequest onCreateAndRegisterModel(ModelCallback modelCallback) {
        return createListModel(modelCallback);
    }

    @Override
    public String onGetNoDateHint() {
        // No custom empty-list hint is supplied.
        return null;
    }

    /**
     * Use this factory so onCreate can read both configs back from the arguments under the same
     * keys.
     */
    public static TabGMXXFragment newInstance(NewsColumnsConfigV2 columnConfig,
                                    NewsColumnsConfigV2.NewsChildColumnConfig childColumnConfig) {
        TabGMXXFragment fragment = new TabGMXXFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tab_column", columnConfig);
        bundle.putParcelable("tab_child_column", childColumnConfig);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both configs stay null and the column code is empty.
        if (bundle != null) {
            this.columnConfig = (NewsColumnsConfigV2) bundle.getParcelable("tab_column");
            this.childColumnConfig = (NewsColumnsConfigV2.NewsChildColumnConfig) bundle.getParcelable("tab_child_column");
        }
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        listPresenter.setOnPullToRefreshListener(new OnPullToRefreshListener() {
            @Override
            public void onPullToRefresh(EMPtrLayout ptrHost) {
                // Each pull is tracked under this tab's column code.
                NewsTracker.trackRefresh(getView(), buildColumnCode());
            }
        });
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // An empty model on resume, such as on the first resume after the view is built, triggers
        // a reset and a fresh load.
        if (listPresenter != null && listPresenter.getListRequestModel().isEmpty()) {
            loadInitialData();
        }
    }

    public TabGMXXModel createListModel(ModelCallback modelCallback) {
        TabGMXXModel njModel = new TabGMXXModel(true, modelCallback);
        // Registered with the fragment's request model manager before it is handed to the
        // controller.
        this.getReqModelManager().register(njModel);
        return njModel;
    }

    public NewsCommonItemAdapter2 createAdapter() {
        NewsCommonItemAdapter2 adapter = new NewsCommonItemAdapter2(buildColumnCode());
        return adapter;
    }

    private void loadInitialData() {
        // Reset before loading so the request starts from its initial state.
        listPresenter.getListRequestModel().reset();
        listPresenter.loadData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listPresenter != null) {
            listPresenter.notifyAdapter();
        }
    }

    /**
     * Joins the parent and child codes with a dot: parent A and child B give "A.B", a child alone
     * gives ".B", and neither gives an empty string.
     */
    private String buildColumnCode() {
        StringBuilder stringBuilder = new StringBuilder();
        if (columnConfig != null) {
            stringBuilder.append(columnConfig.getCode());
        }

        if (childColumnConfig != null) {
            stringBuilder.append(".");
            stringBuilder.append(childColumnConfig.getCode());
        }

        return stringBuilder.toString();
    }
}
