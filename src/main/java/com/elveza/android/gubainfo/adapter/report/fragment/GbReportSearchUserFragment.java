/*
 * Shows a pull-to-refresh list of report search results for users, fed by a GubaReportUserModel.
 * onCreateView builds the view tree once and wires together the model, the refresh layout and the
 * RecyclerView. onActivityCreated then starts an automatic refresh, and its handler calls the
 * model's request. The model reports back through the callback field, which either notifies the
 * adapter of new rows or replaces the whole list with a single GbError row. The adapter is handed
 * the model's list, and later changes go through that list followed by notifyDataSetChanged.
 */
package com.elveza.android.gubainfo.adapter.report.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.report.GubaReportUserAdapter;
import com.elveza.android.gubainfo.adapter.report.model.GubaReportUserModel;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.StringUtil;

public class GbReportSearchUserFragment extends BaseFragment {
    private View rootView;
    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;

    private GubaReportUserAdapter adapter;
    private GubaReportUserModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The inflated tree is kept across view recreation, so inflation and initView run only on
        // the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_report_search_user, container, false);
            initView();
        }

        // A kept rootView may still be attached to the container of an earlier view, and a View
        // can have only one parent, so it is detached before being returned.
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            group.removeView(rootView);
        }

        return rootView;
    }

    private void initView() {
        // callback is a field initializer, so it is already set when this runs during
        // onCreateView.
        model = new GubaReportUserModel(true, callback);
        getReqModelManager().register(model);

        // Both init calls must come before the adapter setup, which needs recyclerView to be
        // assigned.
        initEmLayout();
        initRecyclerView();

        adapter = new GubaReportUserAdapter();
        adapter.setData(model.getDataList());
        recyclerView.setAdapter(adapter);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initEmLayout() {
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // emPtrLayout was assigned in onCreateView, which runs before this. autoRefresh triggers
        // onRefreshBegin and so sends the first request.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });
    }

    ModelCallback callback = new ModelCallback() {
        @Override
        public void onNoData(String hintMsg) {
            emPtrLayout.refreshComplete();

            if (StringUtil.isBlank(hintMsg)) {
                hintMsg = getString(R.string.gubainfo_report_search_tx_remind);
            }

            showErrorView(0, hintMsg);
        }

        @Override
        public void onSuccess(boolean refresh, boolean cache, boolean hasMore) {
            // While more pages remain, the refresh indicator is not completed here.
            if (!hasMore) {
                emPtrLayout.refreshComplete();
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int i, String s, boolean b) {
            emPtrLayout.refreshComplete(false);

            if (StringUtil.isBlank(s)) {
                s = "网络出错了,点击重试";
            }
            showErrorView(1, s);
        }
    };

    private void sendRequest() {
        if (model != null) {
            model.request();
        }
    }

    /**
     * errorType is 0 for an empty result and 1 for a failed request. In both cases the list is
     * reduced to that single GbError row, which the adapter then shows.
     */
    private void showErrorView(int errorType, String hintMsg) {
        model.getDataList().clear();
        GbError errorVo = new GbError(errorType, hintMsg);
        model.getDataList().add(errorVo);
        adapter.notifyDataSetChanged();
    }

}
