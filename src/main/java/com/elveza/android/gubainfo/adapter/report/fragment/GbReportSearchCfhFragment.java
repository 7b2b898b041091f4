/*
 * Shows the list of CFH reports in a pull-to-refresh RecyclerView. A GubaReportCfhModel and the
 * GubaReportCfhAdapter share one data list: the model's callback drives refresh completion and
 * redraws, and on no data or error that shared list is replaced by a single GbError row. Loading
 * starts in onActivityCreated through emPtrLayout, whose refresh handler calls sendRequest.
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
import com.elveza.android.gubainfo.adapter.report.GubaReportCfhAdapter;
import com.elveza.android.gubainfo.adapter.report.model.GubaReportCfhModel;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.StringUtil;

/**
 * <p>CFH举报查询页面</p>
 */
public class GbReportSearchCfhFragment extends BaseFragment {

    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;
    private GubaReportCfhAdapter adapter;
    /**
     * Created once in initView; its getDataList() is the same list the adapter renders.
     */
    private GubaReportCfhModel model;
    /**
     * Touches emPtrLayout and adapter, so it relies on initView having run before the model
     * reports back.
     */
    ModelCallback callback = new ModelCallback() {


        @Override
        public void onNoData(String message) {
            emPtrLayout.refreshComplete();
            String showMsg = message;
            // A null or blank message falls back to the search reminder string resource.
            if (StringUtil.isBlank(showMsg))
                showMsg = getString(R.string.gubainfo_report_search_tx_remind);
            // Flag 0 marks the placeholder row as the no-data case; onError passes 1.
            showErrorView(0, showMsg);
        }

        @Override
        public void onSuccess(boolean isFirstPage, boolean isCacheResponse, boolean isLoadMore) {
            // For a load-more result the pull-to-refresh header was never shown, so only a full
            // refresh is completed here.
            if (!isLoadMore) {
                emPtrLayout.refreshComplete();
            }
            // The adapter reads the model's list directly, so a full notify redraws whatever the
            // model now holds.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int errorCode, String errorInfo, boolean isCallbackOut) {
            emPtrLayout.refreshComplete(false);
            String showMsg = errorInfo;
            // The test is on errorInfo itself, so a blank server message is swapped for the fixed
            // network-error text.
            if (StringUtil.isBlank(errorInfo))
                showMsg = "网络出错了,点击重试";
            showErrorView(1, showMsg);

        }
    };
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and model are built only once; later calls reuse the cached rootView, so state
        // survives the fragment's view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_report_search_cfh, container, false);
            initView();
        }
        // A reused rootView may still be attached to its previous container; Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Refresh goes through emPtrLayout rather than calling sendRequest directly; its handler
        // set in initEmLayout sends the request.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });
    }

    private void initView() {
        // Registering the model with the request manager comes before the adapter, which must be
        // handed the model's list.
        model = new GubaReportCfhModel(true, callback);
        getReqModelManager().add(model);
        initEmLayout();
        initRecyclerView();
        adapter = new GubaReportCfhAdapter();
        // The adapter and model share this list, so clearing or filling it in one place changes
        // what is rendered.
        adapter.setData(model.getDataList());
        recyclerView.setAdapter(adapter);

    }

    /***
     * 初始化recycle view
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void initEmLayout() {
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        // Each refresh, manual pull or the autoRefresh from onActivityCreated, ends in
        // sendRequest.
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });
    }

    /***
     * 发送请求
     */
    private void sendRequest() {
        // Before initView has run the model is null, and a refresh then sends nothing.
        if (model != null) {
            model.request();
        }
    }

    /**
     * Replaces every row with one GbError row carrying the flag and message, so the list shows
     * only the placeholder until the next successful load.
     */
    private void showErrorView(int noData, String message) {
        //清除旧数据显示
        model.getDataList().clear();
        //新增引导数据
        GbError gbError = new GbError(noData, message);
        // After clear() this is the only element, so the adapter renders a single placeholder row.
        model.getDataList().add(gbError);
        adapter.notifyDataSetChanged();
    }

}
