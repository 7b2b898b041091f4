/*
 * Shows a paged, pull-to-refresh list of posts from the "dcblog" post-list request, with a cache
 * stored through CommonCache. A pull gesture or the automatic refresh calls the model's request,
 * and the wrapper's load-more event calls requestMore. The model reports back through
 * ModelCallback, which updates the footer or replaces the whole list with one GbError row. The
 * model's data list is shared by the inner adapter and by the block and delete handlers placed in
 * the adapter's context map, so each handler edits that list and then notifies the wrapper
 * adapter.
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
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.FollowGubaPostListAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.bean.BlackPostArticleVoList;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.SimplePostListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.UserPostArticleTranslator;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.model.DeletePostModel;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.ArrayList;
import java.util.List;

public class LatestBlogListFragment extends BaseFragment {

    private EMPtrLayout emPtrLayout;
    /**
     * Inflated once and returned again on later onCreateView calls, so the list and its state
     * outlive view recreation.
     */
    private View rootView;
    /**
     * Created in initView and registered with the request model manager; its data list is what the
     * inner adapter shows.
     */
    private LocalListModel model;
    /**
     * Wraps the inner adapter and drives the footer and load-more, so every change notification in
     * this class goes through it.
     */
    private PtlWrapperAdapter wrapperAdapter;
    private RecyclerView recyclerView;

    /**
     * Receives the model's results and turns them into footer text, an error row or a plain
     * refresh of the list.
     */
    private ModelCallback callback = new ModelCallback() {
        @Override
        public void onError(int statusCode, String message, boolean isRefresh) {
            // The false argument ends the pull-to-refresh indicator as a failed refresh.
            emPtrLayout.refreshComplete(false);
            if (StringUtil.isBlank(message)) {
                message = StringResUtil.getString3(R.string.con_tip_load_more_failed);
            }
            // Only a failed refresh with nothing loaded replaces the list with a retry row (type
            // 1); any other failure keeps the items and shows the message in the footer.
            if (isRefresh && model.isEmpty()) {
                showErrorView(1, message);
            } else {
                wrapperAdapter.showFooterHint(message);
                wrapperAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSuccess(boolean hasCache, boolean hasMoreData, boolean isRefresh) {
            if (!isRefresh) {
                emPtrLayout.refreshComplete();
            }
            // Turns load-more back on, since showErrorView turns it off.
            wrapperAdapter.setLoading(true);
            if (hasMoreData) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                // On the last page, the footer shows the text from getMe of the last loaded page,
                // or a default end-of-list text when there is no page or the text is blank.
                PostList tail = model.getLastData();
                String message = tail != null ? tail.getMe() : "";
                message = StringUtil.isBlank(message) ? "到底了" : message;
                wrapperAdapter.showFooterMessage(message);
            }
        }

        @Override
        public void onNoData(String message) {
            emPtrLayout.refreshComplete();

            // A blank message falls back to a default empty-list text, shown as a type 0 row.
            message = StringUtil.isBlank(message) ? "暂时没有数据" : message;
            showErrorView(0, message);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate and wire up only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow_guba_post_list, container, false);
            initView();
        }

        // A View can have only one parent, so it is detached from the old container before being
        // returned for the new one; otherwise adding it would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // The model must exist before the adapter reads its data list, and the handlers below use
        // it.
        model = new LocalListModel(true, callback);
        getReqModelManager().register(model);

        // These two set emPtrLayout and recyclerView, which the rest of this method uses.
        initEmLayout();

        initRecyclerView();

        // 基础数据适配器
        final FollowGubaPostListAdapter adapter = new FollowGubaPostListAdapter();
        adapter.setData(model.getDataList());
        // Set for now and replaced by the wrapper adapter further down.
        recyclerView.setAdapter(adapter);

        adapter.getContextMap().put(GubaListener.$Activity, getActivity());
        // Block handler: removes the post from the list, adds it to the stored block list
        // (creating the container or its list when absent), saves that list, then notifies the
        // removal. Example: with 5 items and index 1, the size drops to 4 and items 1 to 3 are
        // rebound so their positions are current.
        adapter.getContextMap().put(GubaListener.$CloseBlackPostListener, new GubaListener.CloseBlackPostListener() {
            @Override
            public void onCloseBlackPost(int index, PostArticleVo postArticleVo) {
                List list = model.getDataList();

                // An index outside the current list is ignored, so nothing is removed or saved.
                if(index >= list.size() || index < 0 ){
                    return ;
                }

                list.remove(index);
                ToastUtil.showInCenter(mActivity, "屏蔽成功！");

                // 保存黑名单列表
                BlackPostArticleVoList blackPostArticleVoList = GubaUtils.getBlackPostList();
                if(blackPostArticleVoList == null){
                    blackPostArticleVoList = new BlackPostArticleVoList();
                }
                List<PostArticleVo> blackVoList = blackPostArticleVoList.getBlackPostList();
                if(blackVoList == null){
                    blackVoList = new ArrayList<>();
                }
                blackVoList.add(postArticleVo);
                blackPostArticleVoList.setBlackPostList(blackVoList);
                GubaUtils.saveBlackPostList(blackPostArticleVoList);

                wrapperAdapter.notifyItemRemoved(index);

                // When the last item was removed, index equals the new size and there is nothing
                // after it to rebind.
                if(index < list.size()){
                    wrapperAdapter.notifyItemRangeChanged(index, list.size() - index);
                }
            }
        });
        // Delete handler: the first argument is used as the post id; a non-String argument is
        // ignored.
        adapter.getContextMap().put(GubaListener.$DeletePostListener, new OnFollowListener() {
            @Override
            public void onFollow(Object stockBarName, final int position) {
                if (stockBarName instanceof String) {
                    // Each delete gets its own model, registered before the request and
                    // unregistered on success, on error and on the out-of-range path.
                    final DeletePostModel deletePostModel = new DeletePostModel();
                    deletePostModel.setCallBack(new RequestCallback<WriteRespData>() {
                        @Override
                        public void onSuccess(WriteRespData respData) {
                            List parentList = model.getDataList();
                            // The position was fixed at click time; if the list no longer reaches
                            // it, nothing is removed.
                            if (position >= parentList.size() || position < 0) {
                                getReqModelManager().unregister(deletePostModel);
                                return;
                            }
                            parentList.remove(position);
                            ToastUtil.showInCenter(mActivity, "删除成功！");

                            wrapperAdapter.notifyItemRemoved(position);

                            if (position < parentList.size()) {
                                wrapperAdapter.notifyItemRangeChanged(position, parentList.size() - position);
                            }

                            getReqModelManager().unregister(deletePostModel);
                        }

                        @Override
                        public void onError(int errorCode, String strMsg) {
                            ToastUtil.showInCenter(mActivity, strMsg);
                            getReqModelManager().unregister(deletePostModel);
                        }
                    });
                    deletePostModel.setPostId((String) stockBarName);
                    getReqModelManager().register(deletePostModel);
                    deletePostModel.request();
                }
            }
        });

        wrapperAdapter = new PtlWrapperAdapter(adapter);
        // Requests the next page, stops any fling, then jumps to the last position the layout
        // manager reports for the attached adapter.
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
                recyclerView.stopScroll();
                // 滚动至最底部
                int totalCount = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(totalCount - 1);
            }
        });

        // The wrapper takes the inner adapter's place on the RecyclerView.
        recyclerView.setAdapter(wrapperAdapter);

        // Avatar taps use the default handling with both flags false; returning true stops any
        // further default handling.
        adapter.getContextMap().put(HeaderViewSlice.$onItemContentClickListener, new HeaderViewSlice.OnItemContentClickListener() {
            @Override
            public boolean onClickImageProfile(View view, PostArticleVo itemVo, int position) {
                HeaderViewSlice.defaultImageProfileClick(view, itemVo, position,
                        false, false);
                // 拦截事件,不再进行默认处理
                return true;
            }
        });
        // Item taps only record a tracking event; returning false lets the default handling go
        // ahead.
        adapter.getContextMap().put(PostItemBindHelper.$itemClickListener, new PostItemBindHelper.ItemClickListener() {
            @Override
            public boolean onClick(View view, ItemViewHolder holder, PostArticleVo itemVo, int position) {
                // 统计点击条目的
                Tracking.click("rbdj.zxbklb", view).send();

                // 默认不拦截事件, 不拦截则进行默认处理
                return false;
            }
        });



    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // Vertical list with 5dp dividers between items, none above the first item or below the
        // last.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        ListDividerDecoration decoration = new ListDividerDecoration();
        decoration.setDividerColorRes(R.color.em_skin_color_6);
        decoration.setDividerSize(DensityUtil2.dpToPx(5.0F));
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);

        recyclerView.addItemDecoration(decoration);
    }

    private void initEmLayout() {
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        // Ties the "last updated" time shown by the layout to this fragment.
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        // A pull gesture reloads through model.request(), unlike the load-more path, which calls
        // requestMore().
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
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
        // Starts a refresh and loads the cache; both need the model and views from initView, which
        // onCreateView runs before this callback.
        autoRefresh();
        model.loadCache();
    }

    private void autoRefresh() {
        // Posted to the UI thread because it scrolls the list and starts the refresh animation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 滚动回到最顶部
                recyclerView.scrollToPosition(0);
                // 下拉刷新
                emPtrLayout.autoRefresh();
            }
        });
    }

    // errorType, 0：无数据显示，1：错误重试显示
    private void showErrorView(int errorType, String message) {
        // The list is cleared so that one GbError row is all the adapter shows; type 0 means no
        // data and type 1 means error with retry.
        model.getDataList().clear();
        GbError gbError = new GbError(errorType, message);
        model.getDataList().add(gbError);
        wrapperAdapter.notifyDataSetChanged();
        // Load-more stays off while the error row is shown, until a later onSuccess turns it back
        // on.
        wrapperAdapter.setLoading(false);
    }

    /**
     * Static, so the model holds no reference to the fragment; it supplies the page request, the
     * filter chain and the cache read and write.
     */
    private static class LocalListModel extends AbsPageListModel<PostList> {
        /**
         * The same key and version are passed on both save and read, so they must match for a
         * cached page to be found.
         */
        private static final String CACHE_KEY = "LatestBlogListFragment";
        private static final int CACHE_VERSION = 1;

        public LocalListModel(boolean useCache, ModelCallback modelCallback) {
            super(useCache, modelCallback);
        }

        @Override
        protected EMRequest getRequest(final int pageIndex, int pageSize) {
            return GubaApiImpl.getInstance().requestPostList(
                    "dcblog",
                    0,
                    pageSize,
                    pageIndex,
                    0,
                    null,
                    -1
            );
        }

        @Override
        protected ListFilter.Chain<PostList> createListFilterChain(PostList data, boolean isRefresh) {
            return new SimplePostListFilterChain(data, isRefresh, dataList) {
                @Override
                protected Translator<PostArticle, PostArticleVo> getTranslator() {
                    return new UserPostArticleTranslator();
                }
            };
        }

        @Override
        protected void saveCache(PostList data) {
            // Stores the whole PostList under the key and version above.
            CommonCache.where(CACHE_KEY).version(CACHE_VERSION).save(data);
        }

        @Override
        protected PostList onGetCache() {
            // Reads the PostList back under the same key and version.
            return CommonCache.where(CACHE_KEY).version(CACHE_VERSION).get(PostList.class);
        }

    }
}
