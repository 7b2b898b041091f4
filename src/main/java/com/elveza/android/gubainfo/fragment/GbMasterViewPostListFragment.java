/*
 * Shows a pull-to-refresh list of posts backed by a GbMasterViewPostListModel that is registered
 * with the fragment's request-model manager. The adapter shares the model's data list, so the
 * model's items and the error placeholders added by showErrorView both reach the RecyclerView
 * through the PtlWrapperAdapter. Pulling down calls model.request(), reaching the footer calls
 * model.requestMore(), and the model reports back through the single ModelCallback. That callback
 * ends the refresh animation and switches the footer between loading, end-of-list and a retry
 * hint. onActivityCreated starts the first refresh and loads the cache, so initView must already
 * have run from onCreateView.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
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
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.adapter.homepage.masterview.GbMasterViewPostListAdapter;
import com.elveza.android.gubainfo.adapter.homepage.masterview.module.GbMasterViewPostListModel;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.StringUtil;

/**
 * 大咖观点列表
 */
public class GbMasterViewPostListFragment extends BaseFragment {
    /**
     * Key under which the host activity is put into the adapter's context map, next to
     * GubaListener's own activity key.
     */
    public static final DataKey<Activity> $ACTIVITY = DataKey.of("$ACTIVITY");

    private View mRoot;
    private PtlWrapperAdapter wrapperAdapter;
    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;
    private GbMasterViewPostListModel model;

    /**
     * Shared result handler for both full refreshes and load-more requests made through the model.
     */
    private ModelCallback callback = new ModelCallback() {
        @Override
        public void onNoData(String msg) {
            emPtrLayout.refreshComplete();
            // An empty message falls back to a default text, and type 0 marks the placeholder as
            // "no data" rather than a network error.
            msg = TextUtils.isEmpty(msg) ? "没有更多数据了" : msg;
            showErrorView(0, msg);
        }

        @Override
        public void onSuccess(boolean isLocal, boolean hasMore, boolean isLoadMore) {
            // Only a full refresh started the pull-to-refresh indicator, so a load-more result
            // leaves it alone.
            if (!isLoadMore) {
                emPtrLayout.refreshComplete();
            }
            // The footer keeps offering load-more only while the model reports more pages;
            // otherwise it shows the end-of-list text.
            wrapperAdapter.setLoading(hasMore);
            if (!hasMore) {
                wrapperAdapter.showFooterMessage("到底了");
            }
        }

        @Override
        public void onError(int errCode, String msg, boolean canShowErrorPage) {
            emPtrLayout.refreshComplete(false);
            msg = StringUtil.isBlank(msg) ? "网络出错了,点击重试" : msg;
            // A full-page error replaces the list only when the model allows it and holds no
            // items; otherwise existing items stay and the message appears as a footer hint.
            if (canShowErrorPage && model.isEmpty()) {
                showErrorView(1, msg);
            } else {
                wrapperAdapter.showFooterHint(msg);
            }
        }
    };

    @Override
    public void onAttach(Activity mainActivity) {
        super.onAttach(mainActivity);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated and initialised once and then reused, so the model and
        // adapters are not rebuilt when the view is recreated.
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_gb_master_view_post_list, container, false);
            initView();
        }
        // A reused root may still be attached to its previous parent, and returning a view that
        // already has a parent would make the framework throw when it adds it.
        ViewGroup vp = (ViewGroup) mRoot.getParent();
        if (vp != null) {
            vp.removeView(mRoot);
        }
        return mRoot;
    }

    private void initView() {
        // initRecyclerView must run before setAdapter below, because it assigns recyclerView and
        // emPtrLayout.
        model = new GbMasterViewPostListModel(true, callback);
        getReqModelManager().register(model);

        initRecyclerView();

        GbMasterViewPostListAdapter adapter = new GbMasterViewPostListAdapter();
        // The adapter gets the model's own list, so items that showErrorView adds or clears show
        // up without another setData call.
        adapter.setData(model.getDataList());
        adapter.getContextMap().put($ACTIVITY, mActivity);
        adapter.getContextMap().put(GubaListener.$Activity, mActivity);

        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
            }
        });
        recyclerView.setAdapter(wrapperAdapter);

        adapter.getContextMap().put(HeaderViewSlice.$onItemContentClickListener, new HeaderViewSlice.OnItemContentClickListener() {
            @Override
            public boolean onClickImageProfile(View profileView, PostArticleVo articleVo, int postPosition) {
                HeaderViewSlice.defaultImageProfileClick(profileView, articleVo, postPosition, true, false);
                return true;
            }

        });

    }

    private void initRecyclerView() {
        emPtrLayout = (EMPtrLayout) mRoot.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });
        recyclerView = (RecyclerView) mRoot.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // autoRefresh makes the layout call onRefreshBegin, which sends the first network request,
        // while loadCache runs right after on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emPtrLayout.autoRefresh();
            }
        });
        model.loadCache();
    }

    private void sendMoreRequest() {
        model.requestMore();
    }

    private void sendRequest() {
        model.request();
    }

    /**
     * 显示错误消息，type类型 0 没有数据 1 网络异常
     */
    private void showErrorView(int type, String msg) {
        // The list becomes a single GbError item (type 0 no data, 1 network error), and load-more
        // is switched off so the footer stops requesting pages.
        model.getDataList().clear();

        GbError gbError = new GbError(type, msg);
        model.getDataList().add(gbError);
        wrapperAdapter.setLoading(false);
    }
}
