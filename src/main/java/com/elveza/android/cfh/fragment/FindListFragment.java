/*
 * Shows a pull-to-refresh list of items fetched page by page with a keyword condition, and lets a
 * logged-in user follow an item's author. A first load or reload goes through requestPage, and
 * listCallback merges each page into displayItems along with string marker rows ("loadingMore",
 * "hasNoMore", "space"). The condition string returned with each response is sent back as the
 * keyword for the next page, which the scroll listener requests near the bottom. The flags
 * isRefreshing, isRequesting and isFirstLoadDone decide whether a response replaces or appends
 * data. If the first request fails, a list cached in onDestroy (at most 30 beans) is shown
 * instead.
 */
package com.elveza.android.cfh.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.adapter.CfhItemAdapter;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.cfh.request.CfhKeywordRequest;
import com.elveza.android.cfh.request.GubaFollowRequest;
import com.elveza.android.cfh.util.PostTranslator;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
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
import com.elveza.service.cfh.bean.CFHBean;
import com.elveza.service.cfh.bean.CFHItemDataBean;
import com.elveza.service.cfh.cache.CfhCacheStore;
import com.elveza.service.guba.bean.SimpleResponse;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

public class FindListFragment extends ContentBaseFragment implements RefreshChild {

    /**
     * The flag goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment; onCreate reads it back.
     */
    public static FindListFragment newInstance(boolean fromZXFlag) {
        FindListFragment listFragment = new FindListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromZXFlag", fromZXFlag);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    /**
     * Inflated once and reused, so scrolled data and views survive when the view is recreated.
     */
    private View rootView;
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    private EMPtrLayout refreshLayout;
    private TopToast tipView;
    private RefreshParent refreshParent;

    private LinearLayoutManager layoutManager;
    private CfhItemAdapter listAdapter;
    private boolean isRefreshing;
    private boolean isRequesting;
    private boolean isFirstLoadDone;
    private boolean fromZXFlag;

    /**
     * Set when a response carries no items; it stops scroll paging until a later response has
     * items again.
     */
    private boolean hasNoMore;// 数据底部

    /**
     * Cursor taken from the last response and sent as the keyword for the next page; an empty
     * string requests the first page again.
     */
    private String listCondition = "";

    private CfhKeywordRequest listRequest;
    private GubaFollowRequest followRequest;
    /**
     * Counted up on each page-down and sent with the tracking events; reload resets it to 0.
     */
    private int pageIndex;

    /**
     * Holds translated item objects plus string marker rows, so adapter positions index straight
     * into this list.
     */
    private List<Object> displayItems = new ArrayList<>();
    /**
     * Raw beans in display order, with no markers; onDestroy caches them.
     */
    private List<CFHBean.CFHItemBean.CFHItemsBean> loadedBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取从外部传进来的参数
        Bundle bundle = getArguments();
        // Without arguments fromZXFlag stays false.
        if (bundle != null) {
            fromZXFlag = bundle.getBoolean("fromZXFlag");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cfh_list, container, false);
            initViews(rootView);
        }
        // A view can have only one parent, so the reused rootView is detached from its old
        // container before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // listAdapter is null until initViews has run.
        if (listAdapter != null) {
            // An empty adapter means nothing is loaded yet; isRefreshing makes the response clear
            // both lists rather than append to them.
            if (listAdapter.isEmpty()) {
                loadingView.load();
                requestPage();
                isRefreshing = true;
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    private void initViews(View view) {

        tipView = TopToast.create(view);

        refreshLayout = (EMPtrLayout) view.findViewById(R.id.home_refresh_layout);
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                FindListFragment.this.reload();
                pageIndex = 0;
                // The spinner is dismissed after a fixed 1000 ms, whether or not the response has
                // arrived.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1000);
            }
        });

        loadingView = (LoadingView) view.findViewById(R.id.v_loading);
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                reload();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        listAdapter = new CfhItemAdapter(true, fromZXFlag ? 3 : 1);
        // The adapter reaches the follow listener and the activity through its context map under
        // these keys.
        listAdapter.getContextMap().put(ListenerKeys.itemClickKey, itemClickListener);
        listAdapter.getContextMap().put(ListenerKeys.activityKey, getActivity());
        recyclerView.setAdapter(listAdapter);

        recyclerView.addOnScrollListener(scrollListener);

