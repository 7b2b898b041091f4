/*
 * Shows a paged, pull-to-refresh list of posts by the users the account follows, loaded by
 * LocalListModel and shown through LocalListAdapter wrapped in a PtlWrapperAdapter that adds a
 * load-more footer. Pulling down calls model.request(), reaching the footer calls
 * model.requestMore(), and every outcome comes back through the ModelCallback field, which
 * rebuilds rows, sets footer text or shows an error row. Row listeners put into the adapter's
 * context map handle PK voting, hiding and deleting posts; each edits model.getDataList() and then
 * notifies the wrapper. A local broadcast triggers a refresh only while the list is at its top,
 * and showRefreshPop compares post ids with the previous first post to count new posts for an
 * animated banner.
 */
package com.elveza.android.gubainfo.pages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.config2.ActivityNames;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.FollowGbPostListItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.list.adapter.item.PKListItemViewAdapter;
import com.elveza.android.gubainfo.list.adapter.slice.HeaderViewSlice;
import com.elveza.android.gubainfo.list.bean.BlackPostArticleVoList;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.SimplePostListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.UserPostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.model.DeletePostModel;
import com.elveza.android.gubainfo.model.GubaBatchFollowStarModel;
import com.elveza.android.gubainfo.model.GubaPKModel;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.ui.ListRefreshResult;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api3.GubaApi;
import com.elveza.service.guba.bean.GbPK;
import com.elveza.service.guba.bean.PKVoteResp;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the paged, pull-to-refresh list of posts by followed users. Rows can be a search-box
 * header, an error row, plain posts or PK vote posts, and a local broadcast can trigger a refresh.
 */
public class TheStockFriendOpinionListFragment extends BaseFragment {


    /**
     * Local broadcast action that requests a refresh; the receiver below acts on it only when the
     * first visible row is position 0.
     */
    private static final String ACTION_REFRESH_OPINION = "com.action.gubainfo.NEEDREFRESHING";

    /**
     * Kept across onCreateView calls so the view hierarchy, model and adapters are built only once
     * per fragment instance.
     */
    private View rootView;

    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;

    /**
     * The adapter actually attached to recyclerView, so every item notification in this class goes
     * through it rather than through adapter.
     */
    private PtlWrapperAdapter wrapperAdapter;
    private LocalListModel model;

    private LinearLayoutManager layoutManager;

    private LocalListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here is paired with unregistration in onDestroy; it is skipped when
        // mActivity is null.
        super.onCreate(savedInstanceState);
        if (mActivity != null) {
            IntentFilter filter = new IntentFilter(ACTION_REFRESH_OPINION);
            LocalBroadcastUtil.registerReceiver(mActivity, receiver, filter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and initView run only on the first call; later calls reuse the existing
        // rootView.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.gb_frag_the_stock_friend_opinion_list, container, false);
            initView();
        }
        // A view can have only one parent, so a cached rootView still attached to an earlier
        // container is detached before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), receiver);
    }

