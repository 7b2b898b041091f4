/*
 * Shows a feed of opinion posts in a RecyclerView, wrapped by PtlWrapperAdapter for the load-more
 * footer. Pages come from NewsOpinionListModel through listCallback, and newer posts come from a
 * second PostListRequest poll. A refresh starts from onCustomResumed or from the parent through
 * setProgressVisible, which clears the model, reloads and arms a 5-second timeout that closes the
 * pull-to-refresh header. Each callback rewrites the shared items list the adapter displays,
 * chooses between the content, error and no-data views, and reports to an INewsOpinionListParent
 * parent. Polled posts wait in pendingPosts until the fake row's click listener splices them into
 * the list.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.request.PostListRequest;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.translate.impl.PostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.ui.TopToast;
import com.elveza.android.news.adapter.MixedFeedAdapter;
import com.elveza.android.news.adapter.item.OpinionPostAdapter;
import com.elveza.android.news.interfaces.INewsOpinionListParent;
import com.elveza.android.news.interfaces.ProgressListener;
import com.elveza.android.news.model.NewsOpinionListModel;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import skin.lib.SkinTheme;

public class OpinionListFragment extends ContentBaseFragment implements ProgressListener {
    /**
     * Key under which opinionType goes into the adapter's context map, so row adapters can read
     * the list type.
     */
    public final static DataKey<Integer> listTypeKey = DataKey.of("$ListType");

    /**
     * Lets the anonymous callbacks below pass this fragment to the parent's onOpinionStatus.
     */
    private OpinionListFragment self = this;
    // adapter 的显示内容
    private List<Object> items = new ArrayList<>();

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    private static final int REFRESH_DELAY_MILLIS = 5 * 1000;
    private MixedFeedAdapter adapter;
    private PtlWrapperAdapter wrapperAdapter;
    private View rootView;
    private EMPtrLayout ptrLayout;

    // 记录上次进入后台的时间
    private long lastPausedTime = 0;
    private View internetErrorView;
    private View noDataView;
    /**
     * Set in onActivityCreated, so the first resume reloads once without the pull animation.
     */
    private boolean needRefresh;
    private TopToast tipHelper;

    /**
     * Defaults to 1 when no OPINION_TYPE_KEY argument is given. Type 1 enables polling and can
     * make the wrapper parent switch content; only type 2 is exempt from the cached-empty error
     * view.
     */
    private int opinionType = 1;

    // 帖子列表拉取器
    private NewsOpinionListModel postListLoader;
    /**
     * Second request, asked only for type 1 after a refresh or no-data result, when
     * GubaUtils.hasPostIn10mins() holds.
     */
    private PostListRequest pollRequest;
    private Handler handler = new Handler();
    // 弹出掉在列表上方的新帖子
    private List<Object> pendingPosts;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The view is inflated once and reused, so the arguments are read and initViews runs only
        // on the first onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_opinion_post_list, container, false);
            Bundle args = getArguments();
            if (args != null) {
                opinionType = args.getInt("OPINION_TYPE_KEY", 1);
            }
            initViews();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoaders();
        needRefresh = true;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        // Rebinding every row lets the visible items pick up the new theme.
        if(wrapperAdapter != null) wrapperAdapter.notifyDataSetChanged();
    }

    public void initViews() {
        internetErrorView = rootView.findViewById(R.id.internet_error_view);
        noDataView = rootView.findViewById(R.id.no_data_view);
        tipHelper = TopToast.create(rootView);
        adapter = new MixedFeedAdapter();
        adapter.setData(items);
        adapter.getContextMap().put(GubaListener.$Activity, getActivity());
        adapter.getContextMap().put(ListenerKeys.fragmentKey, this);
        adapter.getContextMap().put(listTypeKey, opinionType);
        // Tapping the fake row replaces item 0 with every pending post and clears POST_FAKE_LIST
        // in the context map.
        adapter.getContextMap().put(OpinionPostAdapter.MORE_FAKE_POST, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pendingPosts != null && items != null && items.size() >= 1) {
                    items.remove(0);
                    items.addAll(0, pendingPosts);
                    adapter.getContextMap().put(OpinionPostAdapter.POST_FAKE_LIST, null);
                    // Item 0 is replaced rather than removed, so the list grows by size - 1. With
                    // 3 pending posts, one item goes and three arrive, and 2 rows are reported
                    // inserted from position 1.
                    wrapperAdapter.notifyItemRangeInserted(1, pendingPosts.size() - 1);
                }
            }
        });
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setLoading(false);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 控制如果内容超过一屏的时候不能显示“加载更多”，以及不能加载更多的内容
                if (recyclerView != null && recyclerView.getHeight() > ScreenMetrics.getScreenHeight()) {
                    return;
                }
                loadMore();
                // 重新滚到最底部
                recyclerView.stopScroll();
                // Scrolling to the last adapter position keeps the footer in view while the next
                // page loads.
                int currentLastPosition = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(currentLastPosition - 1);
            }
        });
        initRecyclerView();
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        ptrLayout = (EMPtrLayout) rootView.findViewById(R.id.child_ptr_layout);
        // Pull-to-refresh stays disabled except while setProgressVisible(true) runs a programmatic
        // refresh; every callback disables it again.
        setRefreshEnabled(false);
    }


    /**
     * Every branch hides the progress bar, reports SUCCESS to an INewsOpinionListParent parent,
     * and closes and disables the pull header.
     */
    private ModelCallback listCallback = new ModelCallback() {

        @Override
        public void onNoData(String message) {
            progressBar.setVisibility(View.GONE);
            items.clear();
            wrapperAdapter.setLoading(false);
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof INewsOpinionListParent) {
                ((INewsOpinionListParent) parentFragment).onOpinionStatus(self, INewsOpinionListParent.Status
                        .SUCCESS);
            }
            ptrLayout.refreshComplete(true);
            setRefreshEnabled(false);

            // For type 1, an empty result makes an OpinionListWrapperFragment parent switch to its
            // recommendation page. Other types show the no-data view and a toast.
            if (opinionType == 1) {
                Fragment fragment = getParentFragment();
                if (fragment instanceof OpinionListWrapperFragment) {
                    ((OpinionListWrapperFragment) getParentFragment()).switchContent(false);
                }
            } else {
                showNoDataView();
                tipHelper.showMessage("没有更多消息，等会儿再刷新吧");
            }

            if (opinionType == 1 && GubaUtils.hasPostIn10mins() && pollRequest != null) {
                pollRequest.request();
            }
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean hasMore, boolean hasCache) {
            progressBar.setVisibility(View.GONE);
            wrapperAdapter.setLoading(true);
            // With cached data, an empty model list shows the network error view for every type
            // except 2.
            if (hasCache) {
                if (!(opinionType == 2) && CollectionUtils.isEmpty(postListLoader.getDataList())) {
                    showInternetError();
                } else {
                    showContent();
                }
            } else {
                showContent();
            }
            // A refresh that returns nothing for type 1 hands the screen back to the wrapper's
            // recommendation page and leaves items untouched.
            if (isRefresh && postListLoader.getDataList().size() == 0 && opinionType == 1) {
                Fragment fragment = getParentFragment();
                if (fragment instanceof OpinionListWrapperFragment) {
                    ((OpinionListWrapperFragment) getParentFragment()).switchContent(false);
                }
            } else if (!isRefresh && !hasMore) {
                // Last page: items are replaced with everything the model holds, and the footer
                // shows the end-of-list message.
                items.clear();
                items.addAll(postListLoader.getDataList());
                wrapperAdapter.notifyDataSetChanged();
                wrapperAdapter.showFooterMessage("到底了");
            } else {
                List<Object> loadedItems = postListLoader.getDataList();
                // Counts loaded posts whose ids were not already shown. If items holds ids 1 and 2
                // and the load returns 3, 1 and 2, the count is 1. Only PostArticleVo entries are
                // counted.
                List<Object> items1 = filterDuplicatePosts(items, loadedItems);

                items.clear();
                items.addAll(loadedItems);
                wrapperAdapter.notifyDataSetChanged();

                // 只有在下拉刷新的状况下，才需要提示：已更新xx条新帖子
                if (isRefresh) {
                    // Zero new posts shows the "nothing more" toast; otherwise the toast reports
                    // the count.
                    tipHelper.showMessage(items1.size() == 0 ? "没有更多消息，等会儿再刷新吧" : String.format("已更新" +
                            "%d条消息", items1.size()));
                }
            }
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof INewsOpinionListParent) {
                ((INewsOpinionListParent) parentFragment).onOpinionStatus(self, INewsOpinionListParent.Status
                        .SUCCESS);
            }
            ptrLayout.refreshComplete(true);
            setRefreshEnabled(false);

            if (isRefresh && opinionType == 1 && GubaUtils.hasPostIn10mins() && pollRequest != null) {
                pollRequest.request();
            }
        }

        @Override
        public void onError(int errorCode, String errorDesc, boolean isRefresh) {
            progressBar.setVisibility(View.GONE);
            if (isRefresh) {
                tipHelper.showMessage(NetworkUtil.isConnectedWithAppContext() ? "数据加载失败" : "网络丢失了,请检查网络设置");
                // After a failed refresh, the model's last data is dropped and the cache is
                // loaded, so the list can still fill from stored content.
                postListLoader.setLastData(null);
                // 提前加载缓存内容
                postListLoader.loadCache();
            }
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof INewsOpinionListParent) {
                ((INewsOpinionListParent) parentFragment).onOpinionStatus(self, INewsOpinionListParent.Status
                        .SUCCESS);
            }
            ptrLayout.refreshComplete(true);
            setRefreshEnabled(false);

            // With nothing on screen, the whole list is swapped for the error view; otherwise rows
            // stay and the footer shows the network hint.
            if (items.size() == 0) {
                showInternetError();
                wrapperAdapter.setLoading(false);
            } else {
                wrapperAdapter.showFooterHint("网络丢失了,请检查网络设置");
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Closes the pull header even when no callback arrives within REFRESH_DELAY_MILLIS.
     */
    private Runnable hideRefreshTask = new Runnable() {
        @Override
        public void run() {
            ptrLayout.refreshComplete(true);
        }
    };

    /**
     * Both requests are registered with the request manager here and removed again in onDestroy.
     */
    public void initLoaders() {
        // 新列表加载器
        postListLoader = new NewsOpinionListModel(opinionType, true, listCallback);
        pollRequest = new PostListRequest(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                PostList result = (PostList) data;
                handlePostList(result);
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
            }

            public void handlePostList(PostList Re) {
                PostArticleTranslator listTranslator = new PostArticleTranslator();
                // The translator's result is viewed as List<Object> so it can be mixed into items.
                List<Object> list = (List<Object>) (List<?>) listTranslator.translateList(Re.getRe());

                // Stored only when non-empty, so a later tap on the fake row sees the posts it was
                // built from.
                if (list != null && list.size() > 0) {
                    pendingPosts = list;
                    adapter.getContextMap().put(OpinionPostAdapter.POST_FAKE_LIST, list);

                    // Keeps current items whose ids are not among the polled posts.
                    // Non-PostArticleVo entries are dropped.
                    List<Object> items1 = filterDuplicatePosts(list, items);

                    items.clear();
                    // Only the first polled post goes on screen, ahead of the remaining older
                    // items; the full list waits in pendingPosts for the fake-row tap.
                    items.add(list.get(0));
                    items.addAll(items1);
                    wrapperAdapter.notifyDataSetChanged();
                    showContent();
                }
            }
        });

        this.getReqModelManager().add(postListLoader);
        // The poll asks for page 2.
        pollRequest.setPageIndex(2);
        this.getReqModelManager().add(pollRequest);
    }

    public void reloadData() {
        if (postListLoader != null) {
            postListLoader.request();
        }
    }

    public void showNoDataView() {
        internetErrorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void showInternetError() {
        internetErrorView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    public void showContent() {
        internetErrorView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // 距离上次进入后台超过3小时，或者未曾刷新过数据，则立即更新一遍数据
        if ((System.currentTimeMillis() - lastPausedTime >= 3 * 60 * 60 * 1000) || needRefresh) {
            // The first load runs without the pull animation; a reload after a long pause shows
            // it.
            setProgressVisible(!needRefresh);
            needRefresh = false;
        }
    }

    public void loadMore() {
        if (postListLoader != null) {
            postListLoader.requestMore();
        }
    }

    private void setRefreshEnabled(boolean enabled) {
        ptrLayout.setEnabled(enabled);
        // Keeps parent views from taking touch events while refresh is disabled.
        ptrLayout.requestDisallowInterceptTouchEvent(!enabled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getReqModelManager().remove(postListLoader);
        getReqModelManager().remove(pollRequest);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerSize(ScreenUtils.dpToPx(10f));
        decoration.setDividerColorRes(R.color.em_skin_color_6);
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(wrapperAdapter);
    }

    @Override
    public void setProgressVisible(boolean display) {
        if (display) {
            setRefreshEnabled(true);
            // autoRefresh and scrolling to the top only happen when display is true; the reload
            // below runs either way.
            ptrLayout.autoRefresh();
            recyclerView.scrollToPosition(0);
        }
        if (postListLoader != null && postListLoader.getDataList() != null) {
            // The model's list is emptied before reloadData, so the next result starts from an
            // empty model list.
            postListLoader.getDataList().clear();
        }
        wrapperAdapter.notifyDataSetChanged();
        reloadData();
        scheduleRefreshTimeout();
    }

    private void scheduleRefreshTimeout() {
        // Removing the earlier task first restarts the 5-second window instead of stacking
        // timeouts.
        handler.removeCallbacks(hideRefreshTask);
        handler.postDelayed(hideRefreshTask, REFRESH_DELAY_MILLIS);
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        lastPausedTime = System.currentTimeMillis();
    }

    /**
     * Returns, in order, each PostArticleVo from secondaryList whose post id appears neither in
     * baseList nor earlier in secondaryList. With base ids 1 and 2 and secondary ids 3, 1 and 3,
     * the result holds only the first post with id 3.
     */
    private List<Object> filterDuplicatePosts(List<Object> baseList, List<Object> secondaryList) {
        Set<Object> ids = new HashSet<>();
        for (Object o : baseList) {
            if (o instanceof PostArticleVo) {
                ids.add(((PostArticleVo) o).getSourceData().getPost_id());
            }
        }

        List<Object> dedupList = new ArrayList<>();
        for (Object o : secondaryList) {
            if (o instanceof PostArticleVo) {
                // Set.add returns false for an id already present, which rejects both cross-list
                // and repeated ids.
                if (ids.add(((PostArticleVo) o).getSourceData().getPost_id())) {
                    dedupList.add(o);
                }
            }
        }

        return dedupList;
    }

}