        listRequest = new CfhKeywordRequest(listCallback);
        followRequest = new GubaFollowRequest(followCallback);
        getReqModelManager().add(listRequest);
        getReqModelManager().add(followRequest);
    }

    /**
     * isRequesting is set before the request so the scroll listener cannot start a second page
     * while one is in flight.
     */
    private void requestPage() {
        isRequesting = true;
        listRequest.setKeyword(listCondition);
        listRequest.request();
    }

    RequestCallback<CFHBean> listCallback = new RequestCallback<CFHBean>() {


        @Override
        public void onSuccess(CFHBean result) {

            loadingView.hide();
            // The cursor is updated even when the page has no items.
            listCondition = result.data.condition;
            isRequesting = false;

            List<CFHBean.CFHItemBean.CFHItemsBean> beans = result.data.items;
            if (beans != null && !beans.isEmpty()) {

                List<Object> newData = PostTranslator.toItemDataList(beans);
                // A refresh drops old rows and beans before the new page is added.
                if (isRefreshing) {
                    displayItems.clear();
                    loadedBeans.clear();
                }

                // The trailing footer is removed before appending, so exactly one "loadingMore"
                // stays at the end.
                if (!displayItems.isEmpty() && ("loadingMore").equals(displayItems.get(displayItems.size() - 1))) {
                    displayItems.remove(displayItems.size() - 1);
                }
                loadedBeans.addAll(beans);
                displayItems.addAll(newData);
                displayItems.add("loadingMore");
                hasNoMore = false;
            } else {
                hasNoMore = true;
            }

            if (displayItems != null && !displayItems.isEmpty()) {
                // An empty page turns the footer into a single "hasNoMore"; the second check keeps
                // repeated empty pages from adding more of them.
                if (hasNoMore) {
                    if ("loadingMore".equals(displayItems.get(displayItems.size() - 1))) {
                        displayItems.remove(displayItems.size() - 1);
                    }
                    if (!"hasNoMore".equals(displayItems.get(displayItems.size() - 1))) {
                        displayItems.add("hasNoMore");
                    }
                }
                listAdapter.setData(displayItems);
            } else {
                List<Object> objectList = new ArrayList<>();
                objectList.add("space");
                listAdapter.setData(objectList);
            }

            // The end of a refresh is reported to the parent as a success, and the whole list is
            // redrawn.
            if (isRefreshing) {
                isRefreshing = false;
                if (refreshParent != null) {
                    refreshParent.onRefreshCompleted(FindListFragment.this, true);
                }
                listAdapter.notifyDataSetChanged();
            }

            // The first success only sets the flag. Later ones notify the insertion of the new beans
            // before the footer, e.g. 20 new beans with displayItems now at 42 gives start 21, count 20.
            if (!isFirstLoadDone) {
                isFirstLoadDone = true;
            } else {
                // An empty page leaves size at 0, e.g. displayItems at 42 gives start 41 and count
                // 0, so nothing is announced as inserted.
                int size = 0;
                if (beans != null && !beans.isEmpty()) {
                    size = beans.size();
                }
                listAdapter.notifyItemRangeInserted(displayItems.size() - 1 - size, size);
            }

        }

        @Override
        public void onError(int code, String msg) {
            isRequesting = false;
            if (isRefreshing) {
                isRefreshing = false;
                if (refreshParent != null) {
                    refreshParent.onRefreshCompleted(FindListFragment.this, false);
                }
                // The message depends on whether the device still has a connection.
                String msgText = NetworkUtil.isConnectedWithAppContext() ? "数据加载失败" : "网络丢失了,请检查网络设置";
                if (tipView != null) {
                    tipView.showMessage(msgText);
                }
                if (isFirstLoadDone && loadingView.isLoading()) {
                    loadingView.hint("网络不给力，请重新加载");
                }
            }


            // Only the first failure falls back to the cache. The cached rows get no footer, and
            // setting the flag sends later successes down the range-insert path.
            if (!isFirstLoadDone) {
                isFirstLoadDone = true;
                // 缓存数据
                List<CFHBean.CFHItemBean.CFHItemsBean> cache = CfhCacheStore.getHomeList();
                if (cache != null && !cache.isEmpty()) {
                    List<Object> HomeData = PostTranslator.toItemDataList(cache);
                    loadingView.hide();
                    loadedBeans.addAll(cache);
                    displayItems.addAll(HomeData);
                    listAdapter.setData(displayItems);
                    listAdapter.notifyDataSetChanged();
                } else {
                    loadingView.hint("网络不给力，请重新加载");
                }
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView rv, int state) {
            super.onScrollStateChanged(rv, state);
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            int lastDisplayPosition = layoutManager.findLastVisibleItemPosition();
            int totalCount = layoutManager.getItemCount();
            // Fires when the last visible row is within 5 of the end while scrolling down, e.g. 42
            // items and last visible 37 gives 37 >= 37. No request may be in flight and the end
            // must not yet be reached.
            if (lastDisplayPosition >= totalCount - 5
                    && dy > 0
                    && !isRequesting
                    && !hasNoMore) {
                pageIndex++;
                // 事件
                Tracking.newEvent("cfh.faxian.list.pagedown", rv).put("infoCode", String.valueOf(pageIndex)).send();
                Tracking.newEvent("cfh.zixun.list.pagedown", rv).put("infoCode", String.valueOf(pageIndex)).send();
                requestPage();
            }
        }
    };

    private int clickedPosition;
    private OnFollowListener itemClickListener = new OnFollowListener<CFHItemDataBean>() {
        @Override
        public void onFollow(CFHItemDataBean bean, int position) {
            // Logged-out users get the login dialog instead, and no request is sent.
            if (!BaseActivity.isLogin()) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    BaseActivity.openLoginDialog(activity);
                }
                return;
            }
            // 事件
            Tracking.newEvent("cfh.faxian.guanzhu", (View) null).send();
            Tracking.newEvent("cfh.zixun.gaunzhu", (View) null).send();

            // These fields hold only the most recent click; the reply is applied to this position
            // and state.
            followState = bean.isFollow;
            clickedPosition = position;
            followRequest.setParams(bean.uid, bean.isFollow);
            followRequest.request();
        }
    };

    RequestCallback<SimpleResponse> followCallback = new RequestCallback<SimpleResponse>() {

        @Override
        public void onSuccess(SimpleResponse result) {
            // Only rc == 1 flips the stored state and updates the row, but the server message is
            // shown either way.
            if (result.rc == 1) {
                followState = !followState;
                refreshFollowState();
            }
            EMToast.fastShow(result.me);
        }

        @Override
        public void onError(int code, String msg) {
            EMToast.show(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The old cache is cleared first, then at most the first 30 beans are saved, e.g. 45
        // loaded beans store subList(0, 30).
        CfhCacheStore.clearHomeList();
        if (loadedBeans.size() < 30) {
            CfhCacheStore.saveHomeList(loadedBeans);
        } else {
            CfhCacheStore.saveHomeList(loadedBeans.subList(0, 30));
        }
    }

    /**
     * Follow state of the clicked item as sent with the request; followCallback flips it on
     * success.
     */
    private boolean followState;

    /**
     * clickedPosition indexes displayItems, and the instanceof check skips marker strings at that
     * index.
     */
    private void refreshFollowState() {
        Object data = displayItems.get(clickedPosition);
        if (data instanceof CFHItemDataBean) {
            CFHItemDataBean followDataBean = (CFHItemDataBean) data;
            followDataBean.isFollow = followState;
            listAdapter.setData(displayItems);
            listAdapter.notifyItemChanged(clickedPosition);
        }
    }

    @Override
    public void onRefresh() {
        if (!isRefreshing && recyclerView != null) {
            if (!recyclerView.canScrollVertically(-1)) {
                reload();
            } else {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    public void scrollToTop() {
        // recyclerView is set in initViews, so this works only once the view has been created.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {
        // Kept so listCallback can report when a refresh completes, as success or failure.
        this.refreshParent = refreshParent;
    }

    public void reload() {
        // The condition is reset to request the first page, and isRefreshing makes that response
        // replace all current rows.
        isRefreshing = true;
        listCondition = "";
        pageIndex = 0;
        requestPage();
    }

    public void setRefreshEnabled(boolean enabled) {
        // Does nothing before the view exists.
        if (refreshLayout != null) {
            refreshLayout.setRefreshEnabled(enabled);
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // The adapter reloads its own skin resources for the new theme.
        if (listAdapter != null) {
            listAdapter.reloadSkinResources();
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }
}