    private void initView() {

        // The model loads its cache and reports every result to the callback field; it is created
        // before the adapters because the adapter is given its data list.
        model = new LocalListModel(true, callback);

        // Vote results arrive in mPKVoteCallback; both models are registered with the request
        // model manager.
        GubaPKModel gubaPKModel = new GubaPKModel(mPKVoteCallback);
        getReqModelManager().addModel(gubaPKModel);
        getReqModelManager().addModel(model);

        initEmLayout();
        initRecyclerView();

        adapter = new LocalListAdapter();
        // The handlers below edit model.getDataList() and then notify the wrapper, so the adapter
        // reads rows from that same list.
        adapter.setData(model.getDataList());

        recyclerView.setAdapter(adapter);

        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page, stops any fling, then jumps to the last item so the
                // footer stays in view while the page loads.
                sendMoreRequest();
                recyclerView.stopScroll();
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(itemCount - 1);
            }
        });
        // Replaces the plain adapter set a moment earlier; from here the wrapper is the adapter
        // the RecyclerView uses.
        recyclerView.setAdapter(wrapperAdapter);

        // Item adapters look up their listeners and the activity in this context map by key, which
        // is how row views reach fragment code.
        adapter.getContextMap().put(HeaderViewSlice.$onItemContentClickListener, new HeaderViewSlice.OnItemContentClickListener() {
            @Override
            public boolean onClickImageProfile(View v, PostArticleVo item, int position) {
                //点击头像事件
                HeaderViewSlice.defaultImageProfileClick(v, item, position, false, false);
                return true;
            }
        });

        // If not logged in, opens the login dialog and returns false; otherwise returns the
        // negation of what startRealNameFlow returns.
        adapter.getContextMap().put(GubaListener.$RealNameAuthListener, new GubaListener.RealNameAuthListener() {
            @Override
            public boolean onClicked() {
                // 登陆
                if (!isLogin()) {
                    openLoginDialog();
                    return false;
                }
                // 实名认证
                return !BindPhoneHelper.startRealNameFlow(mActivity, GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(), onDealBindPhoneEvent);
            }
        });
        adapter.getContextMap().put(GubaListener.$Activity, mActivity);

        adapter.getContextMap().put(GubaListener.$PKVoteListener, new GubaListener.PKVoteListener() {
            @Override
            public void pkVote(int position, long voteId, String voteOpId, String postId) {
                // The position and post id are stored so mPKVoteCallback can check that the row
                // still holds the same post when the response arrives.
                mPKPosition = position;
                mPKPostId = postId;
                gubaPKModel.setParams(voteId, voteOpId);
                gubaPKModel.request();
            }
        });

        adapter.getContextMap().put(GubaListener.$CloseBlackPostListener, new GubaListener.CloseBlackPostListener() {

            @Override
            public void onCloseBlackPost(int itemPostion, PostArticleVo postItemBean) {
                List<Object> objectList = model.getDataList();
                // Positions come from bound rows and can be out of date, so anything outside the
                // list is ignored.
                if (itemPostion >= objectList.size() || itemPostion < 0) {
                    return;
                }
                objectList.remove(itemPostion);
                ToastUtil.showInCenter(mActivity, "屏蔽成功！");

                // Appends the post to the stored blocked list, creating the holder and its list
                // when either is missing, then saves it back.
                BlackPostArticleVoList blackPostArticleListVo = GubaUtils.getBlackPostList();
                if (blackPostArticleListVo == null) {
                    blackPostArticleListVo = new BlackPostArticleVoList();
                }
                List<PostArticleVo> blackPostArticleList = blackPostArticleListVo.getBlackPostList();
                if (blackPostArticleList == null) {
                    blackPostArticleList = new ArrayList<>();
                }
                blackPostArticleList.add(postItemBean);
                blackPostArticleListVo.setBlackPostList(blackPostArticleList);
                GubaUtils.saveBlackPostList(blackPostArticleListVo);

                // Rows after the removed one shift up, so they are re-bound too; for example,
                // removing index 3 from 10 rows leaves 9, and rows 3 to 8 (count 6) are marked
                // changed. Removing the last row leaves nothing after it, and the range call is
                // skipped.
                wrapperAdapter.notifyItemRemoved(itemPostion);
                int count = objectList.size() - itemPostion;
                if (itemPostion < objectList.size()) {
                    wrapperAdapter.notifyItemRangeChanged(itemPostion, count);
                }
            }
        });

        // Acts only when the object is a String post id; each delete gets its own DeletePostModel,
        // added to the manager before the request and removed again on success, on an out-of-range
        // position, and on error.
        adapter.getContextMap().put(GubaListener.$DeletePostListener, new OnFollowListener() {
            @Override
            public void onFollow(Object object, final int position) {
                if (object instanceof String) {
                    final DeletePostModel deletePostModel = new DeletePostModel();
                    deletePostModel.setCallBack(new RequestCallback<WriteRespData>() {
                        @Override
                        public void onSuccess(WriteRespData data) {

                            List<Object> objectList = model.getDataList();
                            // The position was captured at click time; if the list shrank while
                            // the request ran, nothing is removed.
                            if (position >= objectList.size() || position < 0) {
                                getReqModelManager().removeModel(deletePostModel);
                                return;
                            }
                            objectList.remove(position);
                            ToastUtil.showInCenter(mActivity, "删除成功！");

                            wrapperAdapter.notifyItemRemoved(position);
                            int count = objectList.size() - position;
                            if (position < objectList.size()) {
                                wrapperAdapter.notifyItemRangeChanged(position, count);
                            }
                            getReqModelManager().removeModel(deletePostModel);
                        }

                        @Override
                        public void onError(int rc, String me) {
                            ToastUtil.showInCenter(mActivity, me);
                            getReqModelManager().removeModel(deletePostModel);
                        }
                    });
                    deletePostModel.setPostId((String) object);
                    getReqModelManager().addModel(deletePostModel);
                    deletePostModel.request();
                }
            }
        });

    }

    /**
     * Vertical list with 10dp dividers in the skin colour, none above the first row or below the
     * last.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration itemDecoration = new ListDividerDecoration();
        itemDecoration.setDividerColorRes(R.color.em_skin_color_6);
        itemDecoration.setDividerSize(DensityUtil2.dipToPx(10.0F));
        itemDecoration.setDrawFirstTop(false);
        itemDecoration.setDrawLast(false);
        recyclerView.addItemDecoration(itemDecoration);

    }

    private void initEmLayout() {
        emPtrLayout = (EMPtrLayout) rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        // Pulling down, or autoRefresh, reloads from the first page through sendRequest.
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                sendRequest();
            }
        });
    }

    private void sendMoreRequest() {

        // Fetches the next page; results arrive in callback.onSuccess with loadMore set.
        model.requestMore();
    }

    private void sendRequest() {
        model.request();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The refresh is posted through runOnUiThread, then the cached page is loaded; both report
        // back through callback.
        autoRefresh();
        model.loadCache();

    }

    private void autoRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Scrolls to the top first so the pull-to-refresh header is in view when the
                // automatic refresh starts.
                recyclerView.scrollToPosition(0);
                emPtrLayout.autoRefresh();
            }
        });
    }


    private void showErrorView(int rc, String errorText) {
        // Replaces every row with the search-box header plus one GbError row, so the search box
        // stays usable; rc is 0 for no data and 1 for a load error. setLoading gets false here,
        // whereas onSuccess passes true.
        model.getDataList().clear();
        model.getDataList().add(new LocalHeaderLabel());

        GbError errorInfo = new GbError(rc,errorText);
        model.getDataList().add(errorInfo);

        wrapperAdapter.notifyDataSetChanged();
        wrapperAdapter.setLoading(false);
    }


    /**
     * Paged model for the followed-users post list; cached pages are stored under the class name,
     * keyed by the account UID, at version 1.
     */
    private static class LocalListModel extends AbsPageListModel<PostList> {

        private static final String CACHE_KEY = "TheStockFriendOpinionListFragment";
        private static final int CACHE_VERSION = 1;

        public LocalListModel(boolean loadCache, ModelCallback callback) {
            super(loadCache, callback);
        }

        @Override
        protected EMRequest getRequest(int page, int pageSize) {
            // Posts of the users the account follows (its stock friends).
            EMRequest request = new EMRequest();
            // Binds the API call for this page and size to the request, with a callback built by
            // GubaBatchFollowStarModel for this request's id.
            request.bindTarget(GubaApi.getFollowUserPostList(page, pageSize, GubaBatchFollowStarModel.<PostList>createCallback(request.requestId)));
            return request;
        }

        @Override
        protected ListFilter.Chain<PostList> createListFilterChain(PostList data, boolean isRefresh) {
            // Filters and converts each page into the shared dataList, turning PostArticle items
            // into PostArticleVo rows with UserPostArticleTranslator; isRefresh comes from the
            // base model.
            return new SimplePostListFilterChain(data, isRefresh, dataList) {
                @Override
                protected Translator<PostArticle, PostArticleVo> getTranslator() {
                    return new UserPostArticleTranslator();
                }
            };
        }

        @Override
        protected void saveCache(PostList data) {
            // Save and read use the same key and version, so only a page cached for the current
            // account and this version can be read back.
            CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).save(data);
        }

        @Override
        protected PostList onGetCache() {
            return CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).get(PostList.class);
        }

        private String getCacheKey() {
            return AccountManager.accountInfo.getUID();
        }
    }

    /**
     * Chooses a view type from the class of each row object and creates the item adapter for it.
     */
    private static class LocalListAdapter extends MultiRecyclerViewAdapter<Object> {

        public static final int TYPE_EMPTY = 0;
        public static final int TYPE_ERROR = 1;
        public static final int TYPE_POST_LIST = 2;
        public static final int TYPE_HEADER = 3;
        public static final int TYPE_POST_LIST_PK = 4;


        @Override
        public int getViewType(final Object item, final int position) {

            if (item instanceof PostArticleVo) {
                PostArticleVo vo = ((PostArticleVo)item);
                // A PK row needs both post type format 51 and a GbPK extend object; a type-51 post
                // without GbPK is shown as a plain post row.
                if (vo.getSourceData().getPostTypeFormat()
                        == 51 && vo.getExtendObject() instanceof GbPK) {
                    return TYPE_POST_LIST_PK;
                }
                return TYPE_POST_LIST;
            }
            if (item instanceof GbError) {
                return TYPE_ERROR;
            }
            if (item instanceof LocalHeaderLabel) {
                return TYPE_HEADER;
            }
            // Any other object, including null, gets the empty item adapter.
            return TYPE_EMPTY;
        }

        @Override
        public ItemViewAdapter onCreateItemViewAdapter(final int viewType) {
            switch (viewType) {

                case TYPE_HEADER:
                    return new LocalHeaderItemViewAdapter();
                case TYPE_ERROR:
                    return new GbErrorItemAdapter();
                case TYPE_POST_LIST:
                    FollowGbPostListItemAdapter followGbPostListItemAdapter = new FollowGbPostListItemAdapter();
                    // Plain post rows are given the module key "zixuanguyou".
                    followGbPostListItemAdapter.setTradeLocModuleKey("zixuanguyou");
                    return followGbPostListItemAdapter;
                case TYPE_POST_LIST_PK:
                    return new PKListItemViewAdapter();
                case TYPE_EMPTY:
                default:
                    return new EmptyItemAdapter();
            }
        }
    }

    /**
     * Marker object for the header row; only its class matters, since getViewType maps it to
     * TYPE_HEADER.
     */
    private static class LocalHeaderLabel {
    }

    private static class LocalHeaderItemViewAdapter extends ItemViewAdapter<LocalHeaderLabel> {

        @Override
        protected int onGetLayoutId() {
            return R.layout.item_list_headview_searchbox;
        }

        @Override
        public void bindData(final ItemViewHolder viewHolder, LocalHeaderLabel item, int position) {
            // The search button opens the search activity with selectAnchor set to 2.
            RelativeLayout btnLayout = (RelativeLayout) viewHolder.findViewById(R.id.btn_search_layout);
            btnLayout.setClickable(true);
            btnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = viewHolder.itemView.getContext();
                    Intent intent = new Intent();
                    intent.setClassName(context, ActivityNames.getSearchActivityName());
                    intent.putExtra("selectAnchor", 2);
                    context.startActivity(intent);
                }
            });
        }
    }
