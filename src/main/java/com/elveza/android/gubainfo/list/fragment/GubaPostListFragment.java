/*
 * Shows one stock forum's post list in a RecyclerView and keeps it in step with network results,
 * local broadcasts, event-bus vote results and activity results. A GubaPostListModel loads pages
 * through the callback and owns the data list; the adapter is built on that same list, so removing
 * or inserting an item in the model list and then notifying the wrapper adapter is how every edit
 * reaches the screen. Per-item actions (closing ads, blocking or deleting posts, replying, liking,
 * voting) come in through listeners placed in the adapter's context map during initView. When
 * scrolling stops, visible posts carrying a related stock start live price jobs, and those jobs
 * are cancelled when scrolling starts or the fragment pauses. Registration with EventBus and the
 * local broadcast receiver starts in onAttach and ends in onDetach.
 */
package com.elveza.android.gubainfo.list.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.fragment.util.DouGuHQReqUtil;
import com.elveza.android.gubainfo.list.adapter.GubaPostListAdapter;
import com.elveza.android.gubainfo.list.adapter.slice.GubaPostHeaderViewSlice;
import com.elveza.android.gubainfo.list.bean.BlackPostArticleVoList;
import com.elveza.android.gubainfo.list.bean.PostFakeData;
import com.elveza.android.gubainfo.list.filter.impl.InsertFakePostListFilter;
import com.elveza.android.gubainfo.list.model.GubaPostListModel;
import com.elveza.android.gubainfo.list.translate.impl.PostArticleTranslator;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.list.vo.PostRetFundAdVo;
import com.elveza.android.gubainfo.model.DeletePostModel;
import com.elveza.android.gubainfo.model.ReplyDeleteModel;
import com.elveza.android.gubainfo.network.bean.AdvertiseFundResp;
import com.elveza.android.gubainfo.network.bean.DouGuHQBean;
import com.elveza.android.gubainfo.network.bean.DouGuInfoExtBean;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaVoteResp;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostReplyDelete;
import com.elveza.android.gubainfo.network.bean.VoteResult;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.slice.PostFailedTipSSView;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.news.util.NewsUtils;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.config.GubaConfig;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbVote;
import com.elveza.service.guba.bean.GbVoteExt;
import com.elveza.service.guba.bean.MultiChildReply;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.PostReply;
import com.elveza.service.guba.bean.VoteOption;
import com.elveza.service.guba.bean.WriteRespData;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * The adapter and this fragment share model.getDataList() by reference; adapter positions are
 * indexes into that list, so each removal or insertion below changes the list first and then sends
 * the matching notify call to wrapperAdapter.
 */
public class GubaPostListFragment extends BaseFragment {


    /**
     * Tip view shown when the model reports a failed post; its visibility is set in
     * shouldShowPostFailedSSV after each first page, no-data result or visible error.
     */
    private PostFailedTipSSView postFailedTipSSView;
    /**
     * Context-map keys under which setColor publishes the fund ad button text color and
     * background, so bound items can read the current skin values.
     */
    public final static DataKey<Integer> $POSTFUNDBTNTEXTCOLOR = DataKey.of("$POSTFUNDBTNTEXTCOLOR");
    public final static DataKey<Drawable> $POSTFUNDBTNBG = DataKey.of("$POSTFUNDBTNBG");

    private View rootView;
    private RecyclerView recyclerView;
    private PtlWrapperAdapter wrapperAdapter;
    private GubaPostListAdapter adapter;
    private LoadingView loadingView;
    private GubaPostListModel model;
    /**
     * Running live price jobs, one per kind of stock code; startRequestJob cancels both before
     * building new ones, so at most one job of each kind is active.
     */
    private Job jobWindows;
    private Job jobLinux;
    /**
     * Small progress indicator shown while a vote request is in flight and hidden when the
     * matching vote event arrives.
     */
    private ProgressBar loadingProgress;

    /**
     * Request codes for the reply and comment dialogs; onActivityResult treats both the same and
     * adds one to the target post's comment count.
     */
    private int REQ_POST_REPLY_CODE = 1001;
    private int REQ_COMMENT_POST_REPLY_CODE = 10001;

    /**
     * Sort mode from the arguments, 0 when absent; a value of 1 turns on the new-reply flag in the
     * adapter context.
     */
    private int sorttype;
    private String mCode;
    private String mName;

    public final static String TAG_CODE = "code";
    public final static String TAG_NAME = "name";
    public final static String TAG_SORTTYPE = "sorttype";

    //记录用户关闭广告的时间所用的key前缀
    public static final String GB_DELETED_AD_TIME = "GB_DELETED_AD_TIME_";
    public static final String GB_DELETED_FUND_AD_TIME = "GB_DELETED_FUND_AD_TIME_";

    private OnGetLabelListener mOnGetLabelListener;
    private OnHotReplyMoreClickListener mOnHotReplyMoreClickListener;

    /**
     * Request id of the most recent vote; onKanPanEvent acts only on the event carrying this id,
     * so a response to an earlier vote that arrives later is ignored.
     */
    private int reqVoteId;//看盘投票请求的id

    /**
     * Field start values come from the current skin; setColor reads them again on each reSkin.
     */
    public int postFundBtnTextColor = SkinColors.getColor(R.color.em_skin_color_12);

    public Drawable postFundBtnBg = SkinColors.getDrawable(R.drawable.btn_post_fund_ad_bg);
    public Drawable kanPanThumbBg;

    /**
     * Captured when the vote is clicked and read when its result arrives, to choose whether the
     * new vote data goes to the source post's extension or to the post's own extension.
     */
    private boolean mIsSourceBullBear;


