/*
 * Shows a paged feed list with pull-to-refresh and load-more. CfhListRequest fetches pages using
 * the condition cursor from the previous response, and requestCallback turns each page into
 * adapter rows through PostTranslator. Rows are kept in viewData, followed by a "loadingMore" or
 * "hasNoMore" String marker, or replaced by a single Integer 0 when there is nothing to show. The
 * flags isLoading, isRefreshing, isInitialized and hasNoMore link the scroll listener, the refresh
 * handler and the callbacks. If the first load fails, rows cached by CfhCacheStore are shown, and
 * onDestroy writes back up to 30 raw items.
 */
package com.elveza.android.cfh.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.cfh.adapter.CfhItemAdapter;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.request.CfhListRequest;
import com.elveza.android.cfh.util.PostTranslator;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.tracking.EventTracker;
import com.elveza.android.lib.ui.TopToast;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.NetworkUtil;
import com.elveza.service.cfh.bean.CFHBean;
import com.elveza.service.cfh.cache.CfhCacheStore;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

public class CFHDynamicInDyFragment extends ContentBaseFragment implements RefreshChild {

    /**
     * Paging cursor copied from each response's data.condition and sent with the next request. A
     * refresh does not clear it, and instead sends the refresh flag 1.
     */
    private String condition = "";
    private RefreshParent refreshParent;
    /**
     * Used only in the paging tracking event. It is reset to 0 on refresh or retry and is never
     * sent with the request.
     */
    private int pageIndex;
    private TopToast tipBar;

    /**
     * 处理列表请求数据
     */
    private RequestCallback<CFHBean> requestCallback = new RequestCallback<CFHBean>() {

        @Override
        public void onSuccess(CFHBean tabBean) {
            // The pull header and the loading view are closed before anything else, whatever the
            // response holds.
            ptrLayout.refreshComplete();
            loadingView.hide();
            isLoading = false;
            // The cursor is advanced even when the page has no items.
            condition = tabBean.data.condition;
            List<CFHBean.CFHItemBean.CFHItemsBean> news = tabBean.data.items;
            // A null or empty page marks the end. Existing rows are kept, so an empty refresh
            // response does not clear the list.
            if (news == null || news.isEmpty()) {
                hasNoMore = true;
            } else {
                List<Object> viewDatas = PostTranslator.toItemDataList(news);
                // A refresh clears both lists only when new items arrived, then rebuilds them from
                // this page.
                if (isRefreshing) {
                    viewData.clear();
                    rawItems.clear();
                }
                // The old footer is removed before appending, so exactly one "loadingMore" ends
                // the list. Example: [a, b, "loadingMore"] plus [c] gives [a, b, c,
                // "loadingMore"].
                if (!viewData.isEmpty() && "loadingMore".equals(viewData.get(viewData.size() - 1))) {
                    viewData.remove(viewData.size() - 1);
                }
                rawItems.addAll(news);
                viewData.addAll(viewDatas);
                viewData.add("loadingMore");
                hasNoMore = false;
            }
            if (!viewData.isEmpty()) {
                // At the end, the "loadingMore" footer is swapped for one "hasNoMore" marker. The
                // check on the last row stops repeated empty pages from adding duplicates.
                if (hasNoMore) {
                    if ("loadingMore".equals(viewData.get(viewData.size() - 1))) {
                        viewData.remove(viewData.size() - 1);
                    }
                    if (!"hasNoMore".equals(viewData.get(viewData.size() - 1))) {
                        viewData.add("hasNoMore");
                    }
                }
                adapter.setData(viewData);
            } else {
                // With no rows at all, the adapter gets a one-row list holding the Integer 0 in
                // place of the empty viewData.
                List<Object> list = new ArrayList<>();
                list.add(0);
                adapter.setData(list);
            }

            // After a refresh, a tip built from data.newCount is shown, the parent is told of
            // success, and every row is redrawn.
            if (isRefreshing) {
                if (tipBar != null) {
                    tipBar.showMessage(buildRefreshTip(tabBean.data.newCount));
                }
                isRefreshing = false;
                if (refreshParent != null) {
                    refreshParent.onRefreshCompleted(CFHDynamicInDyFragment.this, true);
                }
                adapter.notifyDataSetChanged();
            }

            if (isInitialized) {
                int size = 0;
                if (news != null && !news.isEmpty()) {
                    size = news.size();
                }
                // This reports the new rows inserted before the footer. For example, with 21 rows
                // and 10 new items it covers positions 10 to 19. Nothing is notified on the very
                // first response.
                adapter.notifyItemRangeInserted(viewData.size() - 1 - size, size);
            } else {
                // The first response only sets this flag, so a range insert is notified only from
                // the second response on. A retry clears the flag first.
                isInitialized = true;
            }
        }

        @Override
        public void onError(int errCode, String msg) {
            ptrLayout.refreshComplete();
            isLoading = false;
            // Only refresh failures notify the parent and show a tip. A failed load-more just
            // clears isLoading, so the next qualifying scroll requests again with a higher
            // pageIndex.
            if (isRefreshing) {
                isRefreshing = false;

                if (refreshParent != null) {
                    refreshParent.onRefreshCompleted(CFHDynamicInDyFragment.this, false);
                }

                // The incoming msg is replaced by one of two fixed texts, chosen by network
                // availability.
                msg = NetworkUtil.isNetworkAvailable() ? "数据加载失败" : "网络丢失了,请检查网络设置";

                if (tipBar != null) {
                    tipBar.showMessage(msg);
                }
            }
            // A failed first load falls back to the cached list. With no cache, the loading view
            // shows its retry hint, whose click handler starts over. Cached rows are added without
            // a footer marker.
            if (!isInitialized) {
                isInitialized = true;
                List<CFHBean.CFHItemBean.CFHItemsBean> tempList = CfhCacheStore.getDynamicList();
                if (tempList == null || tempList.isEmpty()) {
                    // 展示重新加载
                    loadingView.hint();
                    return;
                }
                List<Object> viewDatas = PostTranslator.toItemDataList(tempList);
                loadingView.hide();
                rawItems.addAll(tempList);
                viewData.addAll(viewDatas);
                adapter.setData(viewData);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 滚动到列表底部附近时加载更多
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Loads more once the last visible position is within 5 of the end while scrolling
            // down. Example: with 25 items, position 20 meets 20 >= 20. The hasNoMore and
            // isLoading checks keep to one request in flight and stop paging after the end.
            if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5 && dy > 0) {
                if (!hasNoMore) {
                    if (!isLoading) {
                        // pageIndex is incremented before the request and sent only in the
                        // tracking event.
                        pageIndex += 1;
                        EventTracker.create("cfh.dongtai.list.pagedown", recyclerView)
                                .put("infoCode", String.valueOf(pageIndex))
                                .commit();

                        sendRequest();
                    }
                }
            }
        }
    };
    /**
     * 是否正在请求数据
     */
    private boolean isLoading;
    /**
     * 是否为刷新请求
     */
    private boolean isRefreshing;
    /**
     * 是否首次加载完成
     */
    private boolean isInitialized;
    /**
     * 是否没有更多数据
     */
    private boolean hasNoMore;

