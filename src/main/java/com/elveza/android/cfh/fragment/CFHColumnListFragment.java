/*
 * Shows one column's article list with pull-to-refresh, automatic paging near the bottom, per-item
 * follow toggling and a fallback cache. Paging uses a cursor: each response's condition is stored
 * and sent with the next request, and a refresh or retry resets it to empty. listCallback merges
 * each page into dataList, the rows the adapter renders (items plus string marker rows), and
 * itemList, which holds items only. The scroll listener, refresh handlers and callbacks coordinate
 * through the loading, refreshing, noMoreData and firstLoadDone flags. onDestroy saves up to 30
 * items per column into CfhCacheStore, which the first failed load reads back.
 */
package com.elveza.android.cfh.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.adapter.CfhItemAdapter;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.cfh.request.CfhColumnRequest;
import com.elveza.android.cfh.request.GubaFollowRequest;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.TopToast;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.service.cfh.bean.CFHColumnBean;
import com.elveza.service.cfh.cache.CfhCacheStore;
import com.elveza.service.guba.bean.SimpleResponse;

import java.util.ArrayList;
import java.util.List;

public class CFHColumnListFragment extends ContentBaseFragment {

    /**
     * 已加载的条目，页面销毁时用于缓存
     */
    private List<CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean> itemList;

    private View rootView;
    private EMPtrLayout refreshLayout;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Rendered rows: article items plus the string markers "loadingMore", "hasNoMore" or "space"
     * that the adapter shows as footer or placeholder rows.
     */
    private List<Object> dataList;

    private CfhItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    private CfhColumnRequest listRequest;
    private GubaFollowRequest followRequest;

    private TopToast toastView;
    private LoadingView loadingView;

    /**
     * Column id sent with every list request and used as the CfhCacheStore key.
     */
    private int pageTag;
    /**
     * Counts pages for the page-down tracking event only; requestPage sends condition and pageTag,
     * not pageNo.
     */
    private int pageNo;
    private String condition; // 上一页接口中的返回，下一页接口请求时需传递

    private boolean firstLoadDone; // 是否首页数据请求完成
    private boolean loading; // 是否正在加载中
    private boolean noMoreData; // 是否无更多数据
    private boolean refreshing; // 是否正在刷新

    /**
     * 关注、取消关注状态
     */
    private boolean followState;
    /**
     * 关注、取消关注的Item位置 方便刷新
     */
    private int followPosition;

    /**
     * 栏目名字 用于页面埋点
     */
    private String columnName;