    /**
     * Registers with EventBus and the local broadcast receiver for two actions (new post success
     * and DELETE_REPLY) before any view exists, then reads stock code, name and sort type from the
     * arguments; onDetach undoes both registrations.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter("com.eastmonet.android.gubainfo.success");
        intentFilter.addAction(DELETE_REPLY);
        LocalBroadcastUtil.registerReceiver(mActivity, receiver, intentFilter);

        // These values must be read here, before onCreateView, because initView passes mCode and
        // sorttype to the model and adapter.
        Bundle args = getArguments();
        if (args != null) {
            mCode = args.getString(TAG_CODE);
            mName = args.getString(TAG_NAME);
            sorttype = args.getInt(TAG_SORTTYPE, 0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        LocalBroadcastUtil.unregisterReceiver(mActivity, receiver);
    }

    /**
     * The inflated root is kept across view recreation so the list, model and listeners are built
     * only once per fragment instance.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guba_post_list, container, false);
            initView();
        }
        // A reused root may still be attached to the previous container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Builds the model, the RecyclerView, the adapter and all item listeners; wrapperAdapter is
     * created near the end, and the listeners use it only when an item action happens, which is
     * after it has been assigned.
     */
    private void initView() {
        // The model reports through the callback field, which is already initialised here because
        // field initialisers run before any lifecycle method.
        model = new GubaPostListModel(getReqModelManager(), mCode, sorttype, true, callback);
        getReqModelManager().add(model);
        initRecyclerView();
        //适配器
        adapter = new GubaPostListAdapter();
        // The adapter receives the model's list itself and not a copy made here, so later edits to
        // model.getDataList() are what the adapter renders.
        adapter.setData(model.getDataList());
        adapter.getContextMap().put(GubaListener.$Activity, mActivity);
        adapter.getContextMap().put(GubaListener.$IsNewReply, sorttype == 1);
        //将fragment的SegmentManager传递给adapter
        adapter.getContextMap().put(GubaListener.$SegmentManager, getSegmentManager());
        adapter.getContextMap().put(GubaListener.$StockCode, mCode);
        adapter.getContextMap().put(GubaListener.$StockName, mName);
        adapter.getContextMap().put(PostItemBindHelper.$thisFragment, this);

        // setColor writes into the adapter's context map, so it has to run after the adapter is
        // created.
        setColor();

        adapter.getContextMap().put($CloseAdListener, new CloseAdListener() {
            @Override
            public void onCloseAd(int position) {
                model.getDataList().remove(position);
                wrapperAdapter.notifyItemRemoved(position);
            }
        });
        adapter.getContextMap().put($CloseH5AdListener, new CloseH5AdListener() {
            @Override
            public void onCloseH5Ad(int position, PostRetAdVo postRetAdVo) {
                model.getDataList().remove(position);
                wrapperAdapter.notifyItemRemoved(position);
                String key = postRetAdVo.getSourceData().getAdvertiseResp().getAdId();
                if (StringUtil.isNotBlank(key)) {
                    //记录关闭该H5广告的时间
                    PrefsHelper.putLong(GB_DELETED_AD_TIME + key, System.currentTimeMillis());
                }
            }
        });
        adapter.getContextMap().put($CloseFundAdListener, new CloseFundAdListener() {
            @Override
            public void onCloseFundAd(int position, PostRetFundAdVo postRetFundAdVo) {
                model.getDataList().remove(position);
                wrapperAdapter.notifyItemRemoved(position);
                Object localObj = postRetFundAdVo.getSourceData().getAdvertiseResp();
                if (localObj instanceof AdvertiseFundResp) {
                    String key = ((AdvertiseFundResp) localObj).getJCId();
                    if (StringUtil.isNotBlank(key)) {
                        PrefsHelper.putLong(GB_DELETED_FUND_AD_TIME + key, System.currentTimeMillis());
                    }
                }
            }
        });
        adapter.getContextMap().put(GubaListener.$CloseBlackPostListener, new GubaListener.CloseBlackPostListener() {
            @Override
            public void onCloseBlackPost(int position, PostArticleVo postArticleVo) {
                List<Object> list = model.getDataList();
                if (position < list.size() && position >= 0) {
                    list.remove(position);
                    ToastUtil.showInCenter(mActivity, "屏蔽成功！");
                    BlackPostArticleVoList blackPostArticleVoList = GubaUtils.getBlackPostList();
                    if (blackPostArticleVoList == null) {
                        blackPostArticleVoList = new BlackPostArticleVoList();
                    }
                    List<PostArticleVo> postArticleVos = blackPostArticleVoList.getBlackPostList();
                    if (postArticleVos == null) {
                        postArticleVos = new ArrayList<>();
                    }
                    postArticleVos.add(postArticleVo);
                    blackPostArticleVoList.setBlackPostList(postArticleVos);
                    GubaUtils.saveBlackPostList(blackPostArticleVoList);
                    wrapperAdapter.notifyItemRemoved(position);
                    // Rows after the removed one shift up by one, so they are rebound; for
                    // example, removing position 3 from 10 rows leaves 9, and range (3, 6) rebinds
                    // positions 3 to 8.
                    if (position < list.size()) {
                        wrapperAdapter.notifyItemRangeChanged(position, list.size() - position);
                    }
                }
            }
        });
        adapter.getContextMap().put(GubaListener.$KanPanListener, new GubaListener.KanPanListener() {
            @Override
            public void onBullBearClicked(long postId, int voteType, GbVoteExt gbVoteExte, boolean isSourceBullBear) {
                loadingProgress.setVisibility(View.VISIBLE);
                reqVoteId = GubaApiImpl.getInstance().sendVote(postId, voteType, gbVoteExte).requestId;
                mIsSourceBullBear = isSourceBullBear;
            }
        });
        //设置实名认证提示
        adapter.getContextMap().put(GubaListener.$RealNameAuthListener, new GubaListener.RealNameAuthListener() {
            @Override
            public boolean onClicked() {
                if (!isLogin()) {
                    openLoginDialog();
                    return false;
                }
                if (!BindPhoneHelper.startRealNameFlow(mActivity,
                        GubaConfig.isBindPhoneTipType.get(), AppConfigManager.getInstance().getReportPhone(), onDealBindPhoneEvent)) {
                    return true;
                }
                return false;
            }
        });
        //设置帖子回复的监听
        adapter.getContextMap().put(GubaListener.$ReplyPostListener, new GubaListener.ReplyPostListener() {
            @Override
            public void onReplyClicked(PostArticle post, DraftsData draftsData) {
                String postId = (post != null) ? (post.getPost_id()) : "";
                //是否可转发
                boolean isAllowRepost = post != null && 1 != post.getRepost_state();
                //是否可评论
                boolean isAllowComment = (post == null || !TextUtils.equals(String.valueOf(35), post.getPost_type())) && isAllowRepost;
                Intent postReplyIntent = StartActivityUtils.getStartPostReplyDialogIntent(mActivity, postId, "", PostArticleUtils.getNameFormat(post), draftsData, isAllowComment, true, 0, 1);
                // Started for a result so onActivityResult can add the new reply to the post's
                // comment count.
                startActivityForResult(postReplyIntent, REQ_POST_REPLY_CODE);
            }
        });
        //设置回复的点赞监听
        adapter.getContextMap().put(GubaListener.$ReplyLikeListener, new GubaListener.ReplyLikeListener() {
            @Override
            public void onLikeClicked(String replyId, String upId, int cancelupnum) {
                GubaApiImpl.getInstance().likeReply(replyId, upId, cancelupnum);
            }
        });
        //设置回复的评论监听
        adapter.getContextMap().put(GubaListener.$GbPostReplyCommentListener, new GubaListener.GbPostReplyCommentListener() {
            @Override
            public void onCommentClicked(String postId, int replyId, boolean isSupportRepost, DraftsData draftsData, String keywords, String quoteImg, boolean isSupportComment) {
                // Comment is allowed only when the support flag is set and the given reply id is
                // not 35.
                boolean isAllowComment = (replyId != 35) && isSupportComment;
                Intent replyIntent = StartActivityUtils.getStartMultiReplyDialogIntent(mActivity, postId, 0, keywords, quoteImg, draftsData,
                        isAllowComment, 1,1);
                if (replyIntent == null) {
                    return;
                }
                // Only the branch started for a result leads to a comment count update in
                // onActivityResult; the repost-capable dialog is started without one.
                if (isSupportRepost) {
                    startActivity(replyIntent);
                } else {
                    startActivityForResult(replyIntent, REQ_COMMENT_POST_REPLY_CODE);
                }
            }
        });
        adapter.getContextMap().put(GubaListener.$HotReplyMoreClickListener, new GubaListener.HotReplyMoreClickListener() {
            @Override
            public void onHotReplyMoreClicked(View v) {
                // Forwards the "more replies" click to the host's listener, if one was set with
                // setOnHotReplyMoreClickListener.
                if (mOnHotReplyMoreClickListener != null) {
                    mOnHotReplyMoreClickListener.onReplyMoreClicked(v);
                }
            }
        });
        adapter.getContextMap().put(GubaListener.$PostReplyDeleteListener, postReplyDeleteListener);
        adapter.getContextMap().put(GubaListener.$DeletePostListener, new OnFollowListener() {
            @Override
            public void onFollow(Object item, final int position) {
                if (item instanceof String) {
                    final DeletePostModel deletePostModel = new DeletePostModel();
                    deletePostModel.setCallBack(new RequestCallback<WriteRespData>() {

                        @Override
                        public void onSuccess(WriteRespData data) {
                            List<Object> list = model.getDataList();
                            // The captured position is checked against the current list size
                            // because the list may have changed while the delete request was in
                            // flight.
                            if (position < list.size() && position >= 0) {
                                list.remove(position);
                                ToastUtil.showInCenter(mActivity, "删除成功！");
                                wrapperAdapter.notifyItemRemoved(position);
                                if (position < list.size()) {
                                    wrapperAdapter.notifyItemRangeChanged(position, list.size() - position);
                                }
                            }
                            // The delete model is removed from the request manager on both success
                            // and error, so it is not kept after its single request.
                            getReqModelManager().remove(deletePostModel);
                        }

                        @Override
                        public void onError(int errCode, String error) {
                            ToastUtil.showInCenter(mActivity, error);
                            getReqModelManager().remove(deletePostModel);
                        }
                    });
                    deletePostModel.setPostId((String) item);
                    getReqModelManager().add(deletePostModel);
                    deletePostModel.request();
                }
            }
        });
        // Wraps the post adapter to add the load-more footer; loading stays off until a successful
        // page reports that more data exists.
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setLoading(false);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //如果是全屏显示数据,则不执行加载更多操作
                if (recyclerView != null) {
                    int height = recyclerView.getHeight();
                    if (height > ScreenMetrics.getScreenHeight()) {
                        return;
                    }
                }
                sendMoreRequest();
                // After asking for the next page, the scroll is stopped and the list jumps to its
                // last item so the footer stays in view while the page loads.
                recyclerView.stopScroll();
                int lastPosition = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(lastPosition - 1);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        //帖子头像点击适配
        adapter.getContextMap().put(GubaPostHeaderViewSlice.$onItemHeadClickListener, new GubaPostHeaderViewSlice.OnItemHeadClickListener() {
            @Override
            public void onClickImageHead(View view, PostArticleVo postArticleVo, int sourceType) {
                GubaPostHeaderViewSlice.defaultImageProfileClick(view, postArticleVo, sourceType,false);
            }
        });
        // The tip view is registered with the segment manager after being found in the layout.
        postFailedTipSSView = rootView.findViewById(R.id.ssv_tip);
        getSegmentManager().add(postFailedTipSSView);
    }

