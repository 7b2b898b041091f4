/*
 * Shows the current account's collected posts, as fetched by GubaApiImpl.requestCollectPostList,
 * in a pull-to-refresh list that loads more pages as the user scrolls. Pull-to-refresh and
 * load-more both go through LocalListModel. It fetches pages, runs each page through a filter
 * chain that turns PostArticle items into PostArticleVo rows, and keeps a per-account cache. The
 * model's data list is shared with the adapter. The ModelCallback then redraws the list, sets the
 * footer text or swaps the rows for one GbError row. onCreateView builds the model and views, and
 * onActivityCreated later starts the auto refresh and cache load that depend on them.
 */
package com.elveza.android.gubainfo.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.FollowGubaPostListAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.RemoveRepeatPostListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.UserPostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * 收藏帖子
 */

public class MyCollectPostListFragment extends BaseFragment {

    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;
    private PtlWrapperAdapter wrapperAdapter;
    private View rootView;
    private LocalListModel model;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated and set up only once, so the same model, adapters and loaded
        // rows survive when the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow_guba_post_list, container, false);
            initView();
        }

        // A reused rootView may still be attached to its old container, and Android refuses to add
        // a view that already has a parent, so it is detached before being returned.
        ViewParent p = rootView.getParent();
        if (p != null) {
            ViewGroup g = (ViewGroup) p;
            g.removeView(rootView);
        }

        return rootView;
    }

    private void initView() {
        // The adapter is given the model's own data list, so anything the model adds or clears
        // shows up after the next notifyDataSetChanged call.
        model = new LocalListModel(true, callback);
        getReqModelManager().register(model);
        initEmLayout();
        initRecyclerView();
        FollowGubaPostListAdapter adapter = new FollowGubaPostListAdapter();
        adapter.setData(model.getDataList());
        recyclerView.setAdapter(adapter);
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
                //recyclerView中StopScroll方法可以停止滑动
                recyclerView.stopScroll();
                // After a load-more request, the list stops any fling and jumps to the last
                // position, which is the item count minus one (20 items gives position 19), so the
                // view stays at the bottom.
                int lastItemPosition = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(lastItemPosition - 1);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        // Avatar clicks in header rows go to the default handler with both flags false, and the
        // method returns true.
        adapter.getContextMap().put(HeaderViewSlice.$onItemContentClickListener, new HeaderViewSlice.OnItemContentClickListener() {
            @Override
            public boolean onClickImageProfile(View v, PostArticleVo postArticleVo, int postion) {
                HeaderViewSlice.defaultImageProfileClick(v, postArticleVo, postion, false, false);
                return true;
            }
        });

        // The flag is stored as the string "true" in the adapter's context map, for the header
        // slices to read.
        adapter.getContextMap().put(HeaderViewSlice.$collectListFlag, "true");
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        //设置LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        ListDividerDecoration dividerDecoration = new ListDividerDecoration();
        dividerDecoration.setDividerColorRes(R.color.em_skin_color_6);
        // The 5dp gap is converted to pixels, and no divider is drawn above the first row or below
        // the last one.
        dividerDecoration.setDividerSize(DensityUtil.dipToPx(5.0F));
        dividerDecoration.setDrawFirstTop(false);
        dividerDecoration.setDrawLast(false);
        recyclerView.addItemDecoration(dividerDecoration);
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

    private void sendMoreRequest() {
        model.requestMore();
    }

    private void sendRequest() {
        model.request();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Auto refresh is requested before the cache is read, and results from both arrive through
        // callback, where isLocal tells cached data apart from network data.
        autoRefresh();
        model.loadCache();
    }

    private void autoRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
                emPtrLayout.autoRefresh();
            }
        });
    }


    /**
     * The shared list is cleared and replaced by one GbError row, and setLoading(false) turns off
     * load-more. Type 0 is used for no data and type 1 for a network error on an empty list.
     */
    private void showErrorView(int errorType, String msg) {
        model.getDataList().clear();
        GbError error = new GbError(errorType, msg);
        model.getDataList().add(error);
        wrapperAdapter.notifyDataSetChanged();
        wrapperAdapter.setLoading(false);
    }

    private ModelCallback callback = new ModelCallback() {
        @Override
        public void onNoData(String msg) {
            emPtrLayout.refreshComplete();
            if (StringUtil.isBlank(msg)) {
                msg = "暂时没有数据";
            }
            showErrorView(0, msg);
        }

        @Override
        public void onSuccess(boolean refresh, boolean isLocal, boolean isHasMore) {
            // The pull header is closed here only when isHasMore is false.
            if (!isHasMore) {
                emPtrLayout.refreshComplete();
            }
            // Load-more is turned back on after every successful load, cached or from the network.
            wrapperAdapter.setLoading(true);
            if (isLocal) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                // For a network result, the footer shows the last page's getMe() text. When there
                // is no last page or the text is blank, it falls back to "到底了".
                PostList lastData = model.getLastData();
                String hintMsg = "";
                if (lastData != null) {
                    hintMsg = lastData.getMe();
                }
                if (StringUtil.isBlank(hintMsg)) {
                    hintMsg = "到底了";
                }
                wrapperAdapter.showFooterMessage(hintMsg);
            }
        }

        @Override
        public void onError(int errCode, String errMsg, boolean networkError) {
            // refreshComplete(false) closes the pull header for a failed load.
            emPtrLayout.refreshComplete(false);
            if (StringUtil.isBlank(errMsg)) {
                errMsg = StringResUtil.getString(R.string.con_tip_load_more_failed);
            }
            // A network error with no rows shows the full error view. Any other error, such as a
            // failed load-more with 20 rows already shown, keeps the rows and puts the message in
            // the footer.
            if (networkError && model.isEmpty()) {
                showErrorView(1, errMsg);
            } else {
                wrapperAdapter.showFooterHint(errMsg);
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    };

    private static class LocalListModel extends AbsPageListModel<PostList> {

        private static final String CACHE_KEY = "MyCollectPostListFragment";
        private static final int CACHE_VERSION = 1;

        public LocalListModel(boolean enabled, ModelCallback callback) {
            super(enabled, callback);
        }

        /**
         * Pages are requested for the current account's UID, using the page number and page size
         * chosen by the base model.
         */
        @Override
        protected EMRequest getRequest(int page, int pageSize) {
            return GubaApiImpl.getInstance().requestCollectPostList(AccountManager.currentAccount.getUID(), page, pageSize);
        }

        @Override
        protected ListFilter.Chain<PostList> createListFilterChain(PostList data, boolean isRefresh) {
            // The chain gets the new page, the refresh flag and the model's existing dataList. It
            // is given UserPostArticleTranslator to turn each PostArticle into a PostArticleVo.
            return new RemoveRepeatPostListFilterChain(data, isRefresh, dataList) {
                @Override
                protected Translator<PostArticle, PostArticleVo> getTranslator() {
                    return new UserPostArticleTranslator();
                }
            };
        }

        @Override
        protected void saveCache(PostList gbPostList) {
            CommonCache.where(CACHE_KEY).key(getCacheKey())
                    .version(CACHE_VERSION)
                    .save(gbPostList);
        }

        @Override
        protected PostList onGetCache() {
            return CommonCache.where(CACHE_KEY).key(getCacheKey())
                    .version(CACHE_VERSION)
                    .get(PostList.class);
        }

        /**
         * The account UID is the cache key, so each signed-in account reads and writes its own
         * cached list.
         */
        private String getCacheKey() {
            return AccountManager.currentAccount.getUID();
        }
    }
}
