/*
 * Shows posts from the bars the user follows in a RecyclerView inside a pull-to-refresh layout,
 * and lets a parent home screen drive refreshes through ChildPtrHost. FollowGubaPostListModel owns
 * the data list, which the post adapter shares. The model reports results to the ModelCallback,
 * which updates the refresh header, the parent status and the wrapper's footer. The view is built
 * once in onCreateView via initView; onActivityCreated then starts an automatic refresh and asks
 * the model for its cache. Pulling down calls model.request, and reaching the list end calls
 * model.requestMore.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.FollowGubaPostListAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.module.FollowGubaPostListModel;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.home.ChildPtrHost;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.ui.PtrStatusController;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;

/**
 * 关注的吧 文章列表
 */
public class FollowGubaPostListFragment extends BaseFragment implements ChildPtrHost {
    private View rootView;
    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;
    private PtlWrapperAdapter wrapperAdapter;
    private PtrStatusController mHomeNestedFragmentHelper;

    private FollowGubaPostListModel model;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreations so the list and the model survive. It is
        // detached from its old parent before it is returned, since adding a view that already has
        // a parent throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow_guba_post_list, container, false);
            initView();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Receives every model result. Each branch first ends the refresh header and then sets the
     * parent's status.
     */
    private ModelCallback callback = new ModelCallback() {

        @Override
        public void onError(int errorCode, String errorHint, boolean useTotalError) {
            emPtrLayout.refreshComplete(false);
            mHomeNestedFragmentHelper.setStatus(IHomeParentFragment.Status.FAILED);
            if (StringUtil.isBlank(errorHint)) {
                errorHint = StringResUtil.getString3(R.string.con_tip_load_more_failed);
            }
            // A full-page error item replaces the list only when the model asks for it and holds
            // no rows. Otherwise the rows stay and the error shows as the footer hint, falling
            // back to the load-more-failed string when the hint is blank.
            if (useTotalError && model.isEmpty()) {
                showErrorView(1, errorHint);
            } else {
                wrapperAdapter.showFooterHint(errorHint);
                wrapperAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onNoData(String msg) {
            emPtrLayout.refreshComplete();
            mHomeNestedFragmentHelper.setStatus(IHomeParentFragment.Status.LOADED);
            // An empty result shows a type 0 item carrying the message, or "暂时没有数据" (no data for
            // now) when the message is blank.
            String hintText = StringUtil.isBlank(msg) ? "暂时没有数据" : msg;
            showErrorView(0, hintText);
        }

        @Override
        public void onSuccess(boolean hasMore, boolean isRefresh, boolean isFirstRequest) {
            // The header is not ended for the first request.
            if (!isFirstRequest) {
                emPtrLayout.refreshComplete();
            }
            mHomeNestedFragmentHelper.setStatus(IHomeParentFragment.Status.LOADED);
            // Turns load-more back on after showErrorView turned it off.
            wrapperAdapter.setLoading(true);
            if (isRefresh) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                PostList last = model.getLastData();
                String msg = "";
                if (last != null) {
                    msg = last.getMe();
                }
                String hintText = StringUtil.isBlank(msg) ? "到底了" : msg;
                wrapperAdapter.showFooterMessage(hintText);
            }
        }

    };

    private void initView() {
        // The model must exist before the views, because the adapter below binds to its data list.
        model = new FollowGubaPostListModel(true, callback);
        getReqModelManager().addModel(model);
        // 初始化下拉刷新
        initEmLayout();
        initRecyclerView();

        this.mHomeNestedFragmentHelper = new PtrStatusController(this);
        this.mHomeNestedFragmentHelper.init(emPtrLayout, recyclerView);

        final FollowGubaPostListAdapter adapter = new FollowGubaPostListAdapter();
        // The adapter shares the model's list, so the model's updates and showErrorView's edits
        // appear in it after a notify.
        adapter.setData(model.getDataList());
        recyclerView.setAdapter(adapter);

        wrapperAdapter = new PtlWrapperAdapter(adapter);
        // When the wrapper asks for more, the next page is requested, any fling is stopped and the
        // list jumps to the last item the layout manager counts.
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
                recyclerView.stopScroll();
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(itemCount - 1);

            }
        });
        recyclerView.setAdapter(wrapperAdapter);

        // Avatar taps in post headers use the default profile handling with both flags false.
        // Returning true marks the click as handled.
        adapter.getContextMap().put(HeaderViewSlice.$onItemContentClickListener,
                new HeaderViewSlice.OnItemContentClickListener() {
                    @Override
                    public boolean onClickImageProfile(View view, PostArticleVo vo, int position) {
                        HeaderViewSlice.defaultImageProfileClick(view, vo, position, false, false);
                        return true;
                    }
                });

    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // With nested scrolling off, the list does not pass scroll deltas to nested-scrolling
        // parents.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Dividers use skin color 10, with none above the first item or below the last.
        ListDividerDecoration skinListDecoration = new ListDividerDecoration();
        skinListDecoration.setDividerColorRes(R.color.em_skin_color_10);
        skinListDecoration.setDrawFirstTop(false);
        skinListDecoration.setDrawLast(false);
        recyclerView.addItemDecoration(skinListDecoration);
    }

    private void initEmLayout() {
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        // Both a manual pull-down and emPtrLayout.autoRefresh end here and reload the first page.
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });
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
        // autoRefresh goes through the UI thread and ends in onRefreshBegin; loadCache asks the
        // model for its cached data.
        autoRefresh();
        model.loadCache();
    }

    private void autoRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Jumps to the top, then starts the header's refresh, which calls sendRequest.
                recyclerView.scrollToPosition(0);
                emPtrLayout.autoRefresh();
            }
        });
    }

    private void showErrorView(int type, String errorHint) {
        // Replaces all rows with a single GbError item: type 0 for no data, 1 for a full-page load
        // error. Load-more is turned off so it cannot fire beneath the error.
        model.getDataList().clear();
        GbError e = new GbError(type, errorHint);
        model.getDataList().add(e);
        wrapperAdapter.notifyDataSetChanged();
        wrapperAdapter.setLoading(false);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // 控制列表与父界面的下拉刷新
        this.mHomeNestedFragmentHelper.resume();
    }

    @Override
    public void setChildPtrStatus(boolean refreshing, boolean success) {

    }

    @Override
    public void onChildRefresh(boolean force) {
        // A forced refresh runs the visible header animation. Otherwise the first page is
        // requested without it.
        if (force) {
            autoRefresh();
        } else {
            sendRequest();
        }
    }

    @Override
    public void onPermissionChanged() {

    }

    @Override
    public boolean isChildPtrReset() {
        // True when the pull-to-refresh header is back at rest.
        return this.emPtrLayout.isHeaderReset();
    }


    @Override
    public long getLastRefreshedTime() {
        // Always 0; no refresh time is recorded here.
        return 0;
    }
}