    /**
     * Finds the loading views and sets up a vertical list; the scroll listener is what drives the
     * live price jobs.
     */
    private void initRecyclerView() {
        loadingProgress = rootView.findViewById(R.id.loading_progress);
        loadingView = rootView.findViewById(R.id.v_loading);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                super.onScrollStateChanged(recyclerView, newState);
                // An idle list asks for prices of the items now on screen; any other state stops
                // both jobs so no prices are fetched for rows scrolling past.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startRequestJob();
                } else {
                    cancelLinuxRequest();
                    cancelWindowsRequest();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }


    /**
     * Loads the next page through the model; results come back through the callback.
     */
    private void sendMoreRequest() {
        model.requestMore();
    }

    /**
     * Shows the loading view first, then asks the model for its cache key; the network refresh
     * starts only once the key is set, so it runs with the cache tag in place.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        autoRefresh();
        model.loadCacheAndCacheKey(new GubaPostListModel.CacheKeyListener() {
            @Override
            public void getCacheTag(String cacheTag) {
                model.setCacheTag(cacheTag);
                model.refresh();
            }
        });
    }

    /**
     * Receives model results; the adapter list is already updated by the model, and these methods
     * handle loading, footer and error state.
     */
    private ModelCallback callback = new ModelCallback() {
        @Override
        public void onNoData(String error) {
            // Without a last response there is nothing to show yet; if the model holds fake posts
            // it loads the cache instead, and nothing else on screen changes.
            if (model.getLastData() == null) {
                if (model.hasFakePostList()) {
                    model.loadCache();
                }
                return;
            }
            setGetPostCountListener();
            shouldShowPostFailedSSV();
            hideLoadingView();
            // An empty error text is replaced with a default message, and the list is replaced by
            // a single error row of type 0.
            if (StringUtil.isBlank(error)) {
                error = "暂时没有数据";
            }
            showErrorView(0, error);
        }

        @Override
        public void onSuccess(boolean isFrist, boolean hasMore, boolean fromCache) {
            // The same early exit as onNoData, except that a result from cache may continue
            // without a network response.
            if (model.getLastData() == null && !fromCache) {
                if (model.hasFakePostList()) {
                    model.loadCache();
                }
                return;
            }
            // Work that depends on the response header (label, reply limits, failed post tip) and
            // the first price request run only for the first page, not for load-more pages.
            if (isFrist) {
                setGetPostCountListener();
                setPostReplyCount();
                shouldShowPostFailedSSV();
                startRequestJob();
            }
            hideLoadingView();
            PostList postList = model.getLastData();
            // With more pages, the footer goes back to loading; otherwise it shows the server's
            // "me" text, or a default end text when that is blank or there is no response.
            if (hasMore) {
                wrapperAdapter.setLoading(true);
            } else {
                String me = "";
                if (postList != null) {
                    me = postList.getMe();
                }
                if (StringUtil.isBlank(me)) {
                    me = "到底了";
                }
                wrapperAdapter.showFooterMessage(me);
            }
        }

        @Override
        public void onError(int error, String errorMsg, boolean isvisible) {
            hideLoadingView();
            if (isvisible) {
                setPostReplyCount();
                shouldShowPostFailedSSV();
            }
            if (StringUtil.isBlank(errorMsg)) {
                errorMsg = "网络出错了,点击重试";
            }
            if (isvisible && model.isEmpty()) {
                showErrorView(1, errorMsg);
            } else {
                wrapperAdapter.showFooterHint(errorMsg);
            }
        }
    };

