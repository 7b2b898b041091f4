/*
 * Hot-blog list fragment built on a pull-to-refresh layout and a wrapper adapter that adds a
 * load-more footer, backed by a page model with a local cache. initView runs once per inflated
 * root. It creates LocalListModel, registers it for request management, and builds the inner
 * adapter over the model's data list, with listeners for blocking, deleting, avatar and item
 * clicks put in the adapter's context map. On resume, an empty list starts an automatic refresh
 * plus a cache load. Results return through callback, which ends the refresh and either updates
 * the footer or replaces the rows with a single error item. Blocking and deleting edit the model's
 * list in place and notify the wrapper by position.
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
import com.elveza.android.gubainfo.activity.MasterOpinionActivity;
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
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.android.gubainfo.model.GubaBatchFollowStarModel;
import com.elveza.service.guba.api3.GubaApi;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 热点博客
 */

public class HotBlogListFragment extends BaseFragment {
    /**
     * Kept across view recreation, so initView and the model are created only once per fragment
     * instance.
     */
    private View rootView;
    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;
    private PtlWrapperAdapter wrapperAdapter;

    private LocalListModel model;
    /**
     * Receives the model's results. It uses emPtrLayout, wrapperAdapter and model, all of which
     * initView sets before any request is sent.
     */
    private ModelCallback callback = new ModelCallback() {
        @Override
        public void onNoData(String message) {
            emPtrLayout.refreshComplete();
            if (StringUtil.isBlank(message)) {
                message = "暂时没有数据";
            }
            // Code 0 marks the no-data case for the error row.
            showErrorView(0, message);
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean hasMore, boolean isCache) {
            // Cache results leave the refresh indicator running, so only network results end it.
            if (!isCache) {
                emPtrLayout.refreshComplete();
            }
            // Turns footer loading back on, since showErrorView turns it off.
            wrapperAdapter.setLoading(true);
            // With more pages, the footer stays ready to load. On the last page it shows getMe()
            // from the last response, or the default end text when that is blank or no response is
            // held.
            if (hasMore) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                PostList data = model.getLastData();
                String hint = "";
                if(data != null){
                    hint = data.getMe();
                }
                if (StringUtil.isBlank(hint)) {
                    hint = "到底了";
                }
                wrapperAdapter.showFooterMessage(hint);
            }
        }

