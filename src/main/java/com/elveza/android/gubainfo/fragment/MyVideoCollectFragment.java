/*
 * Shows the signed-in user's collected videos as a paged list with pull-to-refresh, load-more and
 * a full-screen loading/error view. The root view is inflated once and reused, so the model,
 * listeners and adapters are built only on the first onCreateView. Once the activity exists, an
 * auto refresh starts the first-page request and the model loads its cache. The single
 * ModelCallback turns every model result into UI state: it ends the refresh, swaps between the
 * list and the error view, and sets the load-more footer's text.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.videolist.MyCollectVideoAdapter;
import com.elveza.android.gubainfo.adapter.videolist.model.MyCollectVideoListModel;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.bean.GbVideo;

public class MyVideoCollectFragment extends BaseFragment {

    private View mRootView;
    private EMPtrLayout emPtrLayout;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private MyCollectVideoAdapter adapter;
    private PtlWrapperAdapter wrapperAdapter;
    private LinearLayoutManager layoutManager;
    private MyCollectVideoListModel model;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls reuse the cached root, so initView and all its listeners are never created
        // twice.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_my_collect_video, container, false);
            initView(mRootView);
        }
        // A View can only have one parent, and returning one still attached to an old container
        // would throw when the new container adds it.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView(View mRootView) {
        // The model must exist before initRecyclerView, which hands model.getDataList() to the
        // adapter. The callback field is set by its initializer before any lifecycle method runs,
        // so it is non-null here.
        model = new MyCollectVideoListModel(true, callback);
        getReqModelManager().register(model);

        initRecyclerView(mRootView);
    }

    private void initRecyclerView(View mRootView) {
        loadingView = (LoadingView) mRootView.findViewById(R.id.dsy_loading_view);
        emPtrLayout = (EMPtrLayout) mRootView.findViewById(R.id.emPtrLayout);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);

        // Tapping the hint shows the loading state again and re-requests the first page. This is
        // the only way to retry while showErrorView has hidden the pull-to-refresh layout.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                sendRequest();
            }
        });

        emPtrLayout.setLastUpdateTimeRelateObject(this);
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });

        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyCollectVideoAdapter();
        adapter.setData(model.getDataList());
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        // The footer's load-more trigger fetches the next page; results come back through
        // onSuccess with isLoadingMore set.
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    private void sendMoreRequest() {
        model.requestMore();
    }

    private void sendRequest() {
        model.request();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // autoRefresh fires the refresh handler, which sends the network request, while loadCache
        // can fill the list from cache in the meantime.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });
        model.loadCache();
    }

    ModelCallback callback = new ModelCallback() {

        @Override
        public void onNoData(String message) {
            // Shows the message, or a fixed default when it is null or empty, in place of the
            // list, and turns load-more off.
            emPtrLayout.refreshComplete();
            if (TextUtils.isEmpty(message)) {
                message = "暂无数据";
            }
            showErrorView(message);
        }

        @Override
        public void onSuccess(boolean isCache, boolean hasMore, boolean isLoadingMore) {
            hideErrorView();
            // A load-more result was not started by the pull header, so only a first-page result
            // ends the header refresh.
            if (!isLoadingMore) {
                emPtrLayout.refreshComplete();
            }
            wrapperAdapter.setHasMore(hasMore);
            // With no more pages the footer shows the last item's getMe() text. For example, a
            // last item whose getMe() is null or empty, or no last item, gives the fixed
            // end-of-list text.
            if (hasMore) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                GbVideo data = model.getLastData();
                String lastPass = "";
                if (data != null) {
                    lastPass = data.getMe();
                }
                String GB_LOAD_END = TextUtils.isEmpty(lastPass) ? "到底了" : lastPass;
                wrapperAdapter.setLoadEndText(GB_LOAD_END);
            }
        }

        @Override
        public void onError(int errorCode, String error, boolean isRefresh) {
            // The refresh ends with a failure flag.
            emPtrLayout.refreshComplete(false);
            if (TextUtils.isEmpty(error)) {
                error = "网络出错了,点击重试";
            }
            // A first-page error with items already shown keeps them and just redraws. With none,
            // it shows the full-screen error. A load-more error appears only in the footer.
            if (isRefresh) {
                if (model.getDataList() != null && model.getDataList().size() > 0) {
                    wrapperAdapter.notifyDataSetChanged();
                } else {
                    showErrorView(error);
                }
            } else {
                wrapperAdapter.setLoadErrorText(error);
            }
        }
    };

    /**
     * Hides the whole pull-to-refresh layout and disables load-more, so the only way out is the
     * hint click or a later onSuccess.
     */
    private void showErrorView(String error) {
        emPtrLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.hint(error);

        wrapperAdapter.setHasMore(false);
    }

    private void hideErrorView() {
        emPtrLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }
}