//ModelCallback
        private  ModelCallback callback = new ModelCallback() {
        // Ends the refresh and replaces the list with an error row carrying the server message or
        // "暂时没有数据", then clears the guba_friend counter and shows the new-post banner.
        @Override
        public void onNoData(String errorMsg) {
            emPtrLayout.refreshComplete();
            String str = errorMsg;
            if (StringUtil.isBlank(str)) {
                str = "暂时没有数据";
            }
            showErrorView(0, str);
            MessageCounter.clear(new String[]{"guba_friend"});
            showRefreshPop();
        }

        @Override
        public void onSuccess(boolean hasCache, boolean replace, boolean loadMore) {
            // Only a first-page load ends the pull-to-refresh animation; load-more results leave
            // it alone.
            if (!loadMore) {
                emPtrLayout.refreshComplete();
            }
            // When hasCache is set, the header row is inserted at index 0, the guba_friend counter
            // is cleared and the banner is shown.
            if (hasCache) {
                model.getDataList().add(0, new LocalHeaderLabel());

                MessageCounter.clear(new String[]{"guba_friend"});
                showRefreshPop();
            }
            wrapperAdapter.setLoading(true);
            // A replacing load rebuilds all rows; otherwise the footer shows the message of the
            // last page, or "到底了" when it is blank or there is no page.
            if (replace) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                PostList data = model.getLastData();
                String str = "";
                if (data != null) {
                    str = data.getMe();
                }
                if (StringUtil.isBlank(str)) {
                    str = "到底了";
                }
                wrapperAdapter.showFooterMessage(str);
            }
        }

        @Override
        public void onError(int rc, String errorMsg, boolean fullPage) {
            // Ends the refresh with false and falls back to the load-more-failed string when the
            // error text is blank.
            emPtrLayout.refreshComplete(false);
            if (com.elveza.android.util.StringUtil.isBlank(errorMsg)) {
                errorMsg = StringResUtil.getString(R.string.con_tip_load_more_failed);
            }
            // Only a full-page error on an empty model replaces the list with an error row;
            // otherwise the rows stay and the footer shows the error.
            if (fullPage && model.isEmpty()) {
                showErrorView(1, errorMsg);
            } else {
                wrapperAdapter.showFooterError(errorMsg);
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Id of the first post found in the previous showRefreshPop call; posts above the row with
     * this id count as new.
     */
    private String mFirstId;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // layoutManager is null until the view is built; a broadcast that arrives then, or
            // while the list is scrolled down, is ignored.
            if (action.equals(ACTION_REFRESH_OPINION) && layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
                autoRefresh();
            }
        }
    };

    private  RequestCallback<PKVoteResp> mPKVoteCallback = new RequestCallback<PKVoteResp>() {
        @Override
        public void onSuccess(PKVoteResp data) {
            if (data == null) {
                return;
            }
            // The row at mPKPosition is updated only when rc is 1 and that row is still a PK row;
            // every other response, including rc 1 with a changed row, shows its message as a
            // toast.
            if (data.getRc() == 1 && adapter != null && wrapperAdapter != null && adapter.getItemViewType(mPKPosition) == LocalListAdapter.TYPE_POST_LIST_PK) {
                List<Object> objectList = model.getDataList();
                // Guards against the list being emptied or shortened while the vote request was
                // running.
                if (CollectionUtils.isEmpty(objectList) || mPKPosition >= objectList.size()) {
                    return;
                }
                Object item = objectList.get(mPKPosition);
                if (item instanceof PostArticleVo) {
                    PostArticleVo postArticle = (PostArticleVo) item;
                    PostArticle list = postArticle.getSourceData();
                    GbPK gubaPKBean = data.getVote_result();
                    // The post id check ensures the vote result is written into the post that was
                    // voted on, not into a different post that moved into that position.
                    if (list != null && TextUtils.equals(list.getPost_id(), mPKPostId) && gubaPKBean != null) {
                        postArticle.setExtendObject(gubaPKBean);
                        objectList.set(mPKPosition, postArticle);
                        wrapperAdapter.notifyItemChanged(mPKPosition);
                    }
                }
            } else {
                EMToast.show(data.getMe());
            }
        }

        @Override
        public void onError(final int errorCode, String msg) {
            EMToast.show(msg);
        }

    };

    private int mPKPosition;
    private String mPKPostId;

    BindPhoneHelper.SelfEventListener onDealBindPhoneEvent = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
            //不处理其他事件
        }
    };

    /**
     * Stays false while a banner animation runs, so a second call returns at once instead of
     * stacking banners.
     */
    boolean isResultAnimationComplete = true;

    /**
     * Measures the banner with unspecified specs to get its height h, adds it to rootView and
     * moves the list down by h, raising the top margin by h and lowering the bottom margin by h.
     * After 2000ms, message 100 starts a 1000ms scroll over h, and each message 0 lays out both
     * views one step further. Once the scroll finishes or the fragment is no longer visible, the
     * margins are restored, the banner is removed and the flag is reset.
     */
    protected void showListRefreshPopResult(CharSequence result) {
        if (!isResultAnimationComplete)
            return;

        isResultAnimationComplete = false;
        final ListRefreshResult llResult = new ListRefreshResult(mActivity, result);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        llResult.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int h = llResult.getMeasuredHeight();

        Context self = AppContextHolder.getContext();
        final Scroller scroller = new Scroller(self);

        ((ViewGroup) rootView).addView(llResult, layoutParams);

        final ViewGroup.MarginLayoutParams plp = (ViewGroup.MarginLayoutParams) emPtrLayout.getLayoutParams();

        final int lastTopMargin = plp.topMargin;
        final int lastBottomMargin = plp.bottomMargin;
        // Lowering the bottom margin by the same h keeps the list's overall extent while the
        // banner takes the space above it.
        plp.topMargin = lastTopMargin + h;
        plp.bottomMargin = lastBottomMargin - h;
        emPtrLayout.setLayoutParams(plp);

        // Bounds are read once and reused for every animation frame.
        final int top = emPtrLayout.getTop();
        final int bottom = emPtrLayout.getBottom();
        final int left = emPtrLayout.getLeft();
        final int right = emPtrLayout.getRight();

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    scroller.startScroll(0, 0, 0, h, 1000);
                    sendEmptyMessage(0);
                } else {
                    if (isVisible() && scroller.computeScrollOffset() && !scroller.isFinished()) {
                        // With h = 60 and y = 20, offset is 40: the list is laid out 40px below
                        // its top and the banner spans -20 to 40, so both slide up together until
                        // y reaches h.
                        int y = scroller.getCurrY();
                        int offset = h - y;
                        emPtrLayout.layout(left, top + offset, right, bottom + offset);
                        llResult.layout(left, -y, right, h - y);
                        sendEmptyMessage(0);
                    } else {
                        plp.topMargin = lastTopMargin;
                        plp.bottomMargin = lastBottomMargin;
                        emPtrLayout.setLayoutParams(plp);
                        ((ViewGroup) rootView).removeView(llResult);
                        isResultAnimationComplete = true;
                    }
                }
            }

        };
        handler.sendEmptyMessageDelayed(100, 2000);
    }

    /**
     * Counts PostArticleVo rows until the row whose id equals mFirstId, then stores the current
     * first post id for the next call. With mFirstId "b" and posts a, b, c, num is 1; when
     * mFirstId is null or matches no post, every post is counted.
     */
    private void showRefreshPop() {
        if (model == null) {
            return;
        }
        List<Object> dataList = model.getDataList();
        if (dataList == null) {
            return;
        }
        int num = 0;
        String firstId = null;
        for (Object item : dataList) {
            if (!(item instanceof PostArticleVo)) {
                continue;
            }
            PostArticle postArticle = ((PostArticleVo) item).getSourceData();
            String id = postArticle.getPost_id();
            if (firstId == null) {
                firstId = id;
            }
            if (id != null && id.equals(mFirstId)) {
                break;
            }
            num++;
        }
        mFirstId = firstId;
        // num 0 shows "没有新消息"; any other count is shown in the message, for example "共3条新信息".
        if (num == 0) {
            showListRefreshPopResult("没有新消息");
        } else {
            showListRefreshPopResult("共" + num + "条新信息");
        }
    }
}