        @Override
        public void onError(int errorCode, String message, boolean isRefresh) {
            // The refresh indicator is ended as a failure.
            emPtrLayout.refreshComplete(false);
            if (StringUtil.isBlank(message)) {
                message = StringResUtil.getString3(R.string.con_tip_load_more_failed);
            }
            // Only a failed first page with an empty list replaces the rows with an error item
            // using code 1. Otherwise the existing rows stay and the message goes to the footer.
            if (isRefresh && model.isEmpty()) {
                showErrorView(1, message);
            } else {
                wrapperAdapter.showFooterHint(message);
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 复用缓存的rootView，先从原父布局中移除
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow_guba_post_list, container, false);
            initView();
        }
        // The kept root may still be attached to the container from the previous view. Android
        // rejects adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }



    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Loads only when the list is empty. After showErrorView the list holds an error item, so
        // a later resume does not reload it.
        if (model != null && CollectionUtils.isEmpty(model.getDataList())) {
            initData();
        }
    }

    private void initData() {
        // The refresh is posted to the UI thread and sends the network request through the refresh
        // handler. The cache load starts directly.
        autoRefresh();
        model.loadCache();
    }
    private void initView() {
        // Passes true as the base model's autoSaveCache flag. saveCache in LocalListModel writes
        // pages to CommonCache.
        model = new LocalListModel(true, callback);
        getReqModelManager().add(model);
        initEmLayout();
        initRecyclerView();
        FollowGubaPostListAdapter adapter = new FollowGubaPostListAdapter();
        adapter.setData(model.getDataList());
        adapter.getContextMap().put(GubaListener.$Activity, getActivity());
        // Blocking a post removes its row and appends the post to the stored blocked-post list. A
        // new list object, or a new inner list, is created when none exists. An out-of-range index
        // does nothing.
        adapter.getContextMap().put(GubaListener.$CloseBlackPostListener, new GubaListener.CloseBlackPostListener() {
            @Override
            public void onCloseBlackPost(int index, final PostArticleVo indexPost) {
                List dataList = model.getDataList();
                if (index < dataList.size() && index >= 0) {
                    dataList.remove(index);
                    ToastUtil.showInCenter(mActivity, "屏蔽成功！");
                    BlackPostArticleVoList currBlackPostList = GubaUtils.getBlackPostList();
                    if (currBlackPostList == null){
                        currBlackPostList = new BlackPostArticleVoList();
                    }
                    List<PostArticleVo> listData = currBlackPostList.getBlackPostList();
                    if (listData == null){
                        listData = new ArrayList<>();
                    }
                    listData.add(indexPost);
                    currBlackPostList.setBlackPostList(listData);
                    GubaUtils.saveBlackPostList(currBlackPostList);
                    // Rows after the removed one shift up, so they are rebound. Example: with 10
                    // rows, removing index 3 leaves 9, then notifyItemRemoved(3) and
                    // notifyItemRangeChanged(3, 6). Removing the last row skips the range call,
                    // because the index then equals the size.
                    wrapperAdapter.notifyItemRemoved(index);
                    if (index < dataList.size()) {
                        wrapperAdapter.notifyItemRangeChanged(index, dataList.size() - index);
                    }
                }
            }
        });
        adapter.getContextMap().put(GubaListener.$DeletePostListener, new OnFollowListener() {
            @Override
            public void onFollow(Object obj, final int position) {
                // A delete only runs when obj is a String, which is used as the post id.
                if (obj instanceof String){
                    // Each delete uses its own request model. It is registered with the request
                    // manager while the call is pending and removed on both success and error.
                    final DeletePostModel deletePostModel = new DeletePostModel();
                    deletePostModel.setCallBack(new RequestCallback<WriteRespData>() {

                        @Override
                        public void onSuccess(WriteRespData data) {
                            List dataList = model.getDataList();
                            // The position is checked against the list as it stands when the
                            // response arrives. If it is out of range, no row is removed but the
                            // model is still unregistered.
                            if (position < dataList.size() && position >= 0) {
                                dataList.remove(position);
                                ToastUtil.showInCenter(mActivity, "删除成功！");
                                wrapperAdapter.notifyItemRemoved(position);
                                if (position < dataList.size()) {
                                    wrapperAdapter.notifyItemRangeChanged(position, dataList.size() - position);
                                }
                            }
                            getReqModelManager().remove(deletePostModel);

                        }

                        @Override
                        public void onError(int error, String message) {
                            ToastUtil.showInCenter(mActivity, message);
                            getReqModelManager().remove(deletePostModel);
                        }
                    });
                    deletePostModel.setPostId((String)obj);

                    getReqModelManager().add(deletePostModel);
                    deletePostModel.request();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The wrapper takes the inner adapter and replaces it on the recycler view below, so
        // change notifications go through the wrapper.
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page, stops any fling, then jumps to the last position the
                // layout manager counts. For example, 21 items means position 20.
                sendMoreRequest();
                recyclerView.stopScroll();
                int lastPosition = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(lastPosition - 1);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        adapter.getContextMap().put(HeaderViewSlice.$onItemContentClickListener, new HeaderViewSlice.OnItemContentClickListener() {
            @Override
            public boolean onClickImageProfile(View view, PostArticleVo vo, int position) {
                // Avatar clicks use the default handler with both flags false. Returning true
                // marks the click as handled.
                HeaderViewSlice.defaultImageProfileClick(view, vo, position, false, false);
                return true;
            }
        });
        adapter.getContextMap().put(PostItemBindHelper.$itemClickListener, new PostItemBindHelper.ItemClickListener() {
            @Override
            public boolean onClick(View v, ItemViewHolder holder, PostArticleVo data, int position) {
                // 在大咖观点页面中时上报点击事件
                if (getActivity() instanceof MasterOpinionActivity ) {
                    Tracking.newEvent("rbdj.rembklb", v).commit();
                } else {
                    if (data == null) {
                        return false;
                    }
                    PostArticle post = data.getSourceData();
                    if (post == null) {
                        return false;
                    }
                }
                return false;
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Draws a 5dp divider between items, with none above the first item or after the last.
        ListDividerDecoration decoration = new ListDividerDecoration();
        decoration.setDividerColorRes(R.color.em_skin_color_6);
        decoration.setDividerSize(DensityUtil2.dip2px(5.0F));
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        recyclerView.addItemDecoration(decoration);
    }

    private void initEmLayout() {
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        // A pull gesture sends the first-page request through sendRequest.
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frameLayout) {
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

    private void autoRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Scrolls to the top before starting the refresh. Both steps run on the UI thread.
                recyclerView.scrollToPosition(0);
                emPtrLayout.autoRefresh();
            }
        });
    }

    /**
     * Replaces all rows with one GbError holding the code and message, so the list itself shows
     * the error. Footer loading then stays off until a success calls setLoading(true).
     */
    private void showErrorView(int errorCode, String message) {
        model.getDataList().clear();
        GbError error = new GbError(errorCode, message);
        model.getDataList().add(error);
        wrapperAdapter.notifyDataSetChanged();
        // 不要load more
        wrapperAdapter.setLoading(false);
    }

    /**
     * 热点博客列表数据模型，带本地缓存
     */
    private static class LocalListModel extends AbsPageListModel<PostList> {
        /**
         * saveCache and onGetCache both use this key with CACHE_VERSION.
         */
        private static final String CACHE_KEY = "HotBlogListFragment";
        private static final int CACHE_VERSION = 1;

        public LocalListModel(boolean autoSaveCache, ModelCallback callback) {
            super(autoSaveCache, callback);
        }

        @Override
        protected EMRequest getRequest(int fid, int type) {
            // Builds the request for one page. fid and type go directly to the special blog
            // article list API, with a callback tied to this request's id.
            EMRequest request = new EMRequest();
            request.bindTarget(GubaApi.getSpecialBlogArticleList(fid, type, GubaBatchFollowStarModel.<PostList>createCallback(request.requestId)));
            return request;
        }

        @Override
        protected ListFilter.Chain<PostList> createListFilterChain(PostList data, boolean isRefresh) {
            // Incoming PostList data is filtered into dataList by the simple post chain.
            // UserPostArticleTranslator turns each PostArticle into a PostArticleVo, and isRefresh
            // is passed through.
            return new SimplePostListFilterChain(data, isRefresh, dataList) {
                @Override
                protected Translator<PostArticle, PostArticleVo> getTranslator() {
                    return new UserPostArticleTranslator();
                }
            };
        }

        @Override
        protected void saveCache(PostList postList) {
            CommonCache.where(CACHE_KEY).version(CACHE_VERSION).save(postList);
        }

        @Override
        protected PostList onGetCache() {
            return CommonCache.where(CACHE_KEY).version(CACHE_VERSION).load(PostList.class);
        }
    }

}
