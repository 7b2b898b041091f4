/*
 * Shows the current account's posts in a pull-to-refresh list that loads more pages at the footer.
 * LocalListModel fetches pages from GubaApi.getPostList for the account UID, translates them and
 * caches them in DbCache per UID. The view is built once, then onActivityCreated starts an
 * automatic refresh and loads the cache. The shared ModelParams callback then ends the refresh,
 * updates the footer or swaps the list for a single error item. The model's data list is what both
 * the adapter and showErrorView work on.
 */
package com.elveza.android.gubainfo.pages;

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
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.SimplePostListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.UserPostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.model.callback.ModelParams;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.recyclerview.decoration.DividerDecoration;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.account.AccountManager;
import com.elveza.library.cache.db.DbCache;
import com.elveza.service.guba.api.GubaApi;

public class AtMePostListFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private EMPtrLayout emPtrLayout;
    private PtlWrapperAdapter wrapperAdapter;
    private LocalListModel model;

    /**
     * The model reports each result here. Cached results come with isCache set. The views this
     * reads are assigned in initView before any request can start.
     */
    private ModelParams callback = new ModelParams() {
        @Override
        public void onNoData(String error) {
            // No data ends the pull-to-refresh and replaces the list with a type 0 error item. An
            // empty message falls back to the default text.
            emPtrLayout.refreshComplete();
            error = StringUtil.isEmpty(error) ? "暂时没有数据" : error;
            showErrorView(0,error);
        }

        @Override
        public void onSuccess(boolean isFirst, boolean isMore, boolean isCache) {
            //只要不是缓存 都要取消刷新
            if(!isCache){
                emPtrLayout.refreshComplete();
            }
            // The footer is turned back on after any success, since showErrorView turns it off.
            // When more pages remain, the list is redrawn. Otherwise the footer shows the last
            // page's getMe text, or a default when that is empty.
            wrapperAdapter.setFooterEnabled(true);
            if(isMore){
                wrapperAdapter.notifyDataSetChanged();
            }else {
                PostList lastData = model.getLastData();
                String me = "";
                if (lastData !=null) {
                    me = lastData.getMe();
                }
                me = StringUtil.isEmpty(me) ? "到底了" : me;
                wrapperAdapter.setFooterText(me);
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage, boolean isCache) {
            // A cached result on an empty model shows the full type 1 error view. Any other
            // failure keeps the loaded items and puts the message in the footer, so a failed
            // load-more loses nothing already shown.
            emPtrLayout.refreshComplete(false);
            errorMessage = StringUtil.isEmpty(errorMessage) ? "网络出错了,点击重试" : errorMessage;
            if(isCache && model.isEmpty()){
                showErrorView(1,errorMessage);
            }else{
                wrapperAdapter.setFooterEnabled(true);
                wrapperAdapter.setFooterText(errorMessage);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives view recreation, so initView runs only once per fragment. The kept
        // view is removed from its old parent before it is returned, because a view that has a
        // parent cannot be attached again.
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

    private void initView() {
        // The model is created and registered with the request manager before the adapter. That
        // way setData gets the model's data list.
        model = new LocalListModel(true, callback);
        getReqModelManager().addModel(model);
        initEmLayout();
        initRecyclerView();
        final FollowGubaPostListAdapter adapter = new FollowGubaPostListAdapter();
        adapter.setData(model.getDataList());
        recyclerView.setAdapter(adapter);

        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page, stops any fling and scrolls to the last adapter
                // position. With 21 items, for example, that is position 20.
                sendMoreRequest();
                recyclerView.stopScroll();
                int footerPos = recyclerView.getLayoutManager().getItemCount() - 1;
                recyclerView.scrollToPosition(footerPos);
            }
        });

        recyclerView.setAdapter(wrapperAdapter);

        // Profile-image clicks in the header slice go to the default handler with both flags
        // false, and the listener returns true.
        adapter.getContextMap().setListener(HeaderViewSlice.$onItemContentClickListener, new HeaderViewSlice
                .OnItemContentClickListener () {
            @Override
            public boolean onClickImageProfile(View view, PostArticleVo data, int position) {
                HeaderViewSlice.defaultImageProfileClick(view, data, position, false, false);
                return true;
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Vertical list with a 5dp divider between items, and none before the first item or after
        // the last.
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        DividerDecoration decoration = new DividerDecoration();
        decoration.setColor(R.color.em_skin_color_6);
        decoration.setHeight(ScreenUtil.dpToPx(5.0F));
        decoration.setDrawHead(false);
        decoration.setDrawTail(false);
        recyclerView.addItemDecoration(decoration);
    }

    private void initEmLayout() {
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        emPtrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull-down, including the one autoRefresh starts, requests the first page.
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
        // The refresh goes through the layout so its header shows. The cache loads alongside it,
        // and because a cached result does not end the refresh, the spinner stays until the
        // network answers.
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
     * Clears the model's list and puts in one GbError item, type 0 for no data and 1 for an error
     * with nothing cached. The footer is turned off while only that item shows.
     */
    private void showErrorView(int errorType,String errorMessage) {
        model.getDataList().clear();
        GbError gbError = new GbError(errorType, errorMessage);
        model.getDataList().add(gbError);
        wrapperAdapter.notifyDataSetChanged();
        wrapperAdapter.setFooterEnabled(false);
    }

    /**
     * Static nested class, so it keeps no reference to the fragment. The base class supplies page
     * index and size, and the callback passed in receives the results.
     */
    private static class LocalListModel extends AbsPageListModel<PostList> {

        private static final String CACHE_KEY = "AtMePostListFragment";
        private static final int CACHE_VERSION = 1;

        public LocalListModel(boolean cacheEnable, ModelParams callback) {
            super(cacheEnable, callback);
        }

        @Override
        protected ConnectRequest getRequest(int pageIndex, int pageSize) {
            // The UID is read on every request, so pages always follow the account signed in at
            // that moment.
            return GubaApi.getInstance().getPostList(AccountManager.instance.getUID(), pageIndex, pageSize);
        }

        @Override
        protected ListFilter.Chain<PostList> createListFilterChain(PostList model, boolean refresh) {
            // The chain gets the page, the refresh flag and dataList, and its translator turns
            // each PostArticle into the PostArticleVo the adapter shows.
            return new SimplePostListFilterChain(model, refresh, dataList) {
                @Override
                protected Translator<PostArticle, PostArticleVo> getTranslator() {
                    return new UserPostArticleTranslator();
                }
            };
        }

        @Override
        protected void saveCache(PostList model) {
            // Puts and gets use the same table, the UID key and version 1, so each account reads
            // back only its own last saved list.
            DbCache.table(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).put(model);
        }

        @Override
        protected PostList onGetCache() {
            return DbCache.table(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).get(PostList.class);
        }

        private String getCacheKey() {
            return AccountManager.instance.getUID();
        }

    }

}