    public static CFHColumnListFragment newInstance(int page_tag, String columnName) {
        CFHColumnListFragment fragment = new CFHColumnListFragment();
        Bundle args = new Bundle();
        args.putInt("page_tag", page_tag);
        args.putString("columnName", columnName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemList = new ArrayList<>();
        dataList = new ArrayList<>();
        condition = "";

        Bundle args = getArguments();
        if (args != null) {
            // Falls back to 1 when the key is absent.
            pageTag = args.getInt("page_tag", 1);
            columnName = args.getString("columnName");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            trackTabClick();
        }
    }

    @Override
    public void onCustomResumed() {
        // Redraws all rows on each resume once the views exist, so item state changed while the
        // fragment was away is shown.
        super.onCustomResumed();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view destruction, so swiping back reuses the loaded
        // list instead of re-running initViews and its first request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cfh_list, container, false);
            initViews(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        toastView = TopToast.create(rootView);
        refreshLayout = (EMPtrLayout) rootView.findViewById(R.id.home_refresh_layout);
        refreshLayout = (EMPtrLayout) rootView.findViewById(R.id.home_refresh_layout);
        // The key is the class name, so every column tab shares one last-update time.
        refreshLayout.setLastUpdateTimeKey(getClass().getName());
        refreshLayout.disableWhenHorizontalMove(true);
        // Paging is driven by the scroll listener below, not by the layout's load-more.
        refreshLayout.setLoadMoreEnabled(false);
        // Resets the cursor and sets refreshing so the next successful page replaces the rows
        // instead of appending. The header is hidden after 1000 ms whether or not the response has
        // arrived.
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                condition = "";
                refreshing = true;
                pageNo = 0; // 重置pageNo为零
                requestPage();
                frame.postDelayed(new Runnable() {
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1000L);
            }
        });

        loadingView = (LoadingView) rootView.findViewById(R.id.v_loading);
        // Retry from the error hint: the same reset as a pull-to-refresh, plus firstLoadDone=false
        // so another failure again tries the cache and shows the hint.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {

            @Override
            public void onHintClicked() {
                loadingView.load();
                firstLoadDone = false;
                refreshing = true;
                condition = "";
                pageNo = 0;
                requestPage();
            }
        });
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CfhItemAdapter(true, 4);
        adapter.getContextMap().put(ListenerKeys.activityKey, getActivity());
        // Rows reach the host activity and the follow listener through the adapter's context map.
        adapter.getContextMap().put(ListenerKeys.itemClickKey, followListener);
        recyclerView.setAdapter(adapter);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastPos = layoutManager.findLastVisibleItemPosition();
                int count = layoutManager.getItemCount();
                // Example: with 20 rows (the footer marker counts) and the last visible position
                // at 15, 15 >= 20 - 5, so a downward scroll (dy > 0) loads the next page.
                if (lastPos >= count - 5 && dy > 0) {
                    // loading blocks a second request while one is in flight; noMoreData stops
                    // paging after an empty page.
                    if (!loading && !noMoreData) {
                        pageNo++;
                        Tracking.newEvent("cfh.zlwz.list.pagedown", (View) null).addParam("eventContent", String.valueOf(pageNo)).send();
                        requestPage();
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // The callbacks are field initializers, which run when the fragment is constructed, so
        // they are assigned before these requests capture them.
        listRequest = new CfhColumnRequest(listCallback);
        followRequest = new GubaFollowRequest(followCallback);
        getReqModelManager().add(listRequest);
        getReqModelManager().add(followRequest);
        // First load: shows the loading view and requests with the empty cursor set in onCreate.
        loadingView.load();
        requestPage();
    }

    private void requestPage() {
        // Cleared only by listCallback, so a request with no callback would block paging.
        loading = true;
        listRequest.setParams(condition, pageTag);
        listRequest.request();
    }

    RequestCallback<CFHColumnBean> listCallback = new RequestCallback<CFHColumnBean>() {

        @Override
        public void onSuccess(CFHColumnBean result) {
            handleColumnResponse(result);
        }

        private void handleColumnResponse(CFHColumnBean result) {
            loadingView.hide();
            // The cursor is stored even from an empty page; result.data must be non-null here.
            condition = result.data.condition;
            loading = false;
            List<CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean> list = result.data.items;
            // An empty page marks the end of the list.
            if (list == null || list.isEmpty()) {
                noMoreData = true;
            } else {
                // Rows are cleared only when the refreshed page has items, so an empty refresh
                // keeps the old rows and only adds the end marker.
                if (refreshing) {
                    dataList.clear();
                    itemList.clear();
                    refreshing = false;
                }
                //如果已经显示了正在加载更多 则先移除
                if (!dataList.isEmpty()) {
                    Object obj = dataList.get(dataList.size() - 1);
                    // Keeps the footer marker last: it is removed before the new items are
                    // appended and added back after them.
                    if ("loadingMore".equals(obj)) {
                        dataList.remove(dataList.size() - 1);
                    }
                }

                itemList.addAll(list);
                dataList.addAll(list);
                dataList.add("loadingMore");  //显示底部的正在加载更多
                noMoreData = false;
            }

            if (dataList != null && !dataList.isEmpty()) {
                // Example: [a, b, "loadingMore"] followed by an empty page becomes [a, b,
                // "hasNoMore"].
                if (noMoreData) {
                    if ("loadingMore".equals(dataList.get(dataList.size() - 1))) {
                        dataList.remove(dataList.size() - 1);
                    }
                    // Prevents a second end marker when another empty response arrives, such as
                    // after a refresh.
                    if (!"hasNoMore".equals(dataList.get(dataList.size() - 1))) {
                        dataList.add("hasNoMore"); //显示底部的没有更多数据
                    }
                }
                adapter.setData(dataList);
            } else {  //给列表一个占位的的Item
                // A local list, so the dataList field stays empty; the single "space" row gives
                // the adapter something to show.
                List<Object> dataList = new ArrayList<>();
                dataList.add("space");
                adapter.setData(dataList);
            }
            if (!firstLoadDone) {
                firstLoadDone = true;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int code, String message) {
            loading = false;
            // With an empty cursor the next request fetches the first page again, so it must
            // replace the rows shown instead of appending to them.
            refreshing = TextUtils.isEmpty(condition);
            // Only the first failed load falls back to the cache. If cached items exist, they are
            // shown without footer markers and without an error message.
            if (!firstLoadDone) {
                firstLoadDone = true;
                //尝试获取缓存
                List<CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean> temp = CfhCacheStore.getColumnList(pageTag);
                if (temp != null && !temp.isEmpty()) {
                    loadingView.hide();
                    itemList.addAll(temp);
                    dataList.addAll(temp);
                    adapter.setData(dataList);
                    adapter.notifyDataSetChanged();
                    // 展示缓存数据
                    return;
                } else {
                    // With no cache, the loading view shows its hint, whose click runs the retry
                    // handler above.
                    loadingView.hint();
                }
            }
            String message1 = "数据加载失败";
            // Uses a generic failure message, replaced by a network-loss message when the device
            // is offline.
            if (!NetworkUtil.isConnected()) {
                message1 = "网络丢失了,请检查网络设置";
            }
            if (toastView != null) {
                toastView.showMessage(message1);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Replaces this column's cached list with the first 30 loaded items; for example, 45
        // loaded items save positions 0 to 29.
        super.onDestroy();
        CfhCacheStore.clearColumnList(pageTag);
        if (itemList.size() < 30) { // 最多缓存30条
            CfhCacheStore.saveColumnList(pageTag, itemList);
        } else {
            CfhCacheStore.saveColumnList(pageTag, itemList.subList(0, 30));
        }
    }

    private OnFollowListener followListener = new OnFollowListener() {
        @Override
        public void onFollow(Object item, int position) {
            handleFollow((CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean) item, position);
        }

        private void handleFollow(CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean item, int position) {
            // Logged-out users get the login dialog and no request is sent.
            if (!BaseActivity.isLogin()) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    BaseActivity.openLoginDialog(activity);
                }
                return;
            }

            // Remembers the state before the toggle and the row index; followCallback flips the
            // state once the server confirms.
            followState = item.isFollow;
            followPosition = position;

            // Sends the current isFollow with the author uid, letting the request decide between
            // follow and unfollow.
            followRequest.setParams(item.uid, item.isFollow);
            followRequest.request();

        }
    };

    RequestCallback<SimpleResponse> followCallback = new RequestCallback<SimpleResponse>() {

        @Override
        public void onSuccess(SimpleResponse result) {
            handleFollowResponse(result);
        }

        private void handleFollowResponse(SimpleResponse result) {
            // Only rc == 1 counts as success and updates the row. The server's message is shown in
            // either case.
            if (result.rc == 1) {
                Tracking.newEvent("cfh.zlwz.guanzhu", (View) null).send();
                followState = !followState;
                refreshFollowState();
            }
            EMToast.fastShow(result.me);
        }

        @Override
        public void onError(int code, String message) {
            EMToast.show(message);
        }
    };

    /**
     * Writes the new follow state into the remembered row of dataList and redraws just that row.
     * It then updates the itemList entry at the same index, which is what gets cached.
     */
    private void refreshFollowState() {
        Object object = dataList.get(followPosition);
        if (object instanceof CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean) {
            CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean item = (CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean) object;
            item.isFollow = followState;
            adapter.setData(dataList);
            adapter.notifyItemChanged(followPosition);
        }
        CFHColumnBean.CFHColumnDataBean.CFHColumnItemsBean bean = itemList.get(followPosition);
        if (bean != null) {
            bean.isFollow = followState;
        }
    }

    /**
     * Each column name listed below sends its own tab event; an empty or unlisted name sends
     * nothing.
     */
    private void trackTabClick() {
        if (TextUtils.isEmpty(columnName)) {
            return;
        }
        switch (columnName) {
            case "热文":
                Tracking.newEvent("cfh.zlwz.rewen.btn", (View) null).send();
                break;
            case "财经":
                Tracking.newEvent("cfh.zlwz.caijing.btn", (View) null).send();
                break;
            case "沪深":
                Tracking.newEvent("cfh.zlwz.hushen.btn", (View) null).send();
                break;
            case "基金":
                Tracking.newEvent("cfh.zlwz.jijin.btn", (View) null).send();
                break;
            case "期货":
                Tracking.newEvent("cfh.zlwz.qihuo.btn", (View) null).send();
                break;
            case "港美":
                Tracking.newEvent("cfh.zlwz.gangmei.btn", (View) null).send();
                break;
            case "债券":
                Tracking.newEvent("cfh.zlwz.zhaiquan.btn", (View) null).send();
                break;
            case "保险":
                Tracking.newEvent("cfh.zlwz.baoxian.btn", (View) null).send();
                break;
            case "理财":
                Tracking.newEvent("cfh.zlwz.licai.btn", (View) null).send();
                break;
            case "房产":
                Tracking.newEvent("cfh.zlwz.fangchan.btn", (View) null).send();
                break;
            case "外汇":
                Tracking.newEvent("cfh.zlwz.waihui.btn", (View) null).send();
                break;
            case "私募":
                Tracking.newEvent("cfh.zlwz.simu.btn", (View) null).send();
                break;
            case "其他":
                Tracking.newEvent("cfh.zlwz.qita.btn", (View) null).send();
                break;
        }
    }

}
