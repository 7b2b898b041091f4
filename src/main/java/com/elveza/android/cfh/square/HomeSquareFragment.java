/*
 * A feed screen that shows posts in a RecyclerView inside a pull-to-refresh layout. It first fills
 * the list from a cache, then asks for a fresh page. Each non-empty page from the feed loader
 * starts a batch reply request. The reply callback attaches comments to that page and then either
 * appends it (load more) or puts it at the top (refresh). The fragment keeps shared state: the raw
 * posts in squareList, the adapter rows in items, the paging cursor in condition, and the flags
 * refreshing, loadingMore, loadMorePending and noMoreData, which decide how each response is
 * merged.
 */
package com.elveza.android.cfh.square;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.OnRefreshClickListener;
import com.elveza.android.cfh.adapter.listener.PushBlackListListener;
import com.elveza.android.cfh.adapter.listener.RealNameAuthListener;
import com.elveza.android.cfh.square2.GubaReplyLoader;
import com.elveza.android.cfh.square2.HomeSquareLoader;
import com.elveza.android.cfh.square.adapter.SquareItemAdapter;
import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.cfh.util.PostTranslator;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.handler.ActionEventCallBack;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.home.ChildPtrHost;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.lib.content.callback.CacheLoadCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.ui.PtrStatusController;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.launcher.spi.Refreshable;
import com.elveza.service.guba.bean.BatchPostRelyList;
import com.elveza.service.guba.bean.BatchPostReplyInfo;
import com.elveza.service.square.bean.HomeSquareBean;
import com.elveza.service.square.bean.HotTopicBean;
import com.elveza.service.square.cache.HomeSquareCache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 热门页面
 */
public class HomeSquareFragment extends ContentBaseFragment implements ChildPtrHost {
    private View rootView;
    private EMPtrLayout refreshLayout;
    private TextView tipView;
    private LoadingView loadingView;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SquareItemAdapter adapter;
    /**
     * Rows for the adapter: translated posts, fixed items placed at their order numbers, and
     * string marker rows such as "loadingMore", "noMore", "reading_here" and "space".
     */
    private List<Object> items = new ArrayList<>();

    private PtrStatusController statusHelper;
    private HomeSquareLoader homeSquareRequest;
    private GubaReplyLoader replyRequest;

    /**
     * Replaced by every cached or fresh response, and sent back as the channel of the next
     * request.
     */
    private String condition = ""; //用于分页
    /**
     * True when the cached response had no cursor. It stops the "reading_here" marker on the next
     * refresh merge, which then sets it back to false.
     */
    private boolean noCondition;

    /**
     * Raw posts in display order, which the rows in items are built from. A refresh puts new posts
     * in front, load more puts them at the end, and the whole list is saved to HomeSquareCache
     * after each reply round.
     */
    private List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> squareList = new ArrayList<>();
    private List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> pendingList = new ArrayList<>(); //新加载、待回填评论的贴子列表
    /**
     * Pinned entries with a 1-based orderNumber. They are inserted into items again each time the
     * rows are rebuilt.
     */
    private List<HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList> fixedList = new ArrayList<>();
    /**
     * Comma-joined post ids sent to the reply loader, then split again in replyCallback to match
     * replies to posts.
     */
    private String itemIds;

    /**
     * Set while a first load or pull-down refresh is running; refresh() returns early while it is
     * set. It stays true until the reply round or an error ends.
     */
    private boolean refreshing;
    /**
     * Set when a request made outside a refresh returns no items. It blocks scroll paging until
     * refresh() clears it.
     */
    private boolean noMoreData;
    /**
     * Set by requestData. It blocks further scroll-triggered requests until a callback clears it.
     */
    private boolean loadingMore;
    /**
     * Set when a non-empty page arrives outside a refresh, so that replyCallback appends the page
     * instead of putting it at the top.
     */
    private boolean loadMorePending;

    /**
     * Size of the last page received. It is used for the "updated N" hint.
     */
    private int newItemCount;
    /**
     * Returned by getLastRefreshedTime. It is stamped when a refresh starts and when a feed
     * request fails.
     */
    private long lastRefreshTime;

