/*
 * Shows a pull-to-refresh, paged list of posts for the code passed in the fragment arguments.
 * LocalListModel builds page requests from that code, turns each PostList into PostArticleVo rows
 * through a filter chain, and saves and loads the list in a cache keyed by the code. The shared
 * callback stops the refresh header and drives the load-more footer, or, on empty or error
 * results, replaces all rows with a single GbError item. The code must be read in onAttach before
 * onCreateView builds the model, and onActivityCreated then starts a refresh and loads the cache.
 */
package com.elveza.android.gubainfo.pages.themepostlist;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.list.adapter.item.PostListWhiteItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.SimplePostListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.PostArticleWhiteTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;

public class ThemeHotPostListFragment extends BaseFragment implements RefreshChild {
    /**
     * Read nowhere in this class.
     */
    protected int mType = -1;
    protected String mCode;
    private View rootView;
    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;
    private LocalListModel model;
    private PtlWrapperAdapter wrapperAdapter;
    public static final String ARG_CODE = "code";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCode = arguments.getString(ARG_CODE);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initView and the model are set up
        // only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow_guba_post_list, container, false);
            initView();
        }
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        // The kept view may still be attached to the previous container, and a view with a parent
        // cannot be returned to be added again.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // Uses mCode, which onAttach has already read; a missing argument leaves it null.
        model = new LocalListModel(mCode, true, callback);
        getReqModelManager().add(model);
        initEmLayout();
        initRecyclerView();
        // The adapter is first given the model's data list and then wrapped, so the recycler ends
        // up showing the wrapper, which adds the load-more footer.
        LocalListAdapter adapter = new LocalListAdapter();
        adapter.setData(model.getDataList());
        recyclerView.setAdapter(adapter);
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
                recyclerView.stopScroll();//先停下来，然后点击加载更多，自动滑到最底部
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(itemCount - 1);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        // Profile-image clicks in post rows go to HeaderViewSlice's default handler with flags
        // true and false instead of the slice's own behaviour.
        adapter.getContextMap().put(HeaderViewSlice.$onItemContentClickListener, new HeaderViewSlice.OnItemContentClickListener() {
            @Override
            public boolean onClickImageProfile(View v, PostArticleVo postArticleVo, int position) {
                HeaderViewSlice.defaultImageProfileClick(v, postArticleVo, position, true, false);
                return true;
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        final LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The list does not pass nested scroll events on to an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void initEmLayout() {
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        // A pull on the layout requests the first page again through the model.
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

    /**
     * Runs after onCreateView, so the model and views used below already exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        autoRefresh();
        model.loadCache();
    }

    private void autoRefresh() {
        // Scrolling to the top first makes the refresh header visible before the layout starts
        // refreshing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
                emPtrLayout.autoRefresh();
            }
        });
    }

    private ModelCallback callback = new ModelCallback() {
        @Override
        public void onNoData(String message) {
            // An empty result also ends the pull header, then swaps the list content for a single
            // empty-state item carrying the message or a default tip.
            emPtrLayout.refreshComplete();
            String tips = StringUtil.isBlank(message) ? "暂时没有数据" : message;
            showErrorView(LocalListAdapter.TYPE_EMPTY, tips);
        }

        @Override
        public void onSuccess(boolean isChanged, boolean append, boolean loadMore) {
            // Only a first-page load shows the pull header, so a load-more result leaves it alone.
            if (!loadMore) {
                emPtrLayout.refreshComplete();
            }
            // Load-more is switched back on here, since showErrorView turns it off.
            wrapperAdapter.setLoading(true);
            // An appended page only needs a redraw; otherwise the footer text is the last
            // PostList's getMe value, or a default end-of-list text when that value is blank or
            // there is no data.
            if (append) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                final PostList data = model.getLastData();
                String footMessage = data == null ? "" : data.getMe();
                if (StringUtil.isBlank(footMessage)) {
                    footMessage = "到底了";
                }
                wrapperAdapter.showFooterMessage(footMessage);
            }
        }

        @Override
        public void onError(int errorCode, String message, boolean isLoadMore) {
            emPtrLayout.refreshComplete(false);
            // A blank message is replaced with the load-failed string before either path below
            // uses it.
            if (StringUtil.isBlank(message)) {
                message = StringResUtil.getString3(R.string.con_tip_load_more_failed);
            }
            // A failed load-more on an empty list shows a full error item; any other failure keeps
            // the current rows and shows the message in the footer.
            if (isLoadMore && model.isEmpty()) {
                showErrorView(LocalListAdapter.TYPE_ERROR, message);
            } else {
                wrapperAdapter.showFooterHint(message);
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    };

    private void showErrorView(int type, String message) {
        // All rows, including earlier posts, are dropped so the GbError is the only item;
        // disabling loading keeps the footer from asking for more pages.
        model.getDataList().clear();
        final GbError data = new GbError(type, message);
        model.getDataList().add(data);
        wrapperAdapter.notifyDataSetChanged();
        wrapperAdapter.setLoading(false);
    }

    @Override
    public void onRefresh() {
        autoRefresh();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {

    }

    private static class LocalListAdapter extends MultiRecyclerViewAdapter<Object> {
        public static final int TYPE_EMPTY = 0;
        public static final int TYPE_ERROR = 1;
        public static final int TYPE_POST_LIST = 2;

        @Override
        public int getViewType(Object model, int dataPosition) {
            if (model instanceof PostArticleVo) {
                return TYPE_POST_LIST;
            } else if (model instanceof GbError) {
                return TYPE_ERROR;
            }
            return TYPE_EMPTY;
        }

        @Override
        public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
            // The white post adapter matches the rows made by PostArticleWhiteTranslator in
            // LocalListModel.
            switch (viewType) {
                case TYPE_ERROR:
                    return new GbErrorItemAdapter();
                case TYPE_POST_LIST:
                    return new PostListWhiteItemViewAdapter();
                default:
                    return new EmptyItemAdapter<>();
            }
        }
    }

    private static class LocalListModel extends AbsPageListModel<PostList> {
        private static final int CACHE_VERSION = 1;
        private static final String CACHE_KEY = "ThemeHotPostListFragment";
        private String code;

        public LocalListModel(String code, boolean autoLoad, ModelCallback modelCallback) {
            super(autoLoad, modelCallback);
            this.code = code;
        }

        @Override
        protected EMRequest getRequest(int page, int pageSize) {
            // The page and page size come from AbsPageListModel, and the other arguments are fixed
            // for this list.
            return GubaApiImpl.getInstance().getPostListRequest(code, -1, pageSize, page, 1);
        }

        @Override
        protected ListFilter.Chain<PostList> createListFilterChain(PostList model, boolean isRefresh) {
            // Fills the model's shared dataList, converting each PostArticle with the white
            // translator so rows match the adapter chosen for TYPE_POST_LIST.
            return new SimplePostListFilterChain(model, isRefresh, dataList) {
                @Override
                protected Translator<PostArticle, PostArticleVo> getTranslator() {
                    return new PostArticleWhiteTranslator();
                }
            };
        }

        @Override
        protected void saveCache(PostList model) {
            // Save and load use the same table name, per-code key and version, so a list saved for
            // one code is only read back for that same code.
            CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).save(model);
        }

        @Override
        protected PostList onGetCache() {
            return CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).load(PostList.class);
        }

        private String getCacheKey() {
            return code;
        }
    }
}