    private LoadingView loadingView;

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Redraws every row on resume. The adapter is null until the view has been created.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * 当前数据
     */
    private List<Object> viewData = new ArrayList<>();

    /**
     * 当前收集的原数据
     */
    private List<CFHBean.CFHItemBean.CFHItemsBean> rawItems = new ArrayList<>();

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CfhListRequest request;
    private CfhItemAdapter adapter;
    private EMPtrLayout ptrLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cfh_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tipBar = TopToast.create(view);
        loadingView = view.findViewById(R.id.v_loading);
        // Retry restores the first-load state. isInitialized=false makes the success path treat
        // the response as the first one, and makes the error path try the cache again.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                pageIndex = 0;
                isRefreshing = true;
                isInitialized = false;
                sendRequest();
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CfhItemAdapter(2);
        // The hosting activity is placed in the adapter's context map under activityKey for the
        // item listeners.
        adapter.getContextMap().put(ListenerKeys.activityKey, getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        ptrLayout = view.findViewById(R.id.home_refresh_layout);
        // Keys the header's last-update time by this class name.
        ptrLayout.setLastUpdateTimeKey(getClass().getName());
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setLoadMoreEnabled(false);
        //刷新处理
        ptrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // isRefreshing is set before sendRequest, which reads it to choose the refresh
                // flag.
                isRefreshing = true;
                pageIndex = 0;
                sendRequest();
                // Closes the header after 1000ms even if no response has come back. Both callbacks
                // also close it.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                }, 1000);
            }
        });

        // One request object, bound to requestCallback, is reused for every page and refresh.
        request = new CfhListRequest(requestCallback);
        getReqModelManager().add(request);
        // The initial load goes through autoRefresh and so through the refresh handler. The first
        // request is therefore a refresh with pageIndex 0.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        });

        // Shows the loading state until the first callback hides it or switches it to the retry
        // hint.
        loadingView.load();
    }

    /**
     * @param newCount 更新数
     */
    private String buildRefreshTip(int newCount) {
        // Example: 0 gives the fixed no-update text, 5 inserts "5", and 99 or more (for example
        // 120) inserts "99+".
        if (newCount == 0) {
            return "没有更多消息,等会再刷新吧";
        } else {
            return String.format("已更新%s条消息", newCount >= 99 ? "99+" : String.valueOf(newCount));
        }
    }

    /**
     * 发送请求
     */
    private void sendRequest() {
        // isLoading is set before the request is sent and is cleared by both callbacks.
        isLoading = true;
        // The second argument is 1 for a refresh and 0 for load-more.
        request.setParams(condition, isRefreshing ? 1 : 0);
        request.request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache is cleared, then refilled with at most the first 30 raw items. Example: 45
        // items keep positions 0 to 29.
        CfhCacheStore.clearDynamicList();
        if (rawItems.size() < 30) {
            CfhCacheStore.saveDynamicList(rawItems);
        } else {
            CfhCacheStore.saveDynamicList(rawItems.subList(0, 30));
        }
    }

    @Override
    public void onRefresh() {
        // The request is ignored only while a refresh is both flagged and loading. Otherwise, at
        // the top of the list it starts a pull refresh, and further down it only scrolls back to
        // the top.
        if (!isRefreshing || !isLoading) {
            if (!recyclerView.canScrollVertically(-1)) {
                ptrLayout.autoRefresh();
            } else {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onSetRefreshParent(RefreshParent parent) {
        this.refreshParent = parent;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // Skin changes reach the adapter only after the view has been built.
        if (adapter != null)
            adapter.refreshSkin();
    }

    @Override
    public Fragment getFragment() {
        return CFHDynamicInDyFragment.this;
    }
}