    /**
     * 将股吧描述回调给标签监听器
     */
    private void setGetPostCountListener() {
        // Passes the forum description from the latest response to the label listener; it does
        // nothing without a listener or a response.
        if (mOnGetLabelListener != null && model != null) {
            PostList postList = model.getLastData();
            if (postList == null) {
                return;
            }
            String postLabel = postList.getStockbarDesc();
            mOnGetLabelListener.onGetLabel(postLabel);
        }
    }

    /**
     * 显示加载布局并滚动到顶部
     */
    private void autoRefresh() {
        // Posted to the UI thread because it changes views; it hides the list, starts the loading
        // animation and scrolls to the top.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingView();
                loadingView.load();
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * 保存并设置普通回复和热门回复的最大条数。
     */
    public void setPostReplyCount() {
        int maxNormalReplyCount;
        int hotReplyCount;
        PostList postList = model.getLastData();
        if (postList != null) {
            // A non-positive classic reply count becomes 0, so a value of -2 gives 0 while 5 stays
            // 5; the hot count is used as received without this clamp.
            maxNormalReplyCount = (postList.getClassicReply() > 0) ? postList.getClassicReply() : 0;
            hotReplyCount = postList.getIntelligentReply();
        } else {
            // With no response yet, the limits default to 3 normal and 2 hot replies.
            maxNormalReplyCount = 3;
            hotReplyCount = 2;
        }
        {
            PrefsHelper.putInt
                    ("guba_post_list_normal_reply_max_count", maxNormalReplyCount);
            PrefsHelper.putInt
                    ("guba_post_list_hot_reply_max_count", hotReplyCount);

            if (adapter != null) {
                adapter.getContextMap().put(GubaListener.$NORMALREPLYCOUNT, maxNormalReplyCount);
                adapter.getContextMap().put(GubaListener.$HOTREPLYCOUNT, hotReplyCount);
            }

        }
    }

    /**
     * Shows the failed post tip when the model has a failure message and hides it otherwise; it
     * does nothing before the model exists.
     */
    private void shouldShowPostFailedSSV() {
        if (model == null) {
            return;
        }
        if (model.hasPostFailMsg()) {
            postFailedTipSSView.setVisibility(View.VISIBLE);
        } else {
            postFailedTipSSView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on each result, whatever its request code, to handle a return from the real-name
        // flow.
        BindPhoneHelper.runIfRealNamed(requestCode, onDealBindPhoneEvent);

        if (requestCode == REQ_POST_REPLY_CODE || requestCode == REQ_COMMENT_POST_REPLY_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // Reply source 0 takes the post id from the reply itself; source 1 takes it from the
            // first fake child reply; any other value leaves 0, which addFakeReplies ignores.
            int replyFrom = data.getIntExtra("REPLY_FROM", -1);
            Serializable serializable = data.getSerializableExtra("REPLY_DATA");
            MultiReply multiReply;
            if (!(serializable instanceof MultiReply)) {
                return;
            }
            multiReply = (MultiReply) serializable;
            long sourcePostId = 0L;
            if (replyFrom == 0) {
                sourcePostId = multiReply.getSourcePostId();
            } else if (replyFrom == 1) {
                // Each bad comment payload (null list, empty list or null first entry) shows its
                // own toast and leaves the count unchanged.
                List<MultiChildReply> fakeChildReplyList = multiReply.getFakeChildReplyList();
                if (fakeChildReplyList == null) {
                    ToastUtil.showInCenter(mActivity, "评论返回数据为空");
                    return;
                }
                if (fakeChildReplyList.size() <= 0) {
                    ToastUtil.showInCenter(mActivity, "评论返回数据错误");
                    return;
                }
                MultiChildReply childReply = fakeChildReplyList.get(0);
                if (childReply == null) {
                    ToastUtil.showInCenter(mActivity, "评论返回数据错误");
                    return;
                }
                //取子回复所属主帖的sourcePostId
                sourcePostId = childReply.getSourcePostId();
            }
            addFakeReplies(1, sourcePostId);
        } else if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            try {
                List replyList = (List) data.getSerializableExtra("gubaconstant_fake_replies");
                if (CollectionUtils.isEmpty(replyList)) {
                    return;
                }
                Object firstObject = replyList.get(0);
                //回复或者评论的所属主贴保持一致，只需识别第一个即可
                long postId = 0;
                if (firstObject instanceof MultiReply) {
                    postId = ((MultiReply) firstObject).getSourcePostId();
                } else if (firstObject instanceof MultiChildReply) {
                    MultiChildReply multiChildReply = (MultiChildReply) firstObject;
                    postId = multiChildReply.getSourcePostId();
                }
                if (postId <= 0) {
                    return;
                }
                if (replyList.size() > 0) {
                    addFakeReplies(replyList.size(), postId);
                }
            } catch (Exception ex) {
                Logger3.error(TAG, "exception:", ex);
            }
        }
    }

    /**
     * 为指定帖子增加评论数并刷新。
     *
     * @param successCount 添加的个数
     * @param sourcePostId 帖子id
     */
    private void addFakeReplies(int successCount, long sourcePostId) {
        // Finds the first list row holding a normal or Q&A post with the given id, adds
        // successCount to its comment count and rebinds only that row.
        if (successCount <= 0 || sourcePostId <= 0) {
            return;
        }

        List<Object> globalListData = model.getDataList();
        if (globalListData == null || globalListData.size() <= 0) {
            return;
        }

        for (int i = 0; i < globalListData.size(); i++) {
            Object object = globalListData.get(i);
            List<PostArticleVo> list = PostItemBindHelper.getNormalOrQaForReplyPostArticleVo(object);
            if (list == null) {
                continue;
            }
            for (PostArticleVo vo : list) {
                if (vo == null) {
                    continue;
                }
                PostArticle post = vo.getSourceData();
                if (post == null || !TextUtils.equals(String.valueOf(sourcePostId), post.getPost_id())) {
                    continue;
                }
                //找到了对应帖子，确保回复列表不为空
                if (post.getReplyList() == null) {
                    post.setReplyList(new ArrayList<PostReply>());
                }
                // The count is kept as a string: "12" with one new reply becomes "13", and the
                // formatted count on the view object is rebuilt from it.
                long replyCount = EMNumberUtils.parseLong(post.getPost_comment_count()) + successCount;
                //更新帖子的评论数
                post.setPost_comment_count(String.valueOf(replyCount));
                //刷新这个数据即可
                vo.setCommentCount(PostArticleUtils.getCommentCountFormatBlack(post));

                wrapperAdapter.notifyItemChanged(i);
                // Stops at the first match, so a post that appears in more than one row is updated
                // only in the first.
                return;
            }
        }
    }

    private static final String DELETE_REPLY = "DELETE_REPLY";

    /**
     * Handles two registered actions: DELETE_REPLY removes a reply from a loaded post, and any
     * other action is treated as a newly published post to insert at the top area.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String broadcastAction = intent.getAction();
            if (model == null) {
                return;
            }
            // Delete path: the broadcast comes from postReplyDeleteListener after a successful
            // delete and carries the post and reply ids as strings.
            if (!TextUtils.isEmpty(broadcastAction) && broadcastAction.equals(DELETE_REPLY)) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                String postID = bundle.getString("postId");
                String replyId = bundle.getString("replyId");
                if (TextUtils.isEmpty(postID) || TextUtils.isEmpty(replyId)) {
                    return;
                }
                List<Object> globalListData = model.getDataList();
                if (globalListData == null || globalListData.size() == 0) {
                    return;
                }
                for (int i = 0; i < globalListData.size(); i++) {
                    Object object = globalListData.get(i);
                    List<PostArticleVo> list = PostItemBindHelper.getNormalOrQaForReplyPostArticleVo(object);
                    if (list == null) {
                        continue;
                    }
                    articleLoop:
                    for (PostArticleVo vo : list) {
                        if (vo == null) {
                            continue;
                        }
                        PostArticle article = vo.getSourceData();
                        if (article == null || !postID.equals(article.getPost_id())) {
                            continue;
                        }
                        //找到了对应帖子，从回复列表中移除被删除的回复
                        List<PostReply> replyList = article.getReplyList();
                        if (replyList == null) {
                            return;
                        }
                        long count = EMNumberUtils.parseLong(article.getPost_comment_count());
                        replyLoop:
                        for (int j = 0; j < replyList.size(); j++) {
                            PostReply postreply = replyList.get(j);
                            if (postreply == null) {
                                continue;
                            }
                            // Reply ids are compared as strings; the view list loses the same
                            // index, so replyList and the vo's reply view list must stay
                            // index-aligned.
                            if (replyId.equals(String.valueOf(postreply.getReplyId()))) {
                                replyList.remove(j);
                                vo.getReplyVoList().remove(j);
                                break replyLoop;
                            }
                        }
                        //现在回复数-1了，并且赋值
                        count = count - 1;
                        // The decremented count is written only if it is not negative and not
                        // below the replies still shown; for example 5 becomes 4 with 3 replies
                        // left and is saved, but 0 would give -1 and be left as is.
                        if (count >= 0 && count >= replyList.size()) {
                            article.setPost_comment_count("" + count);
                        }
                        vo.setCommentCount(PostArticleUtils.getCommentCountFormatBlack(article));
                        wrapperAdapter.notifyItemChanged(i);
                        break articleLoop;
                    }
                }
                // A delete broadcast never falls through to the new post handling below.
                return;
            }
            try {
                PostArticle article = (PostArticle) intent.getSerializableExtra("ARTICLE");
                if (article == null) {
                    return;
                }
                Guba guba = article.getPost_guba();
                if (guba == null) {
                    return;
                }
                String stockCode = guba.getStockbar_external_code();
                // Only a post for this fragment's stock code is inserted; posts for other forums
                // are ignored.
                if (mCode == null || !mCode.equals(stockCode)) {
                    return;
                }
                PostArticleTranslator translator = new PostArticleTranslator(false);
                PostArticleVo articleVo = translator.translate(article);
                // An empty list (nothing loaded yet) is left alone; a list that holds only the
                // error row is replaced by one fake data row with the new post.
                if (model.getDataList().size() <= 0) {
                    return;
                } else if (model.getDataList().size() == 1 && model.getDataList().get(0) instanceof GbError) {
                    model.getDataList().clear();
                    PostFakeData fakeData = new PostFakeData();
                    List<PostArticleVo> dataList = new ArrayList<>(1);
                    dataList.add(articleVo);
                    fakeData.setFakeList(dataList);
                    model.getDataList().add(fakeData);
                    wrapperAdapter.notifyDataSetChanged();
                } else {
                    //寻找文字广告的位置，如果该位置超出列表范围，直接往后面增加
                    int position = InsertFakePostListFilter.getNoH5TextAdPosition(model.getDataList());
                    if (position >= model.getDataList().size()) {
                        PostFakeData fakeData = new PostFakeData();
                        List<PostArticleVo> dataList = new ArrayList<>(1);
                        dataList.add(articleVo);
                        fakeData.setFakeList(dataList);
                        model.getDataList().add(fakeData);
                        wrapperAdapter.notifyDataSetChanged();
                        return;
                    }
                    //如果该位置是PostFakeData，增加它的fakeList
                    Object object = model.getDataList().get(position);
                    // An existing fake row at that position gets the new post prepended, so the
                    // newest local post shows first.
                    if (object instanceof PostFakeData) {
                        PostFakeData postFakeData = (PostFakeData) object;
                        List<PostArticleVo> fakeList = postFakeData.getFakeList();
                        if (fakeList == null) {
                            fakeList = new ArrayList<>(1);
                            postFakeData.setFakeList(fakeList);
                        }
                        fakeList.add(0, articleVo);
                        wrapperAdapter.notifyItemChanged(position);
                    } else {
                        //该位置不是PostFakeData，在此位置插入新的PostFakeData
                        PostFakeData fakeData = new PostFakeData();
                        List<PostArticleVo> dataList = new ArrayList<>(1);
                        dataList.add(articleVo);
                        fakeData.setFakeList(dataList);
                        model.getDataList().add(position, fakeData);
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception ex) {
                Logger3.error("GubaPostListFragment", "receiver error", ex);
            }

        }
    };

    /**
     * Sends the delete request; on a successful response it broadcasts DELETE_REPLY, and the
     * receiver above removes the reply from the list.
     */
    private GubaListener.PostReplyDeleteListener postReplyDeleteListener = new GubaListener.PostReplyDeleteListener() {
        @Override
        public void onDeleteClicked(View v, String postId, String replyId, int replyType) {
            final String fPostId = postId;
            final String fReplyId = replyId;
            ReplyDeleteModel replyDeleteModel = new ReplyDeleteModel(new RequestCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // The response body is parsed here; if parsing gives null, no toast is shown.
                    PostReplyDelete replyDelete = JsonUtil2.fromJson(data, PostReplyDelete.class);
                    if (replyDelete == null) {
                        return;
                    }
                    String me = replyDelete.getMe();
                    String message;

                    // Only rc 1 counts as success; in both cases the server's message text wins
                    // over the default text.
                    if (replyDelete.getRc() == 1) {
                        message = TextUtils.isEmpty(me) ? "删除成功" : me;
                        // Without both ids the broadcast is skipped and the method returns before
                        // the toast, so nothing is shown.
                        if (TextUtils.isEmpty(fPostId) || TextUtils.isEmpty(fReplyId)) {
                            return;
                        }

                        Intent intent = new Intent(DELETE_REPLY);
                        intent.putExtra("postId", fPostId);
                        intent.putExtra("replyId", fReplyId);

                        LocalBroadcastUtil.sendBroadcast(getContext(), intent);
                    } else {
                        message = TextUtils.isEmpty(me) ? "删除失败" : me;
                    }
                    ToastUtil.showInCenter(getContext(), message);
                }

                @Override
                public void onError(int errCode, String error) {
                    error = TextUtils.isEmpty(error) ? "网络出问题了" : error;
                    ToastUtil.showInCenter(getContext(), error);
                }
            });
            replyDeleteModel.setParams(postId, replyId, replyType);
            getReqModelManager().add(replyDeleteModel);
            replyDeleteModel.request();
        }
    };

    /**
     * 刷新指定的item数据
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onKanPanEvent(GubaNetworkTask gubaNetworkTask) {
        switch (gubaNetworkTask.type) {
            case 147:
                if (gubaNetworkTask.requestId == reqVoteId) {
                    loadingProgress.setVisibility(View.GONE);
                    GbVoteExt gbVoteExt = (GbVoteExt) gubaNetworkTask.ext;
                    GubaVoteResp gbVoteResp = gubaNetworkTask.data instanceof GubaVoteResp ? (GubaVoteResp) gubaNetworkTask.data : null;
                    int errorCode;
                    String errorMessage;
                    // A missing response leaves the progress bar hidden and shows nothing.
                    if (gbVoteResp == null) {
                        return;
                    }
                    errorCode = gbVoteResp.getErrorCode();
                    errorMessage = StringUtil.isBlank(gbVoteResp.getMe()) ? getString(R.string.forbidden_tip) : gbVoteResp.getMe();
                    //如果被禁言
                    if (GubaUtils.isForbiddenUser(mActivity, errorCode, errorMessage)) {
                        return;
                    }
                    if (gubaNetworkTask.success && gbVoteResp.getVoteResult() != null) {
                        //更新数据列表中当前的Post数据
                        PostArticle post;
                        VoteResult voteResult = gbVoteResp.getVoteResult();
                        // Copies each field of the network vote result into the service-level vote
                        // object that the post carries.
                        GbVote gbVote = new GbVote();
                        gbVote.setUserVoted(voteResult.getUser_voted());
                        gbVote.setShowResult(voteResult.getShow_result());
                        gbVote.setShowTitle(voteResult.getShow_title());
                        gbVote.setVoteUsers(voteResult.getVote_users());
                        gbVote.setVoteTopic(voteResult.getVote_topic());
                        gbVote.setVoteTitle(voteResult.getVote_title());
                        gbVote.setVoteContent(voteResult.getVote_content());
                        gbVote.setVoteAuthority(voteResult.getVote_authority());
                        gbVote.setVoteEndTime(voteResult.getVote_endtime());
                        gbVote.setVoteCreateTime(voteResult.getVote_createtime());
                        gbVote.setVoteType(voteResult.getVote_type());
                        gbVote.setShowType(voteResult.getShow_type());
                        gbVote.setPostId(voteResult.getSource_post_id());
                        gbVote.setPostUid(voteResult.getSource_post_uid());
                        gbVote.setExtendData(voteResult.getExtend_data());
                        List<VoteOption> voteOptions = new ArrayList<>();
                        List<VoteResult.VoteOption> results = voteResult.getVote_options();
                        VoteOption voteOption;
                        if (results != null && results.size() > 0) {
                            for (int t = 0; t < results.size(); t++) {
                                VoteResult.VoteOption option = results.get(t);
                                voteOption = new VoteOption();
                                voteOption.setOptionContent(option.getOption_content());
                                voteOption.setOptionId(option.getOption_id());
                                voteOption.setVote(option.getIs_vote());
                                voteOption.setVoteCount(option.getVote_count());
                                voteOption.setVotePercent(option.getVote_percent());
                                voteOptions.add(voteOption);
                            }
                        }
                        gbVote.setOptionList(voteOptions);
                        // Position and post come from the extension object built when the vote was
                        // clicked, so the row at that position is replaced even if the list
                        // changed in between.
                        int position = gbVoteExt.getPosition();

                        post = gbVoteExt.getPostArticle();
                        if (mIsSourceBullBear) {
                            post.setSource_extend(gbVote);
                        } else {
                            post.setGbExtend(gbVote);
                        }
                        PostArticleTranslator translator = new PostArticleTranslator();
                        PostArticleVo postArticleVo = translator.translate(post);
                        // The row is rebuilt from the updated post, replaced in the list and
                        // rebound with the post as the payload.
                        model.getDataList().set(position, postArticleVo);
                        wrapperAdapter.notifyItemChanged(position, post);
                    } else {
                        String message = gbVoteResp.getMe();
                        EMToast.show(TextUtils.isEmpty(message) ? getContext().getString(R.string.gb_home_market_vote_fail) : message);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 网络错误
     */
    private void handleError(String errorMessage) {
        errorMessage = TextUtils.isEmpty(errorMessage) ? "网络出问题了" : errorMessage;
        EMToast.show(errorMessage);
    }

    /**
     * 显示加载布局View
     */
    private void showLoadingView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载布局View
     */
    private void hideLoadingView() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示错误布局View
     */
    private void showErrorView(int errorCode, String errorMsg) {
        model.getDataList().clear();
        GbError gbError = new GbError(errorCode, errorMsg);
        model.getDataList().add(gbError);
        wrapperAdapter.setLoading(false);
    }

    //获取帖子和回复标签的回调
    public interface OnGetLabelListener {
        void onGetLabel(String postListLabel);
    }

    //点击热门评论中的"更多回复"入口的回调
    public interface OnHotReplyMoreClickListener {
        void onReplyMoreClicked(View v);
    }

    /**
     * Set by the host to receive the forum description after the first page or a no-data result.
     */
    public void setOnGetLabelListener(OnGetLabelListener listener) {
        this.mOnGetLabelListener = listener;
    }

    public void setOnHotReplyMoreClickListener(OnHotReplyMoreClickListener listener) {
        this.mOnHotReplyMoreClickListener = listener;
    }

    /**
     * No-op callback handed to the real-name flow and to runIfRealNamed, so nothing extra runs
     * when the flow completes.
     */
    BindPhoneHelper.SelfEventListener onDealBindPhoneEvent = new BindPhoneHelper.SelfEventListener() {
        @Override
        public void dealSelfEvent() {
        }
    };

    /**
     * Reads the fund button colors from the current skin and publishes them in the adapter
     * context; the vote progress drawable uses the white-mode version only for the WHITE theme and
     * the black-mode one for every other theme.
     */
    private void setColor() {

        postFundBtnTextColor = SkinColors.getColor(R.color.em_skin_color_12);
        postFundBtnBg = SkinColors.getDrawable(R.drawable.btn_post_fund_ad_bg);

        kanPanThumbBg = getContext().getResources().getDrawable(R.drawable.gb_home_market_progress_blackmode);

        if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            kanPanThumbBg = getContext().getResources().getDrawable(R.drawable.gb_home_market_progress_blackmode);
        } else if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            kanPanThumbBg = getContext().getResources().getDrawable(R.drawable.gb_home_market_progress);
        }

        adapter.getContextMap().put($POSTFUNDBTNTEXTCOLOR, postFundBtnTextColor);
        adapter.getContextMap().put($POSTFUNDBTNBG, postFundBtnBg);
    }

    /**
     * Context-map keys that item views use to look up this fragment's ad close listeners.
     */
    public static final DataKey<CloseAdListener> $CloseAdListener = DataKey.of("$CloseAdListener");
    public static final DataKey<CloseH5AdListener> $CloseH5AdListener = DataKey.of("$CloseH5AdListener");
    public static final DataKey<CloseFundAdListener> $CloseFundAdListener = DataKey.of("$CloseFundAdListener");

    public interface CloseAdListener {
        void onCloseAd(int position);
    }

    public interface CloseH5AdListener {
        void onCloseH5Ad(int position, PostRetAdVo postRetAdVo);
    }

    public interface CloseFundAdListener {
        void onCloseFundAd(int position, PostRetFundAdVo postRetAdVo);
    }

    /**
     * Reapplies skin colors after a theme change so new binds use the new values.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        setColor();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tracking failures, including errors, are caught and only logged, so view creation goes
        // on.
        try {
            Tracking.trackFragmentName(this, "tab.gblb.quanbu");
        } catch (Throwable throwable) {
            Logger3.warn("GubaPostListFragment", "trackTab:throwable:" + throwable.getMessage());
        }
    }

    /**
     * Builds the price job for codes without a separator; it does nothing when either list is
     * empty, so callers must only call it with non-empty lists before calling start.
     */
    private void initJobLinux(final List<Object> list, List<String> codeList) {
        if (NewsUtils.isListEmpty(list) || NewsUtils.isListEmpty(codeList)) {
            return;
        }
        // The response goes to notifyResponse with the list captured here, which is the model's
        // list.
        jobLinux = DouGuHQReqUtil.createLinuxHqRequest(this, codeList, new DouGuHQReqUtil.OnPriceChangeResponseListener() {
            @Override
            public void onResponse(Map<String, DouGuHQBean> map) {
                notifyResponse(map, list);
            }
        });
    }

    /**
     * Builds the price job for codes that contain a separator, with the same empty-list rule as
     * initJobLinux.
     */
    private void initJobWindows(final List<Object> list, List<String> codeList) {
        if (NewsUtils.isListEmpty(list) || NewsUtils.isListEmpty(codeList)) {
            return;
        }
        jobWindows = DouGuHQReqUtil.createWindowsHqRequest(this, codeList, new DouGuHQReqUtil.OnPriceChangeResponseListener() {
            @Override
            public void onResponse(Map<String, DouGuHQBean> map) {
                notifyResponse(map, list);
            }
        });
    }

    /**
     * Works out the visible range again when a response arrives, updates the change value and
     * color of each visible stock-linked post found in the map, and rebinds that range.
     */
    private void notifyResponse(Map<String, DouGuHQBean> map, List<Object> list) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();
            // -1 from an empty layout becomes 0 for the start, and the end is clamped to the list,
            // so the loop stays within bounds.
            first = getStartPosition(first);
            last = getLastPosition(list, last);

            for (int i = first; i <= last; i++) {
                Object object = list.get(i);
                if (object instanceof PostArticleVo) {
                    PostArticleVo vo = (PostArticleVo) object;
                    if (!vo.isValidDouGu()) {
                        continue;
                    }
                    DouGuInfoExtBean bean = (DouGuInfoExtBean) vo.getExtendObject();
                    Guba guba = bean.getDougu_Info().getRelateguba();
                    if (guba == null) {
                        continue;
                    }
                    String marketWithCode = guba.getStockCodeWithMarket();
                    DouGuHQBean hqBean = map.get(marketWithCode);
                    if (hqBean != null) {
                        double realTimeChange = vo.updateRiseFallValue(hqBean.getValidPrice());
                        // A positive change gets color 19_4, a negative one 19_1, and zero gets
                        // color 15.
                        if (realTimeChange > 0) {
                            vo.setRiseFallTextColorId(SkinColors.getColor(R.color.em_skin_color_19_4));
                        } else if (realTimeChange < 0) {
                            vo.setRiseFallTextColorId(SkinColors.getColor(R.color.em_skin_color_19_1));
                        } else {
                            vo.setRiseFallTextColorId(SkinColors.getColor(R.color.em_skin_color_15));
                        }
                    } else {
                        Logger2.e("DouGuHQReqUtil", "marketWithCode = " + marketWithCode + " onResponse data is null");
                    }
                }
            }
            // Rebinds the whole visible range, including rows that were not stock-linked.
            notifyHQDataChanged(first, last);
        }
    }

    /**
     * Runs on the UI thread and checks the list still has data; for start 2 and end 5 the range is
     * 4, rebound with the "dougu" payload so only price parts refresh.
     */
    private void notifyHQDataChanged(final int startPosition, final int endPosition) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null || recyclerView.getAdapter() == null || model == null || CollectionUtils.isEmpty(model.getDataList())) {
                    return;
                }
                int range = endPosition - startPosition + 1;
                recyclerView.getAdapter().notifyItemRangeChanged(startPosition, range, "dougu");
            }
        });
    }

    /**
     * Cancels both running jobs, then collects the stock codes of visible stock-linked posts and
     * starts one job per non-empty code group.
     */
    public void startRequestJob() {
        cancelLinuxRequest();
        cancelWindowsRequest();
        if (recyclerView == null || recyclerView.getAdapter() == null || model == null || CollectionUtils.isEmpty(model.getDataList())) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            List<Object> list = model.getDataList();
            if (NewsUtils.isListEmpty(list)) {
                return;
            }
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();
            first = getStartPosition(first);
            last = getLastPosition(list, last);
            List<String> linuxCodeList = new ArrayList<>();
            List<String> windowsCodeList = new ArrayList<>();

            for (int i = first; i <= last; i++) {
                Object object = list.get(i);
                if (object instanceof PostArticleVo) {
                    PostArticleVo vo = (PostArticleVo) object;
                    if (!vo.isValidDouGu()) {
                        continue;
                    }
                    DouGuInfoExtBean bean = (DouGuInfoExtBean) vo.getExtendObject();
                    Guba guba = bean.getDougu_Info().getRelateguba();
                    if (guba == null) {
                        continue;
                    }
                    String marketWithCode = guba.getStockCodeWithMarket();
                    if (StringUtil.isBlank(marketWithCode)) {
                        continue;
                    }
                    // Codes with a market separator go to the windows job and the rest to the
                    // linux job; blank codes are skipped.
                    if (StockMarketUtil.hasSeparator(marketWithCode)) {
                        windowsCodeList.add(marketWithCode);
                    } else {
                        linuxCodeList.add(marketWithCode);
                    }
                }
            }
            if (windowsCodeList.size() > 0) {
                initJobWindows(list, windowsCodeList);
                // start is called right after init; both lists are non-empty at this point, so
                // init has assigned a fresh job.
                jobWindows.start();
            }
            if (linuxCodeList.size() > 0) {
                initJobLinux(list, linuxCodeList);
                jobLinux.start();
            }
        }
    }

    /**
     * -1 (nothing laid out) becomes 10, and any value past the end is clamped; for a 4-row list,
     * -1 gives 10, which then becomes 3.
     */
    private int getLastPosition(List<Object> list, int last) {
        if (last == -1) {
            last = 10;
        }
        if (last >= list.size()) {
            last = list.size() - 1;
        }
        return last;
    }

    @Override
    public void onCustomResumed() {
        // Starts prices again for the visible rows when the fragment resumes, matching the cancel
        // in onCustomPaused.
        super.onCustomResumed();
        startRequestJob();
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        cancelLinuxRequest();
        cancelWindowsRequest();
    }

    /**
     * Safe to call before any job was created; a cancelled job stays in the field until
     * startRequestJob replaces it.
     */
    public void cancelLinuxRequest() {
        if (jobLinux != null) {
            jobLinux.cancel();
        }
    }

    public void cancelWindowsRequest() {
        if (jobWindows != null) {
            jobWindows.cancel();
        }
    }

    /**
     * Clamps a negative first visible position, such as -1 when nothing is laid out, to 0.
     */
    private int getStartPosition(int first) {
        if (first < 0) {
            first = 0;
        }
        return first;
    }
}