    /**
     * 先加载缓存数据
     */
    private CacheLoadCallback<HomeSquareBean> cacheCallback = new CacheLoadCallback<HomeSquareBean>() {

        @Override
        public void onCacheLoadSuccess(HomeSquareBean bean) {
            handleCacheBean(bean);
        }

        // Seeds squareList, items and fixedList from the cache. If no rows result, it sets
        // refreshing and requests at once, so the first response is merged as a refresh. Otherwise
        // the cached rows stay on screen and a pull-to-refresh is started, whose handler calls
        // refresh().
        void handleCacheBean(HomeSquareBean bean) {
            condition = bean.data.condition;
            noCondition = TextUtils.isEmpty(condition);
            if (!CollectionUtils.isEmpty(bean.data.items)) {
                squareList.addAll(bean.data.items);
                items.addAll(PostTranslator.squareToItemDataList(squareList));
            }
            if (!CollectionUtils.isEmpty(bean.data.fixedItems)) {
                fixedList.addAll(bean.data.fixedItems);
                // Fixed items are placed only when there are posts; on an empty list
                // applyFixedItems would skip every position above zero anyway.
                if (!CollectionUtils.isEmpty(items)) {
                    applyFixedItems();
                }
            }
            if (items.isEmpty()) {
                refreshing = true;
                requestData();
            } else {
                loadingView.hide();
                // Deferred to a later turn of the UI message queue rather than run inside the
                // cache callback.
                uiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                });
            }
        }
    };

    /**
     * 有：首次进入 ----- 下拉刷新 ----- 上拉加载更多
     */
    private RequestCallback<HomeSquareBean> dataCallback = new RequestCallback<HomeSquareBean>() {

        @Override
        public void onSuccess(HomeSquareBean bean) {
            handleDataBean(bean);
        }

        // Handles first load, refresh and load more alike. An empty page finishes the request
        // here. A non-empty page starts the reply batch request, and the work finishes in
        // replyCallback.
        void handleDataBean(HomeSquareBean bean) {
            condition = bean.data.condition;
            // When the response sets this flag, fixedList is replaced as a whole rather than kept.
            if (bean.data.isReplaceFixedOldData) {
                fixedList.clear();
                fixedList.addAll(bean.data.fixedItems);
            }
            // A non-empty updateList replaces the stored posts; an empty refresh below rebuilds
            // the rows from it.
            if (!CollectionUtils.isEmpty(bean.data.updateList)) {
                squareList.clear();
                squareList.addAll(bean.data.updateList);
            }
            List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> items = bean.data.items;
            if (items == null || items.isEmpty()) {
                newItemCount = 0;
            } else {
                newItemCount = items.size();
            }

            if (items == null || items.isEmpty()) {
                loadingMore = false;
                loadMorePending = false;
                refreshLayout.refreshComplete();
                statusHelper.setStatus(IHomeParentFragment.Status.LOADED);
                // Empty refresh: rows are rebuilt from squareList with fixed items, and
                // newItemCount 0 gives the "没有更多消息,等会再刷新吧" hint.
                if (refreshing) {
                    if (!HomeSquareFragment.this.items.isEmpty() && !squareList.isEmpty()) {
                        HomeSquareFragment.this.items.clear();
                        HomeSquareFragment.this.items.addAll(PostTranslator.squareToItemDataList(squareList));
                        applyFixedItems();
                        showTipAndHide(buildNewItemsHint(newItemCount));
                    } else if (HomeSquareFragment.this.items.isEmpty()) {
                        List<Object> homeSquareAdapterBeans = new ArrayList<>();
                        String space = "space";
                        homeSquareAdapterBeans.add(space);
                        loadingView.hint("暂无数据");
                        adapter.setData(homeSquareAdapterBeans);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    noMoreData = true;
                    if (!HomeSquareFragment.this.items.isEmpty()) {
                        int lastPos = HomeSquareFragment.this.items.size() - 1;
                        if ("loadingMore".equals(HomeSquareFragment.this.items.get(lastPos))) {
                            HomeSquareFragment.this.items.remove(HomeSquareFragment.this.items.size() - 1);
                        }
                        String noMore = "noMore";
                        HomeSquareFragment.this.items.add(noMore);
                        adapter.setData(HomeSquareFragment.this.items);
                        if (HomeSquareFragment.this.items.size() > 0) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        List<Object> homeSquareAdapterBeans = new ArrayList<>();
                        String space = "space";
                        homeSquareAdapterBeans.add(space);
                        loadingView.hint("暂无数据");
                        adapter.setData(homeSquareAdapterBeans);
                    }
                }
                if (refreshing) {
                    refreshing = false;
                }
            } else {
                // Non-empty page: the ids go to the reply loader. refreshing is not cleared here,
                // so refresh() stays blocked until the reply callback ends. The page is kept in
                // pendingList for that callback.
                itemIds = PostTranslator.buildSquareIdList(items);
                replyRequest.setPostId(itemIds);
                replyRequest.request();
                if (!refreshing) {
                    loadMorePending = true;
                }
                pendingList = items;
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            refreshing = false;
            loadingMore = false;
            loadMorePending = false;
            lastRefreshTime = System.currentTimeMillis();
            refreshLayout.refreshComplete();
            statusHelper.setStatus(IHomeParentFragment.Status.FAILED);
            String tip;
            if (NetworkUtil.isNetworkAvailable()) {
                tip = "数据加载失败";
            } else {
                tip = "网络丢失了,请检查网络设置";
            }
            showTipAndHide(tip);
            if (items.isEmpty()) {
                loadingView.hint(tip);
            }
        }
    };

    /**
     * 回填评论数据，之后如果adapter没有设置，那么设置，否则notify
     */
    private RequestCallback<BatchPostReplyInfo> replyCallback = new RequestCallback<BatchPostReplyInfo>() {

        @Override
        public void onSuccess(BatchPostReplyInfo bean) {
            handleReplyInfo(bean);
        }

        // Attaches replies to the pending page, then merges that page into squareList and items.
        // If loadMorePending is set it appends; otherwise it puts the page at the top.
        void handleReplyInfo(BatchPostReplyInfo bean) {
            loadingView.hide();

            //将回复信息对应贴子填进去
            if (bean.rc == 1) {
                String[] idArray = itemIds.split(",");
                LinkedHashMap<String, BatchPostRelyList> map = bean.re;
                BatchPostRelyList comment;
                for (String realId : idArray) {
                    comment = map.get(realId);
                    if (comment != null && realId.length() > 2) {
                        // 去掉 "0|"~"3|" 两位前缀，其余情况去掉三位前缀
                        String postId;
                        if (!realId.startsWith("0|") && !realId.startsWith("1|") && !realId.startsWith("2|") && !realId.startsWith("3|")) {
                            postId = realId.substring(3);
                        } else {
                            postId = realId.substring(2);
                        }
                        PostTranslator.attachCommentToSquare(postId, comment, pendingList);
                    }
                }
            }

            // Cleared only here, not in dataCallback, so scroll paging stays blocked until the
            // comments arrive.
            loadingMore = false;
            List<Object> list = PostTranslator.squareToItemDataList(pendingList);
            // Append path. For example, 20 rows ending in "loadingMore" (oldCount 20) and a 5-post
            // page: the marker is removed (19), 5 rows are added (24) and the marker is added
            // again (25). insertCount is 5, and the range starts at 25-1-5 = 19.
            if (loadMorePending) {
                loadMorePending = false;
                int oldCount = items.size();
                if (!items.isEmpty()) {
                    String loadMoreMark = "loadingMore";
                    if (loadMoreMark.equals(items.get(items.size() - 1))) {
                        items.remove(items.size() - 1);
                    }
                }
                squareList.addAll(pendingList);
                items.addAll(list);
                String loadMoreMark = "loadingMore";
                items.add(loadMoreMark);
                adapter.setData(items);
                int insertCount = items.size() - oldCount;
                if (items.size() > 0) {
                    adapter.notifyItemRangeInserted(items.size() - 1 - list.size(), insertCount);
                }
            } else {
                squareList.addAll(0, pendingList);
                items.clear();
                items.addAll(PostTranslator.squareToItemDataList(squareList));
                int pos = pendingList.size();
                if (!CollectionUtils.isEmpty(fixedList)) {
                    Object item;
                    int fixedPos;
                    for (HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList topTwo : fixedList) {
                        item = topTwo.itemData;
                        fixedPos = topTwo.orderNumber - 1;
                        // A fixed item whose index falls inside the new posts pushes the marker
                        // one row down.
                        if (fixedPos < pendingList.size()) {
                            pos++;
                        }
                        if (fixedPos >= items.size()) {
                            continue;
                        }
                        if (item == null) {
                            continue;
                        }
                        if (item instanceof HotTopicBean) {// 热门话题
                            if (!CollectionUtils.isEmpty(((HotTopicBean) item).dataList)) {
                                items.add(fixedPos, item);
                            } else {
                                // An empty hot topic is not inserted, so pos is moved back one.
                                pos--;
                            }
                        } else {
                            items.add(fixedPos, item);
                        }
                    }
                }

                // Skipped once after a cache without a cursor; after the reset, later refreshes
                // add the marker.
                if (!noCondition) {
                    String loadMoreMark = "reading_here";
                    items.add(pos, loadMoreMark);
                }
                noCondition = false;

                adapter.setData(items);
                adapter.notifyDataSetChanged();
                statusHelper.setStatus(IHomeParentFragment.Status.LOADED);
                refreshLayout.refreshComplete();
                refreshing = false;
                // Posted so the scroll runs after the adapter has taken in the new rows.
                if (recyclerView != null) {
                    uiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollToPosition(0);
                        }
                    });
                }
                showTipAndHide(buildNewItemsHint(newItemCount));
            }
            // Runs after both paths, including when rc is not 1 and no comments were attached.
            HomeSquareCache.saveSquareList(squareList);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            EMToast.show(errorMessage);

            loadingView.hide();
            loadingMore = false;
            refreshLayout.refreshComplete();

            String tip;
            if (NetworkUtil.isNetworkAvailable()) {
                tip = "数据加载失败";
            } else {
                tip = "网络丢失了,请检查网络设置";
            }
            showTipAndHide(tip);
            if (loadMorePending) {
                loadMorePending = false;
            } else {
                statusHelper.setStatus(IHomeParentFragment.Status.FAILED);
                refreshing = false;
                if (items.isEmpty()) {
                    loadingView.hint("暂无数据");
                }
                // Attaches the adapter if there is none yet; otherwise it rebinds the rows.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Paging starts when the last visible row is within five of the end while scrolling
            // down. For example, with 30 rows a last visible index of 25 qualifies. loadingMore
            // and noMoreData stop repeated requests.
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            if (lastVisible >= layoutManager.getItemCount() - 5 && dy > 0 && !noMoreData && !loadingMore) {
                requestData();
            }
        }
    };

    private PushBlackListListener shieldListener = new PushBlackListListener() {
        @Override
        public void onPushBlackListResult(int position, String title, String content) {
            // The row is removed by adapter position. findSquareIndex then matches it by reference
            // against each post's itemData, so rows not taken from squareList give -1.
            Object row = items.remove(position);
            int squareIndex = findSquareIndex(row);
            ToastUtil.showInCenter(getActivity(), "屏蔽成功！");
            // Stores the blocked post under the title and content key, unless an entry already
            // exists.
            if (squareIndex >= 0 && HomeSquareCache.loadSquareItem(title, content) == null) {
                HomeSquareCache.saveSquareItem(title, content, squareList.get(squareIndex));
            }
            // Removes the post with the same extracted id from the persisted list, then clears the
            // persisted list and writes it back.
            List<HomeSquareBean.HomeSquareDataBean.HomeSquareList> savedList = HomeSquareCache.loadSquareList();
            if (squareIndex >= 0 && !CollectionUtils.isEmpty(savedList)) {
                String id = CfhViewUtils.extractItemId(squareList.get(squareIndex).itemData);
                boolean match = false;
                int i = 0;
                for (HomeSquareBean.HomeSquareDataBean.HomeSquareList item : savedList) {
                    if (CfhViewUtils.extractItemId(item.itemData).equals(id)) {
                        match = true;
                        break;
                    }
                    i++;
                }
                if (match && i < savedList.size()) {
                    savedList.remove(i);
                    HomeSquareCache.clearSquareList();
                    HomeSquareCache.saveSquareList(savedList);
                }
            }
            if (squareIndex >= 0) {
                squareList.remove(squareIndex);
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * When not logged in, it opens the login route and returns false. Otherwise it returns the
     * negation of BindPhoneHelper.startRealNameFlow's result.
     */
    private RealNameAuthListener loginListener = new RealNameAuthListener() {

        @Override
        public boolean checkRealNameAuth() {
            if (!BaseActivity.isLogin()) {
                Router.newBuilder("account", "login").navigate(AppContextHolder.getContext());
                return false;
            } else {
                return !(BindPhoneHelper.startRealNameFlow(getActivity(), GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(), dealListener));
            }
        }
    };

    /**
     * Empty handler passed to the real-name flow.
     */
    private BindPhoneHelper.SelfEventListener dealListener = new BindPhoneHelper.SelfEventListener() {

        @Override
        public void dealSelfEvent() {

        }
    };

    /**
     * Loaders are created and registered here, before the view exists, so they are ready when
     * initViews starts the cache load.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeSquareRequest = new HomeSquareLoader(dataCallback);
        getReqModelManager().register(homeSquareRequest);
        replyRequest = new GubaReplyLoader(replyCallback);
        getReqModelManager().register(replyRequest);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The hierarchy is inflated once and reused. A View can have only one parent, so it is
        // detached from any old parent before it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_content_home_square, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Rebinds the rows on resume.
     */
    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        statusHelper.onResume();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        tipView = ((TextView) rootView.findViewById(R.id.message_tip));
        int color = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_3);// skin color
        // Round-rect background with a stroke in the skin color; reSkin applies it again on theme
        // change.
        tipView.setBackgroundDrawable(DrawableUtils.createRoundRectWithStroke(30, color, 0, color));

        loadingView = (LoadingView) rootView.findViewById(R.id.v_loading);

        // The spinner stays up until a cache or reply callback hides it. A tap on the hint retries
        // through requestData without setting refreshing, so a non-empty response takes the append
        // path.
        loadingView.load();
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
                requestData();
            }
        });

        refreshLayout = (EMPtrLayout) rootView.findViewById(R.id.ptr_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // A pull-down calls refresh(), and autoRefresh() calls elsewhere reach it through this
        // handler.
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        statusHelper = new PtrStatusController(this);
        statusHelper.bind(refreshLayout, recyclerView);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        // Adds a 10dp top gap to every row except the first.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    return;
                }
                outRect.top = ScreenUtils.dpToPx(10F);
            }
        });
        // Rows reach the listeners, the activity and this fragment through the adapter's context
        // map, using the ListenerKeys entries.
        adapter = new SquareItemAdapter();
        adapter.getContextMap().put(ListenerKeys.realNameAuthKey, loginListener);
        adapter.getContextMap().put(ListenerKeys.activityKey, getActivity());
        adapter.getContextMap().put(ListenerKeys.fragmentKey, this);
        adapter.getContextMap().put(ListenerKeys.pushBlackListKey, shieldListener);
        adapter.getContextMap().put(ListenerKeys.actionEventCallbackKey, new ActionEventCallBack() {
            @Override
            public void click(View v, Object data) {
                Tracking.newEvent("homepage.hot.guanzhu", (View) null).track();
            }
        });
        adapter.getContextMap().put(ListenerKeys.refreshClickKey, new OnRefreshClickListener() {
            @Override
            public void onRefreshClicked() {
                // Refreshes through the Refreshable service and then starts this list's own
                // pull-to-refresh.
                ModuleRouter.getService(Refreshable.class).refresh();//刷新tab和当前页
                refreshLayout.autoRefresh();
            }
        });
        // The adapter is attached with items before the cache load, so the cached rows fill the
        // list it already shows.
        recyclerView.setAdapter(adapter);
        adapter.setData(items);

        final HomeSquareCacheLoader cacheLoader = new HomeSquareCacheLoader(cacheCallback);
        cacheLoader.loadCache();
    }

    /**
     * Compares by reference against each post's itemData and returns -1 when nothing matches.
     */
    private int findSquareIndex(Object row) {
        for (int i = 0; i < squareList.size(); i++) {
            if (squareList.get(i).itemData == row) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inserts each fixed item at orderNumber-1, in list order. It skips positions past the current
     * end, null items, and hot topics with an empty dataList. Each insert shifts the later rows:
     * with 10 rows and orderNumbers 1 and 4, the items go to index 0 and then index 3, and
     * orderNumber 12 is skipped.
     */
    private void applyFixedItems() {
        if (!CollectionUtils.isEmpty(fixedList)) {
            Object item;
            for (HomeSquareBean.HomeSquareDataBean.HomeSquareFixedList topTwo : fixedList) {
                item = topTwo.itemData;
                if (topTwo.orderNumber - 1 >= items.size()) {
                    continue;
                }
                if (item == null) {
                    continue;
                }
                if (item instanceof HotTopicBean) {// 热门话题
                    if (!CollectionUtils.isEmpty(((HotTopicBean) item).dataList)) {
                        items.add(topTwo.orderNumber - 1, item);
                    }
                } else {
                    items.add(topTwo.orderNumber - 1, item);
                }
            }
        }
    }

    /**
     * 请求列表数据，上拉下拉都调用
     */
    private void requestData() {
        // One request path serves first load, refresh and paging. Only the refreshing flag decides
        // how the response is merged, and the current cursor is always sent.
        loadingMore = true;
        homeSquareRequest.setChannel(condition);
        homeSquareRequest.request();
    }

    /**
     * Ignored while a refresh is running. It scrolls to the top, clears the paging flags, stamps
     * the time and requests again with the current condition.
     */
    public void refresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (recyclerView != null) {
            uiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(0);
                }
            });
        }
        loadMorePending = false;
        noMoreData = false;
        lastRefreshTime = System.currentTimeMillis();
        requestData();
    }

    /**
     * When a child asks to refresh, the status becomes SUB_REFRESHING and the header animation
     * runs; otherwise the list reloads directly.
     */
    @Override
    public void onChildRefresh(boolean isRefreshing) {
        if (isRefreshing) {// 子Fragment请求下拉刷新
            statusHelper.setStatus(IHomeParentFragment.Status.SUB_REFRESHING);
            refreshLayout.autoRefresh();
        } else {
            refresh();
        }
    }

    @Override
    public void setChildPtrStatus(boolean canPtr, boolean canLoadMore) {
        statusHelper.setChildPtrStatus(refreshLayout, canPtr, canLoadMore);
    }

    @Override
    public long getLastRefreshedTime() {
        return lastRefreshTime;
    }

    @Override
    public boolean isChildPtrReset() {
        return refreshLayout.isHeaderReset();
    }

    /**
     * Shows a tip only when none is visible, so a tip that arrives during another is dropped. The
     * hide animation starts 1500ms later.
     */
    public void showTipAndHide(String tip) {
        if (tipView.getVisibility() == View.GONE) {
            showTip(tip);
            uiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideTipView();
                }
            }, 1500);
        }
    }

    /**
     * Over 300ms it fades alpha from 1 to 0 and slides translationY from 30dp back to 0, then sets
     * the view to GONE. At fraction 0.5, alpha is 0.5 and translation is 15dp.
     */
    private void hideTipView() {
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
        final int offset = ScreenUtils.dpToPx(30F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                tipView.setAlpha(1F - fraction);
                tipView.setTranslationY(offset - fraction * offset);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tipView.setVisibility(View.GONE);
            }
        });
        animator.setDuration(300L);
        animator.start();
    }

    /**
     * 显示刷新消息提示
     */
    private void showTip(String msg) {
        tipView.setText(msg);
        tipView.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
        final int offset = ScreenUtils.dpToPx(30F);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                tipView.setAlpha(fraction);
                tipView.setTranslationY(offset * fraction);
            }
        });
        animator.setDuration(300L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * 0 gives the "no more" text and counts of 99 or more show "99+". For example, 5 gives
     * "已更新5条消息" and 120 gives "已更新99+条消息".
     */
    private String buildNewItemsHint(int count) {

        if (count == 0) {
            return "没有更多消息,等会再刷新吧";
        }
        String countString = String.valueOf(count);
        if (count >= 99) {
            countString = "99+";
        }
        return String.format("已更新%s条消息", countString);
    }

    /**
     * Tracking is wrapped so that any Throwable is only logged and never breaks view creation.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            Tracking.trackFragmentName(this, "tab.homepage.hot");
        } catch (Throwable e) {
            Logger3.log("HomeSquareFragment", "trackTab:throwable:" + e.getMessage());
        }
    }

    @Override
    public void onPermissionChanged() {

    }

    /**
     * Recolors the tip background for the new theme.
     */
    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        int color = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_3);// skin color
        tipView.setBackgroundDrawable(DrawableUtils.createRoundRectWithStroke(30, color, 0, color));
    }
}
