/*
 * Shows a post's multi-level reply list in a RecyclerView, backed by a MultiReplyListModel whose
 * data list is the same list object MultiReplyAdapter renders, inside a PtlWrapperAdapter that
 * adds paging and the footer. onAttach reads the arguments, onCreateView builds the models,
 * adapter and listeners once, and onActivityCreated starts the first sendRequest. Unless the list
 * is author-only or portfolio content, hot replies are requested first, and the main list
 * refreshes from the hot-reply callback. Row actions arrive through listeners stored in the
 * adapter's context map; their results change the shared list in place and then notify the wrapper
 * adapter. Local "DELETE_REPLY" and "SEND_REPLY" broadcasts carry deletions and newly sent replies
 * into every registered list, and reply counts go out as EventBus StateHolder events.
 */
package com.elveza.android.gubainfo.replylist.multilevel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.ABTestManager;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.activity.AllMultiReplyActivity;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.manager.BlackStateManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.replylist.PostListWrapperFragment;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.MultiReplyAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.ReplyManagerTipItemViewAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.bean.CloseReplyAuthorityTip;
import com.elveza.android.gubainfo.replylist.multilevel.bean.LoadingViewBean;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiChildReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyLabel;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.filter.InsertChildReplyFilter;
import com.elveza.android.gubainfo.replylist.multilevel.model.BlackUserModel;
import com.elveza.android.gubainfo.replylist.multilevel.model.DeleteOtherUserReplyModel;
import com.elveza.android.gubainfo.replylist.multilevel.model.MultiHotReplyListModel;
import com.elveza.android.gubainfo.replylist.multilevel.model.MultiReplyListModel;
import com.elveza.android.gubainfo.replylist.multilevel.model.SetTopReplyModel;
import com.elveza.android.gubainfo.replylist.multilevel.translate.MultiChildReplyTranslator;
import com.elveza.android.gubainfo.replylist.multilevel.translate.MultiReplyTranslator;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.activity.ArticleDetailBaseActivity;
import com.elveza.android.news.activity.GubaDetailActivity;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.bus.key.DataKeys;
import com.elveza.bus.key.TypedKey;
import com.elveza.config.GubaConfig;
import com.elveza.d.navigation.PostListWrapper;
import com.elveza.d.navigation.SearchLoadListener;
import com.elveza.event.StateHolder;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.MultiChildReply;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.MultiReplyList;
import com.elveza.service.guba.bean.MultiReplyUser;
import com.elveza.service.guba.bean.MultiSourceReply;
import com.elveza.service.guba.bean.WriteRespData;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiReplyListFragment extends ParentFragment implements PostListWrapper {

    /**
     * Prefix for a PrefsHelper key: the closed ad's id is appended, and the close time in
     * milliseconds is stored under the result by the CloseH5AdListener in initView.
     */
    public static final String MULTI_REPLY_DELETED_AD_TIME = "MULTI_REPLY_DELETED_AD_TIME";
    /**
     * Keys for values this fragment places in the adapter's context map. Most are filled in
     * initView; $AuthorId, $DeleteReplyAuth and $SetTopAuth are set in setReplyManagerAuthority,
     * and $ReplyAuth after the server reports the post's comment authority.
     */
    public static final DataKey<Activity> $Activity = DataKey.of("$Activity");
    public static final DataKey<Integer> $RequestCode = DataKey.of("$RequestCode");
    public static final DataKey<String> $PostId = DataKey.of("$PostId");
    public static final DataKey<Integer> $PostType = DataKey.of("$PostType");
    public static final DataKey<Integer> $SortType = DataKey.of("$SortType");
    public static final DataKey<ReplyCommentListener> $ReplyCommentListener = DataKey.of("$ReplyCommentListener");
    public static final DataKey<ReplyDeleteListener> $ReplyDeleteListener = DataKey.of("$ReplyDeleteListener");
    public static final DataKey<PostArticle> $PostArticle = DataKey.of("$PostArticle");
    public static final DataKey<Boolean> $IsFromGb = DataKey.of("$IsFromGb");
    public static final DataKey<String> $GbFrom = DataKey.of("$GbFrom");
    public static final DataKey<MultiReplyListFragment> $Fragment = DataKey.of("$Fragment");
    public static final DataKey<String> $AuthorId = DataKey.of("$AuthorId");
    public static final DataKey<Boolean> $DeleteReplyAuth = DataKey.of("$DeleteReplyAuth");
    public static final DataKey<Boolean> $SetTopAuth = DataKey.of("$SetTopAuth");
    public static final DataKey<Integer> $ReplyAuth = DataKey.of("$ReplyAuth");
    public static final DataKey<Boolean> $ABTestValue = DataKey.of("$ABTestValue");
    public static final DataKey<MultiReplyListFragment.CloseH5AdListener> $CloseH5AdListener = DataKey.of("$CloseH5AdListener");
    public static final DataKey<MultiReplyListFragment.CloseReplyManagerTipListener>
            $CloseReplyManagerTipListener = DataKey.of("$CloseReplyManagerTipListener");
    public static final DataKey<ReplyLabelSortListener> $ReplyLabelSortListener = DataKey.of("$ReplyLabelSortListener");
    public static final DataKey<RefreshAllListener> $RefreshAllListener = DataKey.of("$RefreshAllListener");
    /**
     * Values for the model's sort type: setModelSort passes -1 for label choice 0 and 1 for label
     * choices 1 and 3.
     */
    public static final int SORT_TYPE_INTELLIGENT = -1;//智能排序
    public static final int SORT_TYPE_CLASSIC = 1;//经典微吧排序
    /**
     * 发送评论的关键字
     */
    public static final String SEND_REPLY_DATA = "SEND_REPLY_DATA";
    /**
     * Boolean extra on the "DELETE_REPLY" broadcast; the receiver uses it to choose the
     * placeholder text shown for a deleted first-level reply that still has children.
     */
    public static final String IS_DELETE_BY_AUTHOR = "IS_DELETE_BY_AUTHOR";
    public static final String TAG_SORT = "sort";
    public static final String TAG_IS_FROM_RPF_DETAIL = "TAG_IS_FROM_RPF_DETAIL";
    public static final String TAG_RECENT_PROFIT = "recent_profit";
    public static final String TAG_NET_VALUE = "net_value";
    /**
     * PrefsHelper flag read with a default of true; showReplyManagerTipPopupWindowIfNeed writes
     * false right after the tip popup appears, so the tip shows only while this is still true.
     */
    public static final String IS_FIRST_SHOW_REPLY_MANAGER_TIP = "IS_FIRST_SHOW_REPLY_MANAGER_TIP";
    /**
     * CommonCache key for a CloseCondition holding how many times the reply-manager tip row was
     * closed and when it was last closed.
     */
    public static final String CLOSE_REPLY_MANAGER_TIP_CONDITION = "CLOSE_REPLY_MANAGER_TIP_CONDITION";
    private MultiReplyAdapter adapter;
    private RecyclerView recyclerView;
    private MultiReplyListModel model;
    private String postId;
    private int postType;
    /**
     * Empty rather than null after onAttach, which replaces a missing argument with "";
     * updateAuthorStatus reports loading true to the reply-author listener only when this is
     * non-empty.
     */
    private String managerUid = "";
    private PtlWrapperAdapter wrapperAdapter;//分页加载组件
    /**
     * Request code for the comment dialog; onActivityResult handles only this code together with
     * RESULT_OK, and the value is also placed in the adapter's context map.
     */
    private int REQUEST_CODE = 1212;
    private PostArticle mPostArticle;
    private boolean isFromGb;
    private String gbFrom;
    private SearchLoadListener replyAuthor;
    private boolean mIsLookAuthor;
    private boolean mIsPortfolio;
    private boolean mIsPortfolioContent;
    private MultiHotReplyListModel hotReplyModel;//接口热门评论
    /**
     * Read from the TAG_SORT argument and only forwarded to the all-replies screen from the footer
     * click; the list's own ordering uses sortType.
     */
    private int sort;
    /**
     * Row limit for the RPf detail view: initView sets the page size to 3, and onSuccess turns the
     * footer into a link to the full reply list once the count exceeds this.
     */
    private int pfDetailItemsLimit = 3;
    private boolean isFromRPfDetail = false;
    private String recentProfit;
    private String netValue;
    private View rootView;
    private ProgressBar loadingProgress;
    /**
     * Shared by the delete and tip popups; each show call replaces the reference, so the click
     * handlers dismiss whichever popup was created last.
     */
    private PopupWindow popupWindow;
    private int mPfType;
    /**
     * Label sort choice 0, 1 or 3, taken from the "sortType" argument (0 when absent) or from
     * onSort, and translated into the model's settings by setModelSort.
     */
    private int sortType;
    /**
     * Set through invoke with DataKeys.objectEvent; sent voidEvent2 each time a full or
     * hot-reply-driven refresh starts.
     */
    private PostListWrapper mCallbackListenerCommon;
    /**
     * Locally added replies, newest first and capped at 10 entries, handed back to the host
     * activity as its result by setResult and removeResult.
     */
    private List<Object> mFakeReplyList = new ArrayList<>();

    /**
     * 评论数量
     */
    private int firstCount = 0;

    private boolean replyABStyle = false;

    /**
     * From the "has_reply_manager" argument; the reply-manager tip popup is shown only when this
     * is true.
     */
    private boolean isReplyManagerActivity = false;

    /**
     * From the "detail_type" argument (default -1) and passed unchanged to the model in initView.
     */
    private int detailType = -1;

    /**
     * Placed in the adapter's context map as $ReplyLabelSortListener. onSort records a tracking
     * event, stores the choice, copies it into the context map, and then re-sorts the model and
     * reloads through switchSort.
     */
    public ReplyLabelSortListener replyLabelSortListener = new ReplyLabelSortListener() {
        @Override
        public void onSort(int sort) {
            // Tracking is recorded only for choices 0, 3 and 1; any other value is still stored in
            // sortType below.
            switch (sort) {
                case 0:
                    Tracking.trackEventWithType("gb.pl.index.smartsort", "click");
                    break;
                case 3:
                    Tracking.trackEventWithType("gb.pl.index.timesort2", "click");
                    break;
                case 1:
                    Tracking.trackEventWithType("gb.pl.index.timesort1", "click");
                    break;
            }
            sortType = sort;
            if (adapter != null) {
                adapter.getContextMap().put($SortType, sortType);
            }
            // Before initView the model is null, so the choice is only stored; initView applies it
            // later through setModelSort.
            if (model != null) {
                setModelSort();
                switchSort();
            }
        }

        @Override
        public int getSort() {
            return sortType;
        }
    };

    /**
     * Maps the label choice to the model's (sort, sortType) pair and mirrors it in the parent
     * fragment: 3 gives (-1, 1), 0 gives (-1, -1) and 1 gives (1, 1). Any other value leaves both
     * the model and the parent unchanged.
     */
    private void setModelSort() {
        if (model == null) {
            return;
        }
        if (sortType == 3) {
            model.setSort(-1);
            model.setSortType(1);
            updateSort(3);
        } else if (sortType == 0) {
            model.setSort(-1);
            model.setSortType(-1);
            updateSort(0);
        } else if (sortType == 1) {
            model.setSort(1);
            model.setSortType(1);
            updateSort(1);
        }
    }

    /**
     * Arguments are read here, before onCreateView, because initView passes postId, postType,
     * sortType, managerUid and the flags into the models it builds.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sort = bundle.getInt(TAG_SORT, 0);
            isFromRPfDetail = bundle.getBoolean(TAG_IS_FROM_RPF_DETAIL, false);
            mPfType = bundle.getInt("bundle_pf_type");
            recentProfit = bundle.getString(TAG_RECENT_PROFIT, "--");
            netValue = bundle.getString(TAG_NET_VALUE, "--");
            postId = bundle.getString("postid");
            // An absent key yields 0, which setModelSort treats as the intelligent sort choice.
            sortType = bundle.getInt("sortType");
            // The post type arrives as a string. A missing or non-numeric value makes parseInt
            // throw NumberFormatException, which is caught, so postType keeps its previous value
            // (0 on first attach).
            String postTypeString = bundle.getString("posttype");
            try {
                postType = Integer.parseInt(postTypeString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            managerUid = bundle.getString("manager_uid");
            if (TextUtils.isEmpty(managerUid)) {
                managerUid = "";
            }
            mIsLookAuthor = bundle.getBoolean("isLookAuthor");
            mIsPortfolio = bundle.getBoolean("is_portfolio");
            mIsPortfolioContent = bundle.getBoolean("is_portfolio_content", false);
            isReplyManagerActivity = bundle.getBoolean("has_reply_manager", false);
            detailType = bundle.getInt("detail_type", -1);
        }
    }


    /**
     * The receivers live from onCreate to onDestroy, so broadcasts can arrive before the view
     * exists; each receiver returns early while model or wrapperAdapter is still null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastUtil.registerReceiver(getContext(), deleteReplyRecevier,
                new IntentFilter("DELETE_REPLY"));
        LocalBroadcastUtil.registerReceiver(getContext(), sendReplyReceiver,
                new IntentFilter("SEND_REPLY"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtil.unregisterReceiver(getContext(), deleteReplyRecevier);
        LocalBroadcastUtil.unregisterReceiver(getContext(), sendReplyReceiver);
    }

    /**
     * The root view is inflated and initialized only once, so the models and adapter survive view
     * recreation. It is detached from any previous parent first, because Android refuses to add a
     * view that already has a parent.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guba_multi_reply_list, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Builds the hot-reply model (skipped for portfolio content, so hotReplyModel stays null
     * there), the main model, the RecyclerView with its suspend-label scroll tracking, the
     * adapter's context map with every row listener, and the paging wrapper.
     */
    private void initView() {
        if (!mIsPortfolioContent) {
            // All three hot-reply outcomes end in sendRequestWhenHotReplyCallback, so the main
            // list refreshes whether hot replies arrive, come back empty or fail; only a success
            // hands the hot list to the main model.
            hotReplyModel = new MultiHotReplyListModel(postId, postType, false,
                    new ModelCallback() {
                        @Override
                        public void onNoData(String error) {
                            sendRequestWhenHotReplyCallback();
                        }

                        @Override
                        public void onSuccess(boolean isRefresh, boolean canLoadMore, boolean fromCache) {
                            model.setHotReply(hotReplyModel.getDataList());
                            sendRequestWhenHotReplyCallback();
                        }

                        @Override
                        public void onError(int errorCode, String message, boolean isRefresh) {
                            sendRequestWhenHotReplyCallback();
                        }
                    });
            getReqModelManager().register(hotReplyModel);
        }
        // The model receives this fragment as its PostListWrapper and the callback field as its
        // ModelCallback; that field is already set, because field initializers run before any
        // lifecycle method.
        model = new MultiReplyListModel(postType, postId, sortType, managerUid, true, mIsLookAuthor, this, callback);
        // Applies the sortType read in onAttach to the new model and reports it to the parent
        // fragment.
        setModelSort();
        model.setDetailType(detailType);
        model.setmIsPortfolio(mIsPortfolioContent);
        getReqModelManager().register(model);

        // The page size of 3 matches pfDetailItemsLimit, so the RPf detail view loads only a short
        // preview.
        if (isFromRPfDetail) {
            model.setPageSize(3);
        }
        // 设置内容框 评论作者监听
        ContentBaseActivity activity = (ContentBaseActivity) mActivity;
        replyAuthor = ContentRegistry.getData(activity).get(GubaDetailActivity.REPLY_AUTHOR_KEY);
        updateAuthorStatus();

        loadingProgress = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // On each scroll, finds the first MultiReplyLabel that needs suspending and tells the
        // parent whether the user has scrolled past it. For example, with that label at index 5, a
        // first visible row of 4 or 5 sends 0 and a first visible row of 7 sends 1. Without such a
        // label nothing is sent.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int suspendViewIndex = -1;
                    for (int i = 0, size = model.getDataList().size(); i < size; i++) {
                        if (model.getDataList().get(i) instanceof MultiReplyLabel
                                && ((MultiReplyLabel) model.getDataList().get(i)).isNeedSuspend()) {
                            suspendViewIndex = i;
                            break;
                        }
                    }
                    if (suspendViewIndex == -1) {
                        return;
                    }
                    if (suspendViewIndex >= firstVisiblePosition) {
                        switchSuspendLabel(0);
                    } else {
                        switchSuspendLabel(1);
                    }
                }
            }
        });
        // The adapter holds the model's own list, not a copy, so every direct change to
        // model.getDataList() in this class reaches the screen once wrapperAdapter is notified.
        adapter = new MultiReplyAdapter();
        adapter.setData(model.getDataList());
        adapter.getContextMap().put($Activity, mActivity);
        adapter.getContextMap().put($RequestCode, REQUEST_CODE);
        adapter.getContextMap().put($PostId, postId);
        adapter.getContextMap().put($PostType, postType);
        adapter.getContextMap().put($SortType, sortType);
        adapter.getContextMap().put($PostArticle, mPostArticle);
        adapter.getContextMap().put($IsFromGb, isFromGb);
        adapter.getContextMap().put($GbFrom, gbFrom);
        adapter.getContextMap().put($Fragment, this);
        adapter.getContextMap().put($ABTestValue, ABTestManager.getABTestValue());
        // Opens the reply dialog for the tapped row. Posts of type 35 are never treated as
        // private, and a null intent means the dialog is not opened. The result returns to
        // onActivityResult under REQUEST_CODE. This relies on model.getLastData() being non-null,
        // meaning a page has already loaded.
        adapter.getContextMap().put($ReplyCommentListener, new ReplyCommentListener() {
            @Override
            public void onCommentClicked(DraftsData data, String replyToUid, String replyToUsername, boolean isPrivatePost) {
                if(postType == 35){
                    isPrivatePost = false;
                }
                Intent intent = StartActivityUtils.getStartMultiReplyDialogIntent(mActivity, postId, postType, replyToUid,replyToUsername, data, isPrivatePost, 1, 2);
                if (intent == null){
                    return;
                }
                intent.putExtra("intent_reply_authority",model.getLastData().getPostCommentAuthority());
                if(model.getLastData().getExtendData() != null && !TextUtils.isEmpty(model.getLastData().getExtendData().getPostUserId())){
                    intent.putExtra("intent_post_author_id", model.getLastData().getExtendData().getPostUserId());
                }
                MultiReplyListFragment.this.startActivityForResult(intent,REQUEST_CODE);
            }
        });
        // The row's delete button deletes with type 1; the delete popup's paths pass type 0, which
        // the callback's flag check uses to mark the deletion as made by the author.
        adapter.getContextMap().put($ReplyDeleteListener, new ReplyDeleteListener() {

            @Override
            public void onDeleteClicked(View view, String postId, String replyId, int position) {
                sendDeleteOtherReply(postId, replyId, position, 1);
            }
        });
        // Like and cancel-like only call the API with the row position; this fragment does not
        // change the list for them.
        adapter.getContextMap().put(GubaListener.$ReplyLikeListener, new GubaListener.ReplyLikeListener() {
            @Override
            public void onLikeClicked(String postId, String replyId, int position) {
                GubaApiImpl.getInstance().likeReply(postId, replyId, position);
            }
        });
        adapter.getContextMap().put(GubaListener.$ReplyCancelLikeListener, new GubaListener.ReplyCancelLikeListener() {
            @Override
            public void onCancelLikeClicked(String postId, String replyId, int position) {
                GubaApiImpl.getInstance().cancelLikeReply(postId, replyId, position);
            }
        });
        // Removes the ad row at its list position and redraws the whole list. When the ad id is
        // not blank, the current time is stored under MULTI_REPLY_DELETED_AD_TIME plus that id.
        adapter.getContextMap().put($CloseH5AdListener, new CloseH5AdListener() {
            @Override
            public void onCloseH5Ad(int position, PostRetAdVo adVo) {
                model.getDataList().remove(position);
                wrapperAdapter.notifyDataSetChanged();
                String adId = adVo.getSourceData().getAdvertiseResp().getAdId();
                if (StringUtil.isNotBlank(adId)) {
                    PrefsHelper.putLong(MULTI_REPLY_DELETED_AD_TIME + adId, System.currentTimeMillis());
                }
            }
        });
        // Removes the tip row with a targeted removal notice, then increments the persisted close
        // count and stamps the time. When no CloseCondition was saved yet, it starts a new one
        // with count 1.
        adapter.getContextMap().put($CloseReplyManagerTipListener, new CloseReplyManagerTipListener() {
            @Override
            public void onCloseReplyTip(int position) {
                model.getDataList().remove(position);
                wrapperAdapter.notifyItemRemoved(position);
                ReplyManagerTipItemViewAdapter.CloseCondition closeCondition = CommonCache.where(CLOSE_REPLY_MANAGER_TIP_CONDITION).get(ReplyManagerTipItemViewAdapter.CloseCondition.class);
                if (closeCondition != null) {
                    closeCondition.setCloseCount(closeCondition.getCloseCount() + 1);
                    closeCondition.setCloseTime(System.currentTimeMillis());
                } else {
                    closeCondition = new ReplyManagerTipItemViewAdapter.CloseCondition(1, System.currentTimeMillis());
                }
                CommonCache.where(CLOSE_REPLY_MANAGER_TIP_CONDITION).save(closeCondition);
            }
        });
        adapter.getContextMap().put($ReplyLabelSortListener, replyLabelSortListener);
        // A full reload through sendRequest, which clears the list and requests hot replies again.
        adapter.getContextMap().put($RefreshAllListener, new RefreshAllListener() {
            @Override
            public void onResfreshAll() {
                sendRequest();
            }
        });

        // The bottom hint text comes from GubaConfig and is handed to the wrapper together with
        // the adapter.
        View bottomHintView = LayoutInflater.from(mActivity).inflate(R.layout.gb_layout_reply_list_bottom_hint, null);
        TextView hint = (TextView) bottomHintView.findViewById(R.id.tv_hint);
        hint.setText(GubaConfig.gubaArticlereplyReclare.get());
        wrapperAdapter = new PtlWrapperAdapter(adapter, bottomHintView);
        // Paging stays off until a page arrives; onSuccess turns it on only when the server
        // reports more pages.
        wrapperAdapter.setLoading(false);
        wrapperAdapter.setFooterBackground(R.color.em_skin_color_5);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
    }

    /**
     * Registers itself as the comment list with AllMultiReplyActivity, except for the author-only
     * list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof AllMultiReplyActivity && !mIsLookAuthor) {
            ((AllMultiReplyActivity) getActivity()).setmCommentListFragment(this);
        }
    }

    /**
     * initView has already run in onCreateView by now, so sendRequest finds the model and wrapper
     * ready.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sendRequest();
    }

    /**
     * Tells the reply-author listener whether managerUid is set (true) or empty (false); it is
     * called again whenever setMangerUid changes the id.
     */
    private void updateAuthorStatus() {
        if (replyAuthor != null) {
            if (!TextUtils.isEmpty(managerUid)) {
                replyAuthor.onLoadingChanged(true);
            } else {
                replyAuthor.onLoadingChanged(false);
            }
        }
    }


    /**
     * Full reload. It does nothing before initView. Otherwise it resets the sort-switch flag, hot
     * replies and data, and turns paging off. Author-only and portfolio-content lists refresh
     * directly; this also keeps the null hotReplyModel out of the portfolio-content path. The
     * others request hot replies first, and the main refresh follows from that callback. Finally
     * it notifies the common listener and shows the full-screen progress bar.
     */
    public void sendRequest() {
        if (model == null || wrapperAdapter == null) {
            return;
        }
        model.setIsSwitchSort(false);
        model.setHotReply(null);
        model.clearData();
        wrapperAdapter.setLoading(false);
        if (mIsPortfolioContent || mIsLookAuthor) {
            model.refresh();
        } else {
            hotReplyModel.request();
        }
        if (mCallbackListenerCommon != null) {
            mCallbackListenerCommon.invoke(DataKeys.voidEvent2, null);
        }
        showLoadingView();
    }

    /**
     * Reached only from the hot-reply model's callbacks; it starts the main list refresh that
     * sendRequest deferred.
     */
    private void sendRequestWhenHotReplyCallback() {
        model.refresh();
        model.setIsSwitchSort(false);
        if (mCallbackListenerCommon != null) {
            mCallbackListenerCommon.invoke(DataKeys.voidEvent2, null);
        }
    }

    /**
     * Re-sorts without clearing the whole screen. Rows up to and including the "all replies" label
     * are kept, everything after it is dropped, and one LoadingViewBean is appended so loading
     * shows under the label. Then the model refreshes with the sort-switch flag set.
     */
    public void switchSort() {
        if (model.getDataList() != null && model.getDataList().size() != 0) {
            Iterator<Object> iterator = model.getDataList().iterator();
            boolean isFind = false;
            int needScrollPosition = 0;
            while (iterator.hasNext()) {
                Object object = iterator.next();
                if (isFind) {
                    iterator.remove();
                } else if (object instanceof MultiReplyLabel && ((MultiReplyLabel) object).isAllReply()) {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        int firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        if (firstVisible > needScrollPosition && model.getDataList().size() > needScrollPosition + 1) {
                            recyclerView.smoothScrollToPosition(needScrollPosition + 1);
                        }
                    }
                    isFind = true;
                } else {
                    needScrollPosition++;
                }
            }
            if (isFind) {
                //移除全部评论标签之后的条目，再增加一个loading条目
                model.getDataList().add(new LoadingViewBean());
                wrapperAdapter.setLoading(false);
            } else {
                //没有全部评论标签，显示整页loading
                showLoadingView();
            }
        } else {
            showLoadingView();
        }

        model.setIsSwitchSort(true);
        model.refresh();
    }

    /**
     * Paging keeps the current rows, so the sort-switch flag is cleared before requesting the next
     * page.
     */
    private void sendMoreRequest() {
        model.setIsSwitchSort(false);
        model.requestMore();
    }

    /**
     * Replaces the list with one empty-state row. A blank message gets a default prompt. A comment
     * authority of 3 selects code 2, which showErrorView turns into a CloseReplyAuthorityTip; any
     * other authority gives a GbError. The count is reset to 0 and sent out.
     */
    private void showNoData(String message) {
        hideLoadingView();
        removeLoadingViewItem();
        if (StringUtil.isBlank(message)) {
            message = "点击写评论，抢沙发！";
        }
        if (model.getLastData() != null && model.getLastData().getPostCommentAuthority() == 3) {
            showErrorView(2, message);
        } else {
            showErrorView(0, message);
        }
        firstCount = 0;
        postMultiReplyCountEvent(model.getLastData());
    }

    /**
     * Copies the post author id and the delete and set-top permissions from the last page's extend
     * data into the context map, where a value above 0 grants the permission. Without extend data,
     * the author id is removed and both permissions are false. This requires getLastData() to be
     * non-null.
     */
    private void setReplyManagerAuthority() {
        if (model.getLastData().getExtendData() != null) {
            adapter.getContextMap().put($AuthorId, model.getLastData().getExtendData().getPostUserId());
            adapter.getContextMap().put($DeleteReplyAuth, model.getLastData().getExtendData().getDeleteReplyAuth() > 0);
            adapter.getContextMap().put($SetTopAuth, model.getLastData().getExtendData().getSettopAuth() > 0);
        } else {
            adapter.getContextMap().remove($AuthorId);
            adapter.getContextMap().put($DeleteReplyAuth, false);
            adapter.getContextMap().put($SetTopAuth, false);
        }
    }

    /**
     * The callback is built first because the model's constructor needs it; the model is then
     * handed back so the callback can unregister it when the request finishes.
     * sendDeleteOtherReply and sendBlackUserRequestAndDelete use the same pattern.
     */
    public void setReplyTop(String replyId, int position, boolean isSetTop) {
        SetTopCallback callback = new SetTopCallback(isSetTop, position);
        SetTopReplyModel setTopReplyModel = new SetTopReplyModel(postId, postType, replyId, position, isSetTop, callback);
        callback.setSetTopReplyModel(setTopReplyModel);
        getReqModelManager().register(setTopReplyModel);
        setTopReplyModel.request();
    }

    /**
     * 判断是否是一级评论假数据
     *
     * @param object
     * @return true is fake first rank reply, else not
     */
    private boolean isFirstRankFakeReply(Object object) {
        // SetTopCallback skips over these rows when choosing where a pinned reply goes, so the
        // pinned reply lands after any of them.
        return object instanceof MultiReplyVo && ((MultiReplyVo) object).getReplyState() == 2;
    }

    /**
     * Bottom popup with three actions: delete and blacklist, delete only, or cancel. The window is
     * dimmed to 0.5 while it shows, and the dismiss listener restores 1.0, so closing by an
     * outside touch also removes the dim. It does nothing when the activity is gone or finishing.
     */
    public void showDeletePopupWindow(final String postId, final String replyId, final String userId, final int position) {
        Activity context = getActivity();
        if (context == null || context.isFinishing()) {
            return;
        }
        View deleteView = View.inflate(context, R.layout.gb_delete_reply_pop_window, null);
        popupWindow = new PopupWindow(deleteView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        deleteView.findViewById(R.id.txt_delete_and_black).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracking.trackEventWithType("gb.pl.deleshie", "click");
                // The delete is not sent here; BlackUserCallback sends it only after the blacklist
                // request succeeds.
                sendBlackUserRequestAndDelete(userId, replyId, postId, position);
                popupWindow.dismiss();
            }
        });
        deleteView.findViewById(R.id.txt_delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Tracking.trackEventWithType("gb.pl.deleonly", "click");
                sendDeleteOtherReply(postId, replyId, position, 0);
                popupWindow.dismiss();
            }
        });
        deleteView.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Tracking.trackEventWithType("gb.pl.quxiao", "click");
                setWidowDim(1.0f);
                popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWidowDim(1.0f);
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setWidowDim(0.5f);
    }

    /**
     * Shows the full-screen reply-manager tip only when every condition holds: the screen was
     * opened with "has_reply_manager", the signed-in account is the post author, the preference
     * flag is still true, and the extend data grants limit-reply-user authority above 0.
     */
    public void showReplyManagerTipPopupWindowIfNeed(String postUserId) {
        Activity context = getActivity();
        if (context == null || context.isFinishing()) {
            return;
        }
        boolean isAuth = (!TextUtils.isEmpty(AccountManager.accountInfo.getUID()) && AccountManager.accountInfo.getUID().equals(postUserId));
        if (!isReplyManagerActivity || !isAuth || !PrefsHelper.getBoolean(IS_FIRST_SHOW_REPLY_MANAGER_TIP, true)
                || model.getLastData().getExtendData() == null || model.getLastData().getExtendData().getLimitReplyUserAuth() <= 0) {
            return;
        }
        View tipView = View.inflate(context, R.layout.gb_reply_manager_tip_popup_window, null);
        popupWindow = new PopupWindow(tipView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        tipView.findViewById(R.id.img_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWidowDim(1.0f);
            }
        });
        // The flag is written only after the popup is shown, so a return in any earlier check
        // leaves the tip available for the next page.
        popupWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
        setWidowDim(0.5f);
        PrefsHelper.putBoolean(IS_FIRST_SHOW_REPLY_MANAGER_TIP, false);
    }

    /**
     * type is passed to the delete model: 1 from the row's delete button and 0 from the popup or
     * after blacklisting.
     */
    private void sendDeleteOtherReply(String postId, String replyId, int position, int type) {
        DeleteReplyCallback callback = new DeleteReplyCallback(postId, replyId);
        DeleteOtherUserReplyModel replyModel = new DeleteOtherUserReplyModel(postId, postType, replyId, position, type, callback);
        callback.setDeleteOtherUserReplyModel(replyModel);
        getReqModelManager().register(replyModel);
        replyModel.request();
    }

    private void sendBlackUserRequestAndDelete(String uid, String replyId, String postId, int position) {
        BlackUserCallback callback = new BlackUserCallback(uid, replyId, postId, position);
        BlackUserModel blackUserModel = new BlackUserModel(uid, callback);
        callback.setBlackUserModel(blackUserModel);
        getReqModelManager().register(blackUserModel);
        blackUserModel.request();
    }

    /**
     * Sets the window alpha and toggles FLAG_DIM_BEHIND: a value above 0.99, such as 1.0, clears
     * the dim flag, and anything lower, such as 0.5, sets it.
     */
    private void setWidowDim(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha > 0.99f) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Handles the delete response. Success does not edit the list here; it sends a "DELETE_REPLY"
     * broadcast, so this list and any other registered list make the same change through
     * deleteReplyRecevier. The broadcast is sent only while the list has rows.
     */
    private class DeleteReplyCallback implements RequestCallback<WriteRespData> {

        private String postId;
        private String replyId;
        private DeleteOtherUserReplyModel deleteOtherUserReplyModel;

        public DeleteReplyCallback(String postId, String replyId) {
            this.postId = postId;
            this.replyId = replyId;
        }

        public void setDeleteOtherUserReplyModel(DeleteOtherUserReplyModel deleteOtherUserReplyModel) {
            this.deleteOtherUserReplyModel = deleteOtherUserReplyModel;
        }

        @Override
        public void onSuccess(WriteRespData data) {
            // Toast text is the server's message when present, otherwise a default success or
            // failure text chosen by rc. The model is unregistered on every outcome.
            String prompt = data.getMe();
            if (data.getRc() == 1) {
                List<Object> list = model.getDataList();
                if (list != null && list.size() > 0) {
                    Intent intent = new Intent("DELETE_REPLY");
                    intent.putExtra("postId", postId);
                    intent.putExtra("replyId", replyId);
                    if (deleteOtherUserReplyModel.getFlag() == 0) {//按钮点击删除评论有传递此信息
                        intent.putExtra(IS_DELETE_BY_AUTHOR, true);
                    }
                    LocalBroadcastUtil.sendBroadcast(getContext(), intent);
                }
                if (prompt == null || prompt.equals("")) {
                    prompt = "删除成功";
                }

            } else {
                if (prompt == null || prompt.equals("")) {
                    prompt = "删除失败";
                }
            }

            ToastUtil.showInCenter(getContext(),  prompt);
            getReqModelManager().unregister(deleteOtherUserReplyModel);
        }

        @Override
        public void onError(int code, String errMsg) {
            String msg = TextUtils.isEmpty(errMsg) ? "网络出问题了" : errMsg;
            ToastUtil.showInCenter(getContext(), msg);
            getReqModelManager().unregister(deleteOtherUserReplyModel);
        }

    }

    /**
     * The blacklist response arrives as a raw string and is parsed into WriteRespData here; a null
     * parse result counts as failure.
     */
    private class BlackUserCallback implements RequestCallback<String> {

        BlackUserModel blackUserModel;
        String uid;
        String replyId, postId;
        int position;

        BlackUserCallback(String uid, String replyId, String postId, int position) {
            this.uid = uid;
            this.replyId = replyId;
            this.postId = postId;
            this.position = position;
        }

        void setBlackUserModel(BlackUserModel blackUserModel) {
            this.blackUserModel = blackUserModel;
        }

        @Override
        public void onSuccess(String data) {
            WriteRespData writeRespData = JsonUtil2.fromJson(data, WriteRespData.class);
            String prompt = writeRespData != null ? writeRespData.getMe() : null;
            if (writeRespData == null || writeRespData.getRc() != 1) {
                if (TextUtils.isEmpty(prompt)) {
                    ToastUtil.showInCenter(getContext(), "拉黑失败");
                } else {
                    ToastUtil.showInCenter(getContext(), prompt);
                }
            } else {
                // On success, the blacklist state is updated for the user everywhere it is
                // tracked, and then the reply is deleted with type 0.
                BlackStateManager.getInstance().updateAllDataByHybridModule(uid, true);
                sendDeleteOtherReply(postId, replyId, position, 0);
            }
            getReqModelManager().unregister(blackUserModel);
        }

        @Override
        public void onError(int code, String errMsg) {
            String msg = TextUtils.isEmpty(errMsg) ? "网络出问题了" : errMsg;
            ToastUtil.showInCenter(getContext(), msg);
            getReqModelManager().unregister(blackUserModel);
        }

    }

    /**
     * 置顶callback
     */
    private class SetTopCallback implements RequestCallback<WriteRespData> {

        private SetTopReplyModel setTopReplyModel;
        private boolean isSetTop;
        private int position;

        public SetTopCallback(boolean isSetTop, int position) {
            this.isSetTop = isSetTop;
            this.position = position;
        }

        public void setSetTopReplyModel(SetTopReplyModel setTopReplyModel) {
            this.setTopReplyModel = setTopReplyModel;
        }


        /**
         * When rc is 1 and the row at position is still a MultiReplyVo, pinning moves the reply
         * and its following child rows as one block. The block goes right after the "all replies"
         * label (or to index 0 without one), past any fake first-level replies. For example, in
         * [hotLabel, h1, allLabel, fake, A, A-child, B], pinning B at 6 inserts it at 4. Unpinning
         * only redraws the row in place.
         */
        @Override
        public void onSuccess(WriteRespData data) {
            String prompt = data.getMe();
            List<Object> list = model.getDataList();
            if (list != null && list.size() > position && list.get(position) instanceof MultiReplyVo) {
                if (data.getRc() == 1) {
                    ((MultiReplyVo) list.get(position)).setTop(isSetTop);
                    ((MultiReplyVo) list.get(position)).getSourceData().setReplyIsTop(isSetTop);
                    if (isSetTop) {
                        List<Object> spliceList = new ArrayList<>();
                        spliceList.add(list.remove(position));
                        int updateRange = position + 1;
                        // Child rows sit directly below their parent, so removing at the same
                        // index repeatedly collects the contiguous children; updateRange grows by
                        // one for each child.
                        while (list.size() > position && list.get(position) instanceof MultiChildReplyVo) {
                            spliceList.add(list.remove(position));
                            updateRange++;
                        }
                        int addPosition = 0;
                        if (isSetTop) {
                            boolean isLabel = false;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) instanceof MultiReplyLabel && ((MultiReplyLabel) list.get(i)).isAllReply()) {
                                    isLabel = true;
                                    addPosition = i + 1;
                                    break;
                                }
                            }
                            if (!isLabel) {
                                addPosition = 0;
                            }
                            while (addPosition < list.size() && isFirstRankFakeReply(list.get(addPosition))) {
                                ++addPosition;
                            }
                        }
                        list.addAll(addPosition, spliceList);
                        // Redraws from 0 over at least the old span of the moved block, since the
                        // rows between the old and new positions all shift.
                        wrapperAdapter.notifyItemRangeChanged(0, Math.max(list.size(), updateRange));
                    } else {//取消置顶不做位置变换
                        wrapperAdapter.notifyItemChanged(position);
                    }
                }
            }
            // The pinned-reply count changes on any successful response, even when the row was no
            // longer at position; an unpin never takes it below 0.
            if (data.getRc() == 1) {
                int count = model.getLastData().getTopReplyCount();
                if (isSetTop) {
                    count = count + 1;
                } else if (count >= 1) {
                    count = count - 1;
                } else {
                    count = 0;
                }
                model.getLastData().setTopReplyCount(count);
            }
            if (TextUtils.isEmpty(prompt)) {
                prompt = data.getRc() == 1 ? (isSetTop ? "置顶成功" : "取消置顶成功") : (isSetTop ? "置顶失败" : "取消置顶失败");
            }
            ToastUtil.showInCenter(getContext(), prompt);
            getReqModelManager().unregister(setTopReplyModel);
        }

        @Override
        public void onError(int code, String errMsg) {
            String msg = TextUtils.isEmpty(errMsg) ? "网络出问题了" : errMsg;
            ToastUtil.showInCenter(getContext(), msg);
            getReqModelManager().unregister(setTopReplyModel);
        }

    }

    /**
     * Applies a deletion to the list. It walks the rows with index kept in step with the list, and
     * parentReplyVo tracks the nearest first-level reply above. A deleted first-level reply
     * becomes a placeholder when a child follows it and is removed otherwise. A deleted child is
     * removed and its parent's count, child list and "see all" row are updated. firstCount drops
     * by at most one per broadcast.
     */
    private BroadcastReceiver deleteReplyRecevier = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null || model == null || wrapperAdapter == null) {
                return;
            }
            String postId = bundle.getString("postId");
            String replyId = bundle.getString("replyId");
            boolean isDeleteByAuthor = bundle.getBoolean(IS_DELETE_BY_AUTHOR, false);
            if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(replyId)) {
                return;
            }
            List<Object> list = model.getDataList();

            if (list != null && list.size() > 0) {
                boolean mhasChange = false;
                int index = 0;
                MultiReplyVo parentReplyVo = null;
                for (Iterator<Object> iterator = list.iterator(); iterator.hasNext(); ) {
                    Object object = iterator.next();
                    if (object instanceof MultiReplyVo) {
                        parentReplyVo = (MultiReplyVo) object;
                    }
                    // 当前删除是一级评论 是否有子评论
                    if ((object instanceof MultiReplyVo)
                            && replyId.equals(((MultiReplyVo) object).getReplyId() + "")
                            && postId.equals(((MultiReplyVo) object).getSourceData().getSourcePostId() + "")) {
                        // Keeping the parent row with state 1 keeps its children attached; the
                        // placeholder text depends on IS_DELETE_BY_AUTHOR.
                        if (list.size() > index + 1 && (list.get(index + 1) instanceof MultiChildReplyVo)) { // 有子评论
                            ((MultiReplyVo) list.get(index)).setReplyState(1);
                            if (isDeleteByAuthor) {
                                ((MultiReplyVo) list.get(index)).setReplyText("评论被作者删除");
                            } else {
                                ((MultiReplyVo) list.get(index)).setReplyText("抱歉！内容已删除");
                            }
                            wrapperAdapter.notifyItemChanged(index);
                        } else {//没有子评论
                            iterator.remove();
                            wrapperAdapter.notifyItemRemoved(index);
                            // Cancels the ++index at the loop's end, so index still names the row
                            // that now sits where the removed one was.
                            --index;
                        }
                        if (!mhasChange) {
                            --firstCount;
                            mhasChange = true;
                        }
                    } else if ((object instanceof MultiChildReplyVo)
                            && (replyId.equals(((MultiChildReplyVo) object).getReplyId() + ""))
                            && (postId.equals(((MultiChildReplyVo) object).getSourceData().getSourcePostId() + ""))) { //当前删除是子评论
                        iterator.remove();
                        if (!mhasChange) {
                            --firstCount;
                            mhasChange = true;
                        }
                        wrapperAdapter.notifyItemRemoved(index);
                        --index;
                        // 找到父评论 删掉子评论
                        if (parentReplyVo != null) {
                            // The parent's reply count is lowered by one but never below 0, and
                            // the same child is taken out of the parent's own child list.
                            int count = Math.max(parentReplyVo.getSourceData().getReplyCount() - 1, 0);
                            parentReplyVo.getSourceData().setReplyCount(count);
                            Iterator<MultiChildReply> head = parentReplyVo.getChildReplyList().iterator();
                            while (head.hasNext()) {
                                MultiChildReply childReply = head.next();
                                if (replyId.equals(childReply.getReplyId() + "")) {
                                    head.remove();
                                    break;
                                }
                            }

                            // 更新或移除"查看全部回复"条目
                            for (int i = 1; i <= 3; i++) {
                                // After the removal index points at the row before, so i = 1..3
                                // scans the up to three rows that follow. For example, with the
                                // parent at 10 and the removed child at 11, index is 10 and rows
                                // 11 to 13 are checked. The scan stops at the first row that is
                                // not a child.
                                int scanIndex = i + index;
                                if (scanIndex < list.size() && (list.get(scanIndex) instanceof MultiChildReplyVo)) {
                                    MultiChildReplyVo childReplyVo = (MultiChildReplyVo) list.get(scanIndex);
                                    // A child with reply id -1 is the "see all replies" row. When
                                    // more than 2 replies remain, its markup is rewritten with the
                                    // parent id and the new count, and the row is redrawn.
                                    if (childReplyVo.getReplyId() == -1) {
                                        if (count > 2) {
                                            String childReplyText = "<ReplyMore=" + parentReplyVo.getReplyId() + ">"
                                                    + "查看全部" + count + "条回复"
                                                    + "></ReplyMore>";
                                            childReplyVo.getSourceData().setReplyText(childReplyText);
                                            childReplyVo.setReplyText(childReplyText);
                                            childReplyVo.setChildReplyText(SpannableUtil.handMultiChildReplyMore(childReplyText, postId, sortType, parentReplyVo.getReplyState() == 1));
                                            wrapperAdapter.notifyItemChanged(scanIndex);
                                        } else {
                                            // With 2 or fewer replies left, the main iterator
                                            // advances to the "see all" row and removes it, with
                                            // index moving alongside it for the removal notice.
                                            // The matching -1 entry is also removed from the
                                            // parent's child list by continuing the same
                                            // child-list iterator.
                                            while (iterator.hasNext()) {
                                                Object childReply = iterator.next();
                                                ++index;
                                                if ((childReply instanceof MultiChildReplyVo) && ((MultiChildReplyVo) childReply).getReplyId() == -1) {
                                                    iterator.remove();
                                                    while (head.hasNext()) {
                                                        if (head.next().getReplyId() == -1) {
                                                            head.remove();
                                                            break;
                                                        }
                                                    }
                                                    wrapperAdapter.notifyItemRemoved(index);
                                                    --index;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    ++index;
                }
            }

            // A deleted reply that was added locally is dropped from the activity result as well.
            removeResult(postId, replyId);
            if (list == null || list.size() == 0) {
                showNoData("");
            } else {
                boolean isEmpty = true;
                // The deleted reply is also removed from the hot list. If that empties the hot
                // list and row 0 is a label other than "all replies", that label is removed as
                // well.
                List<Object> hotReplyDataList = model.getHotReply();
                if (hotReplyDataList != null && hotReplyDataList.size() > 0) {
                    for (Iterator<Object> iterator = hotReplyDataList.iterator(); iterator.hasNext(); ) {
                        Object reply = iterator.next();
                        if (reply instanceof MultiReply) {
                            if (postId.equals(((MultiReply) reply).getSourcePostId() + "") && replyId.equals(((MultiReply) reply).getReplyId() + "")) {
                                iterator.remove();
                            }
                        }
                    }
                    if (hotReplyDataList.size() == 0) {
                        if (model.getDataList().get(0) instanceof MultiReplyLabel) {
                            if (!((MultiReplyLabel) model.getDataList().get(0)).isAllReply()) {
                                model.getDataList().remove(0);
                                wrapperAdapter.notifyItemRemoved(0);
                            }
                        }
                    }
                }

                // A list made only of labels counts as empty and gets the empty-state row.
                for (Object obj : list) {
                    if (!(obj instanceof MultiReplyLabel)) {
                        isEmpty = false;
                        break;
                    }
                }
                if (isEmpty) {
                    showNoData("");
                }
            }
            postMultiReplyCountEvent(model.getLastData());
        }
    };

    /**
     * The extra is the comment dialog's result intent, nested by onActivityResult; it is applied
     * only when its "POST_ID" equals this fragment's postId.
     */
    private BroadcastReceiver sendReplyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null || model == null || wrapperAdapter == null) {
                return;
            }
            Object object = bundle.get(SEND_REPLY_DATA);
            if (object instanceof Intent && !TextUtils.isEmpty(postId)) {
                if (postId.equals(((Intent) object).getStringExtra("POST_ID"))) {
                    addFakePost((Intent) object);
                }
            }

        }
    };

    /**
     * Sends StateHolder type 1 carrying firstCount as "allCount", the manager comment count as a
     * string (0 without data), "type" 1 and the post id.
     */
    private void postMultiReplyCountEvent(MultiReplyList list) {
        int mAllCount = firstCount;
        int mManagerAsk = list != null ? list.getManagerCommentCount() : 0;
        Bundle bundle = new Bundle();
        bundle.putInt("allCount", mAllCount);
        bundle.putString("managerCount", mManagerAsk + "");
        bundle.putInt("type", 1);
        bundle.putString("id", postId);
        StateHolder stateHolder = new StateHolder(1);
        stateHolder.setExtras(bundle);
        EventBus.getDefault().post(stateHolder);
    }

    private void showLoadingView() {
        recyclerView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * 移除loading条目
     */
    private void removeLoadingViewItem() {
        if (model == null || model.getDataList() == null) {
            return;
        }
        for (Iterator<Object> iterator = model.getDataList().iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof LoadingViewBean) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Replaces every row with one status row: code 2 gives a CloseReplyAuthorityTip, and any other
     * code a GbError, which addFakeData later strips when a reply is added. Paging is turned off.
     */
    private void showErrorView(int errCode, String tip) {
        model.getDataList().clear();
        if (errCode == 2) {
            CloseReplyAuthorityTip closeReplyAuthorityTip = new CloseReplyAuthorityTip(errCode, tip);
            model.getDataList().add(closeReplyAuthorityTip);
        } else {
            GbError gbError = new GbError(errCode, tip);
            model.getDataList().add(gbError);
        }
        wrapperAdapter.setLoading(false);
    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        super.onHandleGubaEvent(task);
    }

    /**
     * Re-sends the dialog result as a "SEND_REPLY" broadcast instead of handling it directly, so
     * every registered list, this one included, applies the new reply through sendReplyReceiver.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent("SEND_REPLY");
            intent.putExtra(SEND_REPLY_DATA, data);
            LocalBroadcastUtil.sendBroadcast(getContext(), intent);
        }
    }

    /**
     * Inserts a reply the user just sent without reloading. REPLY_FROM 0 goes to addFakeData as a
     * first-level reply. Values 1 and 2 add a child under the first-level reply whose id equals
     * the sent reply's id, which must be positive. Any other value is ignored. The payload must
     * carry exactly one fake child, or a toast is shown instead.
     */
    private void addFakePost(Intent intent) {
        int replyFrom = intent.getIntExtra("REPLY_FROM", -1);
        Object data = intent.getSerializableExtra("REPLY_DATA");
        if (!(data instanceof MultiReply)) {
            return;
        }
        MultiReply multiReply = (MultiReply) data;

        long greenDaoId = multiReply.getReplyId();
        List<MultiChildReply> fakeChildReplyList = multiReply.getFakeChildReplyList();
        if (fakeChildReplyList == null) {
            ToastUtil.showInCenter(mActivity, "评论返回数据为空");
            return;
        }
        if (fakeChildReplyList.size() != 1) {
            ToastUtil.showInCenter(mActivity, "评论返回数据错误");
            return;
        }
        MultiChildReply childReplyData = fakeChildReplyList.get(0);
        if (replyFrom == 0) {//全部评论
            addFakeData(intent);
        } else {
            if (replyFrom == 1 || replyFrom == 2) {//子评论
                boolean isPostFakeAdd = false;//发送当前帖子被评论的通知
                List<Object> dataList = model.getDataList();
                if (dataList != null && dataList.size() > 0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        Object object = dataList.get(i);
                        if (object instanceof MultiReplyVo) {
                            if (greenDaoId > 0 && greenDaoId == ((MultiReplyVo) object).getReplyId()) {
                                List<MultiChildReply> childReplyList = ((MultiReplyVo) object).getChildReplyList();
                                if (childReplyList == null) {
                                    childReplyList = new ArrayList<>(1);
                                    (((MultiReplyVo) object)).setChildReplyList(childReplyList);
                                }
                                // When the parent already had children, the child rows under it
                                // are removed here; insertMultiChildReply below then inserts rows
                                // built from the updated child list.
                                if (!childReplyList.isEmpty()) {
                                    //把之前没用的childReply移除掉
                                    for (int j = i + 1; j < dataList.size(); j++) {
                                        if (dataList.get(j) instanceof MultiChildReplyVo)
                                            dataList.remove(j--);
                                        else
                                            break;
                                    }
                                }
                                //插入子评论数据
                                childReplyList.add(0, childReplyData);
                                // The new child goes first in the parent's child list and is also
                                // recorded in the activity result.
                                setResult(childReplyData);
                                int count = ((MultiReplyVo) object).getSourceData().getReplyCount() + 1;
                                ((MultiReplyVo) object).getSourceData().setReplyCount(count);
                                // With three or more children, the third entry is overwritten as
                                // the "see all replies" row: id -1, an empty user, one empty
                                // source reply, and markup carrying the parent id and the updated
                                // reply count.
                                if (childReplyList != null && childReplyList.size() >= 3) {
                                    MultiChildReply moreChildReply = childReplyList.get(2);
                                    MultiReplyUser replyUser = new MultiReplyUser();
                                    List<MultiSourceReply> list = new ArrayList<>(1);
                                    list.add(new MultiSourceReply());
                                    moreChildReply.setReplyId(-1);
                                    moreChildReply.setReplyUser(replyUser);
                                    moreChildReply.setSourceReplyList(list);
                                    moreChildReply.setReplyText("<ReplyMore=" + (((MultiReplyVo) object).getSourceData().getReplyId()) + ">" + "查看全部" + (((MultiReplyVo) object).getSourceData().getReplyCount()) + "条回复" + "></ReplyMore>");
                                    childReplyList.set(2, moreChildReply);
                                }
                                MultiChildReplyTranslator translator = new MultiChildReplyTranslator();
                                ((MultiReplyVo) object).setHasChild(true);
                                InsertChildReplyFilter.insertMultiChildReply(dataList, translator, i, (MultiReplyVo) object, postId, postType, sortType);
                                wrapperAdapter.notifyDataSetChanged();
                                // The count bump and StateHolder event are sent at most once per
                                // call, even if several rows match.
                                if (!isPostFakeAdd) {
                                    postOnFakeAdd();
                                    isPostFakeAdd = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the reply to the front of mFakeReplyList and drops the oldest entry beyond 10; for
     * example, the 11th addition removes the entry at index 10. The whole list is then set again
     * as the activity's RESULT_OK data.
     */
    private void setResult(Object object) {
        if (mActivity != null) {
            mFakeReplyList.add(0, object);
            if (mFakeReplyList.size() > 10) {
                mFakeReplyList.remove(mFakeReplyList.size() - 1);
            }
            Intent intent = new Intent();
            intent.putExtra("gubaconstant_fake_replies", (Serializable) mFakeReplyList);
            mActivity.setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Matches on post id and reply id compared as strings, for both first-level and child replies,
     * and resets the activity result only when something was removed.
     */
    private void removeResult(String postId, String replyId) {
        if (mActivity != null) {
            if (mFakeReplyList == null || mFakeReplyList.size() == 0) {
                return;
            }
            boolean hasChange = false;
            for (Iterator<Object> iterator = mFakeReplyList.iterator(); iterator.hasNext(); ) {
                Object object = iterator.next();
                if (object instanceof MultiReply) {
                    if (postId.equals(((MultiReply) object).getSourcePostId() + "")
                            && replyId.equals(((MultiReply) object).getReplyId() + "")) {
                        iterator.remove();
                        hasChange = true;
                    }
                } else if (object instanceof MultiChildReply) {
                    if (postId.equals(((MultiChildReply) object).getSourcePostId() + "")
                            && replyId.equals(((MultiChildReply) object).getReplyId() + "")) {
                        iterator.remove();
                        hasChange = true;
                    }
                }
            }
            if (hasChange) {
                Intent intent = new Intent();
                intent.putExtra("gubaconstant_fake_replies", (Serializable) mFakeReplyList);
                mActivity.setResult(Activity.RESULT_OK, intent);
            }
        }
    }

    /**
     * Dispatches on the key's identity. objectEvent stores the common listener, and fragmentEvent
     * returns this fragment. intentResultEvent adds a first-level reply and returns whether it was
     * inserted. booleanEvent switches author-only mode and reloads, and intentEvent checks for an
     * authority change. Every other case returns null.
     */
    @Override
    public <I, O> O invoke(TypedKey<I, O> event, I data) {
        if (event == DataKeys.objectEvent) {
            mCallbackListenerCommon = DataKeys.objectEvent.castInput(data);
        } else if (event == DataKeys.fragmentEvent) {
            return event.castOutput(this);
        } else if (event == DataKeys.intentResultEvent) {
            return event.castOutput(addFakeData(DataKeys.intentResultEvent.castInput(data)));
        } else if (event == DataKeys.booleanEvent) {
            setLookAuthor(DataKeys.booleanEvent.castInput(data));
        } else if (event == DataKeys.intentEvent) {
            updateReplyAuthority(DataKeys.intentEvent.castInput(data));
        }
        return null;
    }

    private void setLookAuthor(Boolean isLookAuthor) {
        mIsLookAuthor = isLookAuthor;
        model.setLookAuthor(isLookAuthor);
        sendRequest();
    }

    /**
     * Local replies are always shown in the full list; in author-only mode, only when the
     * signed-in account is managerUid.
     */
    private boolean canAddFakeData() {
        return !mIsLookAuthor || (managerUid != null && managerUid.equals(AccountManager.accountInfo.getUID()));
    }

    /**
     * Inserts a just-sent first-level reply. When adding is not allowed, the count is still bumped
     * through postOnFakeAdd and false is returned. Only REPLY_FROM 0 with a MultiReply payload
     * proceeds. Error rows are removed, and an "all replies" label is added if any were found. The
     * reply then goes right after the first such label; for example, [hotLabel, h1, allLabel, r1]
     * puts it at 3.
     */
    private boolean addFakeData(Intent intent) {
        if (intent == null) {
            return false;
        }

        if (!canAddFakeData()) {
            postOnFakeAdd();
            return false;
        }

        if (intent.getIntExtra("REPLY_FROM", -1) != 0) {
            return false;
        }

        List<Object> dataList = model.getDataList();
        Serializable serializable = intent.getSerializableExtra("REPLY_DATA");

        if (!(serializable instanceof MultiReply)) {
            return false;
        }
        MultiReply multiReply = (MultiReply) serializable;
        setResult(multiReply);

        MultiReplyVo multiReplyVo = new MultiReplyTranslator().translate(multiReply);
        int addIndex = 0;
        if (dataList != null && dataList.size() > 0) {
            boolean hasGbErrorTip = false;
            for (Iterator<Object> iterator = dataList.iterator(); iterator.hasNext(); ) {
                Object object = iterator.next();
                if (object instanceof GbError) {
                    iterator.remove();
                    hasGbErrorTip = true;
                }
            }
            if (hasGbErrorTip) {
                MultiReplyLabel multiReplyLabel = new MultiReplyLabel();
                multiReplyLabel.setAllReply(true);
                multiReplyLabel.setLabel("全部评论");
                dataList.add(multiReplyLabel);
            }

        }
        if (dataList != null) {
            // 插在全部评论标签之后，没有该标签时插在末尾
            for (addIndex = 0; addIndex < dataList.size(); addIndex++) {
                // Portfolio-content lists always insert at 0.
                if (mIsPortfolioContent) {
                    break;
                }
                if (dataList.get(addIndex) instanceof MultiReplyLabel) {
                    if (((MultiReplyLabel) dataList.get(addIndex)).isAllReply()) {
                        addIndex++;
                        break;
                    }
                }
            }

            dataList.add(addIndex, multiReplyVo);
        }

        // Paging is turned back on, since a GbError replacement by showErrorView had turned it
        // off.
        wrapperAdapter.setLoading(true);
        postOnFakeAdd();
        return true;
    }

    /**
     * Reacts only to an intent for this post's id and type, and reloads the whole list after a
     * 1000 ms delay.
     */
    private void updateReplyAuthority(final Intent intent) {
        String postId = intent.getStringExtra("post_id");
        int postType = intent.getIntExtra("post_type", 0);
        if (!TextUtils.isEmpty(postId) && postId.equals(this.postId) && postType == this.postType) {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRequest();
                }
            }, 1000);
        }
    }

    /**
     * Raises the server total on the last page by one, copies it to firstCount, and posts
     * StateHolder type 4 with the post id and whether the author-only list sent it; the event is
     * posted even when no page has loaded.
     */
    private void postOnFakeAdd() {
        if (model != null && model.getLastData() != null) {
            model.getLastData().setReplyTotalCount(model.getLastData().getReplyTotalCount() + 1);
            firstCount = model.getLastData().getReplyTotalCount();
        }
        StateHolder stateHolder = new StateHolder(4);
        Bundle bundle = new Bundle();
        bundle.putString("id", postId);
        bundle.putBoolean("is_manager", mIsLookAuthor);
        stateHolder.setExtras(bundle);
        EventBus.getDefault().post(stateHolder);
    }

    /**
     * Does nothing unless the parent fragment is a PostListWrapperFragment.
     */
    private void switchSuspendLabel(int type) {
        if (getParentFragment() != null && getParentFragment() instanceof PostListWrapperFragment) {
            ((PostListWrapperFragment) getParentFragment()).updateSuspendLabel(type);
        }
    }

    private void updateSort(int sortType) {
        if (getParentFragment() != null && getParentFragment() instanceof PostListWrapperFragment) {
            ((PostListWrapperFragment) getParentFragment()).updateSort(sortType);
        }
    }

    /**
     * May run before initView, in which case the value is only stored and initView puts it in the
     * context map; after that the map is updated and the whole list redrawn.
     */
    public void setPostArticle(PostArticle mPostArticle) {
        this.mPostArticle = mPostArticle;
        if (adapter != null && wrapperAdapter != null) {
            adapter.getContextMap().put($PostArticle, mPostArticle);
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Like setPostArticle, but the context map is updated without a redraw.
     */
    public void setGubaInfo(boolean isFromGb, String gbFrom) {
        this.isFromGb = isFromGb;
        this.gbFrom = gbFrom;
        if (adapter != null) {
            adapter.getContextMap().put($IsFromGb, isFromGb);
            adapter.getContextMap().put($GbFrom, gbFrom);
        }
    }

    /**
     * Keeps the model's manager id in step with the fragment's and reports the new loading state
     * to the reply-author listener.
     */
    public void setMangerUid(String managerUid) {
        this.managerUid = managerUid;
        if (model != null) {
            model.setManagerUid(managerUid);
        }
        updateAuthorStatus();
    }

    /**
     * Callback for the main list model; it turns each result into the list rows, footer state,
     * permissions and count events.
     */
    private ModelCallback callback = new ModelCallback() {
        @Override
        public void onNoData(String error) {
            showNoData(error);
            setReplyManagerAuthority();
            if (getActivity() instanceof ArticleDetailBaseActivity) {
                ((ArticleDetailBaseActivity) getActivity()).setReplyAuthority(model.getLastData().getPostCommentAuthority(),
                        postId, postType, model.getLastData().getExtendData() == null ? "" : model.getLastData().getExtendData().getPostUserId(),
                        model.getLastData().getExtendData() != null && model.getLastData().getExtendData().getLimitReplyUserAuth() > 0);
                adapter.getContextMap().put($ReplyAuth, model.getLastData().getPostCommentAuthority());
            }
            showReplyManagerTipPopupWindowIfNeed(model.getLastData().getExtendData() == null ? "" : model.getLastData().getExtendData().getPostUserId());
            if (model.getLastData() != null) {
                firstCount = model.getLastData().getReplyTotalCount();
                postMultiReplyCountEvent(model.getLastData());
            }
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean canLoadMore, boolean fromCache) {
            hideLoadingView();
            removeLoadingViewItem();
            if (isFromRPfDetail && model.getLastData().getCount() > pfDetailItemsLimit) {
                wrapperAdapter.setLoading(false);
                wrapperAdapter.setAutoLoadEnabled(false);
                wrapperAdapter.setOnFooterClickListener(new PtlWrapperAdapter.OnFooterClickListener() {
                    @Override
                    public void onFooterClick(View footerView) {
                        Tracking.newEvent("spzh.zhpl.all", footerView).track();
                        StartActivityUtils.startAllReplyDetailActivity(getParentFragment(), managerUid, postId, true, recentProfit, netValue, sort, mPfType);
                    }
                });
                wrapperAdapter.showFooterError("查看全部评论");
            } else {
                if (isRefresh && getActivity() instanceof ArticleDetailBaseActivity) {
                    ((ArticleDetailBaseActivity) getActivity()).setReplyAuthority(model.getLastData().getPostCommentAuthority(),
                            postId, postType, model.getLastData().getExtendData() == null ? "" : model.getLastData().getExtendData().getPostUserId(),
                            model.getLastData().getExtendData() != null && model.getLastData().getExtendData().getLimitReplyUserAuth() > 0);
                    adapter.getContextMap().put($ReplyAuth, model.getLastData().getPostCommentAuthority());
                }
                showReplyManagerTipPopupWindowIfNeed(model.getLastData().getExtendData() == null ? "" : model.getLastData().getExtendData().getPostUserId());
                setReplyManagerAuthority();
                if (canLoadMore) {
                    wrapperAdapter.setLoading(true);
                } else {
                    MultiReplyList multiReplyList = model.getLastData();
                    String footerMsg = "";
                    if (multiReplyList != null) {
                        footerMsg = multiReplyList.getMe();
                    }
                    if (StringUtil.isBlank(footerMsg)) {
                        footerMsg = "到底了";
                    }
                    wrapperAdapter.showFooterMessage(footerMsg);
                }
            }
            // Only a refresh resets firstCount from the server total; load-more pages leave the
            // locally adjusted count as it is.
            if (isRefresh && model.getLastData() != null) {
                firstCount = model.getLastData().getReplyTotalCount();
                postMultiReplyCountEvent(model.getLastData());
            }
        }

        @Override
        public void onError(int errorCode, String message, boolean isRefresh) {
            hideLoadingView();
            removeLoadingViewItem();
            if (StringUtil.isBlank(message)) {
                message = "网络出错了,点击重试";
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
     * 关闭回复管理提示
     *
     */
    public interface CloseReplyManagerTipListener {

        /**
         * position is the tip row's index in the model's data list; the fragment removes that row
         * and records the close in CommonCache.
         */
        void onCloseReplyTip(int position);
    }

    /**
     * 关闭H5的广告
     */
    public interface CloseH5AdListener {

        /**
         * position is the ad row's index in the model's data list; the ad id used for the
         * preference key comes from postRetAdVo.
         */
        void onCloseH5Ad(int position, PostRetAdVo postRetAdVo);
    }

    /**
     * 排序回调接口
     */
    public interface ReplyLabelSortListener {

        /**
         * Receives label choices 0, 1 or 3; getSort returns the last stored choice.
         */
        void onSort(int sort);

        int getSort();
    }

    /**
     * 点击comment按钮时的回调
     */
    public interface ReplyCommentListener {

        /**
         * The second argument is the id of the user being replied to, passed to the dialog intent
         * as replyToUid.
         */
        void onCommentClicked(DraftsData data, String replyId, String replyUserName, boolean sourcePostIsPrivate);
    }

    /**
     * 刷新全量的回调接口
     */
    public interface RefreshAllListener {

        /**
         * The fragment's implementation reloads everything through sendRequest.
         */
        void onResfreshAll();
    }

    /**
     * 点击delete按钮时的回调
     */
    public interface ReplyDeleteListener {

        /**
         * The fragment's implementation ignores the view and deletes with type 1.
         */
        void onDeleteClicked(View v, String postId, String replyId, int position);
    }

}
