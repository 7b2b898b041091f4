/*
 * Shows a pull-to-refresh, paged list of posts fetched by the most-clicked post request, with
 * cached data loaded at start. LocalListModel fetches pages, runs each through a filter chain that
 * translates PostArticle into PostArticleVo, and fills a data list. The adapter holds that same
 * list, so item actions change it in place and then notify wrapperAdapter, which adds load-more
 * and footer rows. The shared ModelCallback turns each load result into a list refresh, a footer
 * message or a single error item. Two item actions change the list: hiding a post also saves it to
 * a local block list, and deleting one first sends a DeletePostModel request.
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
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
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
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.WriteRespData;
import com.elveza.library.cache.db.CommonCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 热博点击列表Fragment
 */
public class MostClickBlogListFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls so the layout is inflated and initView runs only while it is
     * still null.
     */
    private View rootView;
    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;
    private LocalListModel model;
    private PtlWrapperAdapter wrapperAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow_guba_post_list, container, false);
            initView();
        }
        // A reused view may still be attached to its old container, and Android throws if a view
        // that has a parent is added again, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // callback is a field initializer, so it is already set when initView runs.
        model = new LocalListModel(true, callback);
        getReqModelManager().add(model);
        initEmLayout();
        initRecyclerView();

        // adapter
        FollowGubaPostListAdapter adapter = new FollowGubaPostListAdapter();
        // The adapter gets the model's own list, so removals made below are seen by the adapter
        // without copying.
        adapter.setData(model.getDataList());
        recyclerView.setAdapter(adapter);

        // The wrapper replaces the plain adapter on the RecyclerView, so every change notification
        // below goes through wrapperAdapter.
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
                recyclerView.stopScroll();
                // The layout manager counts the wrapper's rows, so this scrolls to the wrapper's
                // last row rather than the last data item.
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(itemCount - 1);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);

        adapter.getContextMap().put(HeaderViewSlice.$onItemContentClickListener,
                new HeaderViewSlice.OnItemContentClickListener() {
                    @Override
                    public boolean onClickImageProfile(View view, PostArticleVo vo, int position) {
                        HeaderViewSlice.defaultImageProfileClick(view, vo, position, false, false);
                        return true;
                    }
                });

        adapter.getContextMap().put(PostItemBindHelper.$itemClickListener, new PostItemBindHelper.ItemClickListener() {
            @Override
            public boolean onClick(View view, ItemViewHolder viewHolder, PostArticleVo post, int position) {
                Tracking.newEvent("rbdj.bkdjblb", view).send();
                return false;
            }
        });

        adapter.getContextMap().put(GubaListener.$Activity, getActivity());
        adapter.getContextMap().put(GubaListener.$CloseBlackPostListener, new GubaListener.CloseBlackPostListener() {
            @Override
            public void onCloseBlackPost(int position, PostArticleVo postArticleVo) {
                List<Object> dataList = model.getDataList();
                // Guards against a stale position: with 5 items, a position of 5 or -1 returns
                // without changing anything.
                if (position >= dataList.size() || position < 0) {
                    return;
                }
                dataList.remove(position);
                ToastUtil.showInCenter(mActivity, "屏蔽成功！");

                // 存本地
                BlackPostArticleVoList blackPostList = GubaUtils.getBlackPostList();
                if (blackPostList == null) {
                    blackPostList = new BlackPostArticleVoList();
                }
                List<PostArticleVo> postList = blackPostList.getBlackPostList();
                if (postList == null) {
                    postList = new ArrayList<>();
                }
                postList.add(postArticleVo);
                blackPostList.setBlackPostList(postList);
                GubaUtils.saveBlackPostList(blackPostList);

                // 通知刷新
                wrapperAdapter.notifyItemRemoved(position);
                if (position < dataList.size()) {
                    wrapperAdapter.notifyItemRangeChanged(position, dataList.size() - position);
                }
            }
        });
        adapter.getContextMap().put(GubaListener.$DeletePostListener, new OnFollowListener() {
            @Override
            public void onFollow(Object followObj, int position) {
                // Only a String payload is treated as a post id; any other type is ignored.
                if (followObj instanceof String) {
                    // Each delete uses a fresh model that is added to the request manager here and
                    // removed in every reply path, success or error.
                    DeletePostModel model = new DeletePostModel();
                    model.setCallBack(new RequestCallback<WriteRespData>() {

                        @Override
                        public void onSuccess(WriteRespData writeRespData) {
                            List<Object> dataList = MostClickBlogListFragment.this.model.getDataList();

                            // The position was captured at click time, and the list may have
                            // changed by the time the reply arrives. An out-of-range index skips
                            // the update, and the model is still removed from the manager.
                            if (position >= dataList.size() || position < 0) {
                                MostClickBlogListFragment.this.getReqModelManager().remove(model);
                                return;
                            }
                            // Applies the same removal and rebind steps as the hide action above.
                            dataList.remove(position);
                            ToastUtil.showInCenter(MostClickBlogListFragment.this.mActivity, "删除成功！");
                            // 通知刷新
                            MostClickBlogListFragment.this.wrapperAdapter.notifyItemRemoved(position);
                            if (position < dataList.size()) {
                                MostClickBlogListFragment.this.wrapperAdapter.notifyItemRangeChanged(position, dataList.size() - position);
                            }
                            MostClickBlogListFragment.this.getReqModelManager().remove(model);
                        }

                        @Override
                        public void onError(int error, String s) {
                            ToastUtil.showInCenter(MostClickBlogListFragment.this.mActivity, s);
                            MostClickBlogListFragment.this.getReqModelManager().remove(model);

                        }
                    });
                    model.setPostId((String) followObj);

                    getReqModelManager().add(model);
                    model.request();
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration decoration = new ListDividerDecoration();
        // Draws a 5dp divider between items only, with none above the first item or below the
        // last.
        decoration.setDividerColorRes(R.color.em_skin_color_6);
        decoration.setDividerSize(DensityUtil2.dip2px(5.0F));
        decoration.setDrawFirstTop(false);
        decoration.setDrawLast(false);
        recyclerView.addItemDecoration(decoration);
    }

    private void initEmLayout() {
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down reloads from the first page through model.request().
                sendRequest();
            }
        });
    }

    /**
     * 发送加载更多请求
     */
    private void sendMoreRequest() {
        // Fetches the next page; the results arrive through callback.onSuccess with isRefresh
        // false.
        model.requestMore();
    }

    /**
     * 发送刷新请求
     */
    private void sendRequest() {
        model.request();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // autoRefresh scrolls to the top and starts the pull-to-refresh animation, which reaches
        // onRefreshBegin and sends a request; loadCache is called after autoRefresh is requested.
        autoRefresh();
        model.loadCache();
    }

    /**
     * 自动刷新
     */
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
     * Replaces the whole list with one GbError item; type 0 is used for no data and type 1 for a
     * failed refresh on an empty list.
     */
    private void showErrorView(int errorType, String disInfo) {
        model.getDataList().clear();
        GbError gbError = new GbError(errorType, disInfo);
        model.getDataList().add(gbError);
        wrapperAdapter.notifyDataSetChanged();
        wrapperAdapter.setLoading(false);
    }

    private ModelCallback callback = new ModelCallback() {

        @Override
        public void onNoData(String message) {
            emPtrLayout.refreshComplete();
            if (StringUtil.isBlank(message)) {
                message = "暂时没有数据";
            }
            showErrorView(0, message);
        }


        @Override
        public void onSuccess(boolean succeed, boolean isRefresh, boolean showLoadMore) {
            if (!showLoadMore) {
                emPtrLayout.refreshComplete();
            }
            wrapperAdapter.setLoading(true);
            if (isRefresh) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                PostList lastData = model.getLastData();
                String me = "";
                if (lastData != null) {
                    me = lastData.getMe();
                }
                if (StringUtil.isBlank(me)) {
                    me = "到底了";
                }
                wrapperAdapter.showFooterMessage(me);
            }
        }

        @Override
        public void onError(int errType, String message, boolean isRefresh) {
            // A failed refresh on an empty list shows the error view. Otherwise the items already
            // shown are kept and the message goes into the footer.
            emPtrLayout.refreshComplete(false);
            if (StringUtil.isBlank(message)) {
                message = StringResUtil.getString(R.string.con_tip_load_more_failed);
            }
            if (isRefresh && model.isEmpty()) {
                showErrorView(1, message);
            } else {
                wrapperAdapter.showFooterHint(message);
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * page and pageSize come from AbsPageListModel. The filter chain gets the inherited dataList,
     * so translated items land in the list the adapter shows.
     */
    private static class LocalListModel extends AbsPageListModel<PostList> {
        // 缓存
        private static final String CACHE_KEY = "MostClickBlogListFragment";
        private static final int CACHE_VERSION = 1;

        public LocalListModel(boolean refresh, ModelCallback callback) {
            super(refresh, callback);
        }

        @Override
        protected EMRequest getRequest(int page, int pageSize) {
            return GubaApiImpl.getInstance().requestMostClickPostList(page, pageSize);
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
        protected void saveCache(PostList postList) {
            CommonCache.where(CACHE_KEY).version(CACHE_VERSION).save(postList);
        }

        @Override
        protected PostList onGetCache() {
            return CommonCache.where(CACHE_KEY).version(CACHE_VERSION).get(PostList.class);
        }
    }
}
