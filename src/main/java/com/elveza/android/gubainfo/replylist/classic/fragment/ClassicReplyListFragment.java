/*
 * Shows the reply list for one post and keeps that list in step with replies the user adds,
 * deletes or likes. onAttach reads the arguments, onCreateView builds the ClassicReplyListModel
 * and the ClassicReplyAdapter once, and onActivityCreated sends the first request. The model
 * reports through the ModelCallback, which sets the spinner, the section label, the footer state
 * and a reply-count StateHolder posted on EventBus. Delete results come back through
 * onHandleGubaEvent and are matched by request id. New replies come back through onActivityResult
 * or invoke, are inserted into the list locally and are kept, at most 10, in the host activity's
 * result.
 */
package com.elveza.android.gubainfo.replylist.classic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostReplyDelete;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.replylist.classic.adapter.ClassicReplyAdapter;
import com.elveza.android.gubainfo.replylist.classic.bean.ClassicReplyLabel;
import com.elveza.android.gubainfo.replylist.classic.bean.ClassicReplyVo;
import com.elveza.android.gubainfo.replylist.classic.model.ClassicReplyListModel;
import com.elveza.android.gubainfo.replylist.classic.translate.ClassicReplyTranslator;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.activity.GubaDetailActivity;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.d.navigation.PostListWrapper;
import com.elveza.d.navigation.SearchLoadListener;
import com.elveza.config.GubaConfig;
import com.elveza.event.StateHolder;
import com.elveza.bus.key.DataKeys;
import com.elveza.bus.key.TypedKey;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.ClassicReply;
import com.elveza.service.guba.bean.ClassicReplyList;
import com.elveza.service.guba.bean.MultiReplyUser;
import com.elveza.service.guba.errors.GubaNetworkTask;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PostListWrapper so a host can reach this fragment through invoke with typed keys:
 * register a listener, get the fragment, push a reply result, or switch author-only mode.
 */
public class ClassicReplyListFragment extends ParentFragment implements PostListWrapper {

    /**
     * Request code for the reply dialog; onActivityResult adds a local reply only for results with
     * this code and RESULT_OK.
     */
    private int REQUEST_CODE = 1212;

    /**
     * 回复关联文章
     */
    private PostArticle mPostArticle;

    private String postId; // 帖子id
    private String mUserId; //我的id
    /**
     * onAttach turns a missing or empty argument into an empty string; whether it is empty decides
     * the flag that updateAuthorStatus sends.
     */
    private String managerUid = "";
    /**
     * Parsed from the string argument "posttype"; stays at its old value, 0 on first attach, when
     * that string does not parse.
     */
    private int postType; // 帖子类型
    private int sortType;

    private boolean isFromGb;
    private String gbFrom;
    private String recentProfit;
    private String netValue;
    private int sort;

    private boolean mIsLookAuthor;
    private boolean mIsPortfolio;
    private boolean mIsReal;

    /**
     * When true, the first page is capped at pfDetailItemsLimit rows, and the footer links to the
     * full reply screen once the total count is above that limit.
     */
    private boolean isFromRPfDetail = false;
    private int pfDetailItemsLimit = 3;

    /**
     * onHandleGubaEvent ignores any result whose request id differs, so only the most recent
     * delete request is acted on.
     */
    private int mReplyDeleteReqId; // 删除某条评论回复, 网络请求ID
    /**
     * Taken at click time from the model list, so the later removal targets that object even if
     * indexes shift while the request runs; null when the position was out of range.
     */
    private Object mReplyDeleteItem; // 删除请求对应的评论
    private int mPfType;

    private View rootView;

    private RelativeLayout rlHeadLable;
    private TextView tvHeadLable;
    private ProgressBar loadingProgress;
    private RecyclerView recyclerView;

    private ClassicReplyAdapter adapter;
    private PtlWrapperAdapter wrapperAdapter;
    private ClassicReplyListModel model;

    /**
     * Newest-first list of replies made in this session, capped at 10 by setResult and handed to
     * the host activity as its result.
     */
    private List<Object> mFakeReplyList = new ArrayList<>();

    /**
     * Set through invoke with DataKeys.objectEvent; told about every sendRequest.
     */
    private PostListWrapper mCallbackListenerCommon;
    /**
     * Taken from the host activity's ContentRegistry data and told whether a manager uid is
     * present.
     */
    private SearchLoadListener replyAuthor;

    /**
     * Keys for the adapter's context map; initView fills them, and setPostArticle and setGubaInfo
     * refresh their entries if the values arrive later.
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
    public static final DataKey<ReplyLikeListener> $ReplyLikeListener = DataKey.of("$ReplyLikeListener");
    public static final DataKey<ReplyCancelLikeListener> $ReplyCancelLikeListener = DataKey.of("$ReplyCancelLikeListener");


    public interface ReplyCommentListener {
        void onCommentClicked(DraftsData data, String replyId, String replyNickName, boolean canReplyPost);
    }

    public interface ReplyDeleteListener {
        void onDeleteClicked(View view, String postId, String replyId, int position);
    }

    public interface ReplyLikeListener {
        void onLikeClicked(String postId, String replyId, int position);
    }

    public interface ReplyCancelLikeListener {
        void onCancelLikeClicked(String postId, String replyId, int position);
    }

    @Override
    public void onAttach(Context context) {
        // Arguments are read here, before onCreateView, because initView builds the model from
        // these fields; with no bundle every field keeps its default.
        super.onAttach(context);
        Bundle bundle = getArguments();
        if(bundle != null){
            this.isFromRPfDetail = bundle.getBoolean("TAG_IS_FROM_RPF_DETAIL",false);
           // Profit, net value and sort are only passed on when the full reply screen is opened
           // from the footer.
           this.recentProfit = bundle.getString("recent_profit", "--");
            this.netValue = bundle.getString("net_value", "--");
            this.sort = bundle.getInt("sort", 0);

            postId = bundle.getString("postid");
            this.sortType = bundle.getInt("sortType");

            String type = bundle.getString("posttype");
            // A missing or non-numeric string makes parseInt throw NumberFormatException, which is
            // caught and printed.
            try {
                postType = Integer.parseInt(type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            mUserId = bundle.getString("myUserId");
            managerUid = bundle.getString("manager_uid");
            if(TextUtils.isEmpty(managerUid)) managerUid = "";
            mIsLookAuthor = bundle.getBoolean("isLookAuthor");
            mIsPortfolio = bundle.getBoolean("is_portfolio");
            mIsReal = bundle.getBoolean("is_real");
            // Defaults to 1 when absent; passed on to the full reply screen.
            mPfType = bundle.getInt("bundle_pf_type",1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view and everything built in initView are created once and kept across view
        // recreation; the kept view is detached from any old parent before being returned, since a
        // view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_classic_reply_list, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // The model holds the rows shown by the adapter; local edits further down (error row, new
        // replies, deletions) change model.getDataList() and then call notifyDataSetChanged on the
        // wrapper.
        model = new ClassicReplyListModel(
                postType, postId, sortType,
                mUserId, managerUid,
                true, mIsLookAuthor, mIsPortfolio,
                callback);
        // Registered here, before onActivityCreated sends the first request.
        getReqModelManager().register(model);
        // Set right after construction so the first request already uses the smaller page size.
        if(isFromRPfDetail){
            model.setPageSize(pfDetailItemsLimit);
        }
        // Requires the host activity to be a ContentBaseActivity, since mActivity is cast to it.
        replyAuthor = ContentRegistry.getData((ContentBaseActivity) mActivity).get(GubaDetailActivity.REPLY_AUTHOR_KEY);
        updateAuthorStatus();
        rlHeadLable = rootView.findViewById(R.id.rl_head_label);
        tvHeadLable = rootView.findViewById(R.id.tv_head_label);
        loadingProgress = rootView.findViewById(R.id.loading_progress);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Nested scrolling is turned off so this list does not take part in nested scrolling with
        // an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ClassicReplyAdapter();
        adapter.setData(model.getDataList());
        // The adapter reads these entries by key, so a value put again later under the same key
        // replaces the earlier one.
        adapter.getContextMap().put($Activity, mActivity);
        adapter.getContextMap().put($RequestCode, REQUEST_CODE);
        adapter.getContextMap().put($PostId, postId);
        adapter.getContextMap().put($PostType, postType);
        adapter.getContextMap().put($SortType, sortType);
        adapter.getContextMap().put($PostArticle, mPostArticle);
        adapter.getContextMap().put($IsFromGb, isFromGb);
        adapter.getContextMap().put($GbFrom, gbFrom);
        adapter.getContextMap().put($ReplyCommentListener, new ReplyCommentListener() {
            @Override
            public void onCommentClicked(DraftsData data, String replyId, String replyNickName, boolean canReplyPost) {
                Intent intent = null;
                // Post type 9 allows replying to the post only when mIsReal is false, and uses
                // request code 100; onActivityResult checks only REQUEST_CODE, so no local reply
                // is added on this path.
                if (postType == 9) {
                    intent = StartActivityUtils.getStartReplyDialogIntent(mActivity,
                            postId, postType, replyId, replyNickName, data,
                            !mIsReal && canReplyPost);
                    startActivityForResult(intent, 100);
                } else {
                    // For post type 35 the dialog is always opened with canReplyPost false,
                    // whatever the adapter passed.
                    if (postType == 35) {
                        canReplyPost = false;
                    }
                    intent = StartActivityUtils.getStartReplyDialogIntent(mActivity,
                            postId, postType, replyId, replyNickName, data,
                            canReplyPost);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        adapter.getContextMap().put($ReplyDeleteListener, new ReplyDeleteListener() {
            @Override
            public void onDeleteClicked(View view, String postId, String replyId, int position) {
                GubaApiImpl api = GubaApiImpl.getInstance();
                List<Object> list = model.getDataList();
                // The clicked row is stored before the request goes out; the bounds check leaves
                // null for a bad position.
                mReplyDeleteItem = list != null && position >= 0 && position < list.size() ? list.get(position) : null;
                // The id is kept so onHandleGubaEvent can tell this response apart from other
                // network results.
                mReplyDeleteReqId = api.requestByStringWithId(postId, replyId, position).requestId;
            }
        });
        adapter.getContextMap().put($ReplyLikeListener, new ReplyLikeListener() {
            @Override
            public void onLikeClicked(String postId, String replyId, int position) {
                GubaApiImpl api = GubaApiImpl.getInstance();
                // Like and cancel-like results are not handled in this class; only the request is
                // sent.
                api.likeReply(postId, replyId, position);
            }
        });
        adapter.getContextMap().put($ReplyCancelLikeListener, new ReplyCancelLikeListener() {
            @Override
            public void onCancelLikeClicked(String postId, String replyId, int position) {
                GubaApiImpl api = GubaApiImpl.getInstance();
                api.cancelLikeReply( postId, replyId, position);
            }
        });

        // Footer hint view whose text comes from GubaConfig; the wrapper shows it alongside the
        // adapter rows.
        View bottomHint = LayoutInflater.from(mActivity)
                .inflate(R.layout.gb_layout_reply_list_bottom_hint, null);
        TextView tvHint = bottomHint.findViewById(R.id.tv_hint);
        tvHint.setText(GubaConfig.gubaArticlereplyReclare.get());
        wrapperAdapter = new PtlWrapperAdapter(adapter, bottomHint);
        // Automatic loading stays off until onSuccess reports that more data exists.
        wrapperAdapter.setLoading(false);
        wrapperAdapter.setFooterBackground(R.color.em_skin_color_5);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks the model for the next page; the result arrives through the same callback
                // with isFullLoad false.
                sendMoreRequest();
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Label rule: when the first visible row is a ClassicReplyLabel, scrolling up (dy
                // below 0, e.g. -12) shows the hot title, any other dy shows the all-comments
                // title.
                int position = layoutManager.findFirstVisibleItemPosition();
                List<Object> dataList = model.getDataList();
                if (dataList != null && dataList.size() > 0
                        && dataList.get(position) instanceof ClassicReplyLabel) {
                    if (dy < 0) {
                        rlHeadLable.setVisibility(View.VISIBLE);
                        tvHeadLable.setText("热门评论");
                    } else {
                        rlHeadLable.setVisibility(View.VISIBLE);
                        tvHeadLable.setText("全部评论");
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState) {
        // The first request waits until here, after onCreateView has built the model.
        super.onActivityCreated(savedInstanceState);
        sendRequest();
    }

    private void updateAuthorStatus() {
        // Sends true when a manager uid is known and false otherwise; nothing is sent when no
        // listener was found.
        if (replyAuthor != null) {
            if (!TextUtils.isEmpty(managerUid)) {
                replyAuthor.onLoadingChanged(true);
            } else {
                replyAuthor.onLoadingChanged(false);
            }
        }
    }

    public void sendRequest() {
        // Full reload from the first page; the registered listener is told with
        // DataKeys.voidEvent2 and a null value, and the list stays hidden behind the spinner until
        // the callback runs.
        model.request();
        if (mCallbackListenerCommon != null) {
            mCallbackListenerCommon.invoke(DataKeys.voidEvent2, void.class.cast(null));
        }
        showLoadingView();
    }

    private void sendMoreRequest() {
        model.requestMore();
    }

    /**
     * Every callback path first hides the spinner and shows the list again.
     */
    private ModelCallback callback = new ModelCallback() {
        @Override
        public void onNoData(String msg) {
            hideLoadingView();
            String showHint = msg;
            // A blank message falls back to a default prompt shown as an error row of type 0.
            if (StringUtil.isBlank(showHint)) {
                showHint = "点击写评论，抢沙发！";
            }
            showErrorView(0, showHint);
            // getLastData may be null here; postClassicReplyCountEvent then sends zero counts.
            postClassicReplyCountEvent(model.getLastData());
        }

        @Override
        public void onSuccess(boolean isFullLoad, boolean hasMoreData, boolean isEmpty) {
            hideLoadingView();
            // A full load resets the label to all comments and switches it to hot only when the
            // first row is a ClassicReplyVo marked as hot.
            if (isFullLoad) {
                rlHeadLable.setVisibility(View.VISIBLE);
                tvHeadLable.setText("全部评论");
                List<Object> dataList = model.getDataList();
                if (dataList != null && dataList.size() > 0
                        && dataList.get(0) instanceof ClassicReplyVo) {
                    if (((ClassicReplyVo) dataList.get(0)).getIsHotReply()) {
                        rlHeadLable.setVisibility(View.VISIBLE);
                        tvHeadLable.setText("热门评论");
                    }
                }
            }
            // Footer choice order: the detail-screen limit first, then more pages, then the end
            // message. Example: limit 3 and count 5 turn auto-loading off and make the footer a
            // link; count 2 with no more data shows the server message or the default end text.
            if (isFromRPfDetail && model.getLastData().getCount() > pfDetailItemsLimit) {
                wrapperAdapter.setLoading(false);
                wrapperAdapter.setAutoLoadEnabled(false);
                wrapperAdapter.setOnFooterClickListener(new PtlWrapperAdapter.OnFooterClickListener() {
                    @Override
                    public void onFooterClick(View v) {
                        //统计
                        Tracking.newEvent("spzh.zhpl.all", v).track();
                        // Opens the full list from the parent fragment with the same post, manager
                        // and profit values this fragment was given.
                        StartActivityUtils.startAllReplyDetailActivity(getParentFragment(), managerUid, postId, true,recentProfit, netValue, sort,mPfType);
                    }
                });
                wrapperAdapter.showFooterError("查看全部评论");
            } else if (hasMoreData) {
                wrapperAdapter.setLoading(true);
            } else {
                String hintData = "";
                ClassicReplyList lastData = model.getLastData();
                if (lastData != null) {
                    hintData = lastData.getMe();
                }
                if (StringUtil.isBlank(hintData)) {
                    hintData = "到底了";
                }
                wrapperAdapter.showFooterMessage(hintData);
            }
            // Only full loads post the count, so loading further pages does not send it again.
            if (isFullLoad) {
                // 更新帖子列表中的回复数
                postClassicReplyCountEvent(model.getLastData());
            }
        }

        @Override
        public void onError(int type, String errorMsg, boolean isRequestOne) {
            hideLoadingView();
            String errorHint = errorMsg;
            if (StringUtil.isBlank(errorHint)) {
                errorHint = "网络出错了,点击重试";
            }
            // The list is replaced by an error row of type 1 only when the first-page request
            // failed and nothing is loaded; otherwise loaded rows stay and the footer shows the
            // error.
            if (isRequestOne && model.isEmpty()) {
                showErrorView(1, errorHint);
            } else {
                wrapperAdapter.showFooterHint(errorHint);
            }
        }
    };

    /**
     * 发表回复给帖子列表，更新列表中评论数值
     *
     * @param replyList 全部评论列表信息
     */
    private void postClassicReplyCountEvent(ClassicReplyList replyList) {
        // Counts: in author-only mode allCount is the total reply count and managerCount is
        // getCount; otherwise allCount is getCount and managerCount is the manager comment count.
        // A null list sends 0 and "0".
        int postReplyCount = 0;
        int postCommentCount = 0;
        if (replyList != null) {
            postReplyCount = mIsLookAuthor
                    ? replyList.getReplyTotalCount() : replyList.getCount();
            postCommentCount = mIsLookAuthor
                    ? replyList.getCount() : replyList.getManagerCommentCount();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("allCount", postReplyCount);
        // managerCount goes out as a string while allCount is an int, so readers must fetch each
        // with the matching getter.
        bundle.putString("managerCount", "" + postCommentCount);
        bundle.putInt("type", 1);
        bundle.putString("id", postId);
        // State 1 carries the post id, so listeners can update the count of the matching post.
        StateHolder stateHolder = new StateHolder(1);
        stateHolder.setExtras(bundle);
        EventBus.getDefault().post(stateHolder);
    }

    private void showLoadingView() {
        recyclerView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        // Hides the section label too; hideLoadingView does not bring it back, only onSuccess on a
        // full load or scrolling does.
        rlHeadLable.setVisibility(View.GONE);
    }

    private void hideLoadingView() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
    }

    private void showErrorView(int errorType, String errorMsg) {
        // Every row is replaced by a single GbError row; addFakeData later removes such a row at
        // index 0 when a new reply comes in.
        model.getDataList().clear();
        GbError errorInfo = new GbError(errorType, errorMsg);
        model.getDataList().add(errorInfo);
        wrapperAdapter.setLoading(false);
    }


    /**
     * 收到删除某条评论回复网络结果回调
     *
     * @param task 网络返回值封装
     */
    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        // The base class handles the event first; the code below only reacts to delete results.
        super.onHandleGubaEvent(task);

        // Any other event type, or a delete result for an older request id, returns here
        // unchanged.
        if (task.type != 166
                || task.requestId != mReplyDeleteReqId) {
            return;
        }

        if (task.success) {
            // The response body is a JSON string and ext holds the position given with the
            // request.
            String result = (String) task.data;
            int position = (int) task.ext;
            PostReplyDelete resultInfo = JsonUtil2.fromJson(result, PostReplyDelete.class);
            String me = resultInfo.getMe();
            // rc 1 means deleted. Only then is the row removed, and only if the clicked reply is
            // still in the list.
            if (resultInfo.getRc() == 1) {
                if (TextUtils.isEmpty(me)) {
                    me = "删除成功";
                }
                List<Object> dataList = model.getDataList();
                if (dataList != null && mReplyDeleteItem instanceof ClassicReplyVo) {
                    // Removal is by object, not by index, so a shifted list still loses the right
                    // row; rows that are not ClassicReplyVo are never removed.
                    dataList.remove(mReplyDeleteItem);
                }
                wrapperAdapter.notifyDataSetChanged();
            } else {
                if (TextUtils.isEmpty(me)) {
                    me = "删除失败";
                }
            }
            // The toast shows the server message, or a default for success or failure when that
            // message is empty.
            ToastUtil.showInCenter(getContext(), me);
        } else {
            // A failed request shows the task message, or a default when it is empty.
            String errorMsg = task.msg;
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "网络出问题了";
            }
            ToastUtil.showInCenter(getContext(), errorMsg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of REQUEST_CODE with RESULT_OK are used; addFakeData also checks the data
        // and the author mode.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            addFakeData(data);
        }
    }

    private void setResult(Object result) {
        if (mActivity != null) {
            // Newest first: on the 11th reply the list holds 11 items and the last one, the
            // oldest, is dropped, leaving 10.
            mFakeReplyList.add(0, result);
            if (mFakeReplyList.size() > 10) {
                mFakeReplyList.remove(mFakeReplyList.size() - 1);
            }
            Intent intent = new Intent();
            intent.putExtra("gubaconstant_fake_replies", (Serializable) mFakeReplyList);
            // The whole list is sent each time, so the host activity's latest result always holds
            // the most recent replies; nothing happens when mActivity is null.
            mActivity.setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public <I, O> O invoke(TypedKey<I, O> key, I value) {
        // Keys are compared by identity. Only fragmentEvent and intentResultEvent return a value;
        // every other key returns null.
        if (key == DataKeys.objectEvent) {
            mCallbackListenerCommon = DataKeys.objectEvent.castInput(value);
        } else if (key == DataKeys.fragmentEvent) {
            return key.castOutput(this);
        }else if (key == DataKeys.intentResultEvent) {
            return key.castOutput(addFakeData(DataKeys.intentResultEvent.castInput(value)));
        } else if (key == DataKeys.booleanEvent) {
            // Switches author-only mode and keeps the current portfolio flag.
            setLookAuthor(DataKeys.booleanEvent.castInput(value), mIsPortfolio);
        }
        return null;
    }


    public void setLookAuthor(Boolean lookAuthor, boolean isPortfolio) {
        // Both flags go to the model and a first-page request is sent; unlike sendRequest, no
        // spinner is shown and the registered listener is not told.
        this.mIsLookAuthor = lookAuthor;
        this.mIsPortfolio = isPortfolio;

        model.setLookAuthor(lookAuthor);
        model.setIsPortfolio(isPortfolio);
        model.request();
    }

    private boolean canAddFakeData() {
        // 只看作者模式下，非当前作者浏览时不生成假数据
        boolean r = true;
        // Example: author-only mode with managerUid "A" while the logged-in UID is "B" gives
        // false; outside author-only mode the result is always true.
        if (mIsLookAuthor) {
            if(managerUid==null||!managerUid.equals(AccountManager.info.getUID())){
                r =false;
            }

        }
        return r;
    }

    /**
     * 添加假数据，新增评论回复信息后经过接口返回数据添加到回复列表中。
     *
     * @param data 新增评论回复后接口返回信息
     */
    public boolean addFakeData(Intent data) {
        // A null intent returns false without posting any event.
        if (data == null) {
            return false;
        }

        if (!canAddFakeData()) {
            // Even when the reply is not shown locally, the fake-add event is still posted so
            // listeners learn a reply was made.
            postOnFakeAdd();
            return false;
        }

        // Only a PostReplyPoint extra is used; any other or missing value returns false with no
        // event.
        Serializable result = data.getSerializableExtra("REPLY_DATA");
        if (result instanceof PostReplyPoint) {
            List<Object> dataList = model.getDataList();
            ClassicReply reply = change2ClassicReply((PostReplyPoint) result);
            // The reply is stored in the activity result before it is translated for display.
            setResult(reply);
            ClassicReplyTranslator translator = new ClassicReplyTranslator();
            ClassicReplyVo replyVo = translator.translate(reply);

            // An error row at index 0 is dropped so the new reply replaces the empty or error
            // hint.
            if (dataList != null && dataList.size() > 0) {
                if (dataList.get(0) instanceof GbError) {
                    // 有错误，需要移除，显示最新的结果
                    dataList.remove(0);
                }
            }
            if (dataList != null && dataList.size() > 0) {
                // The new reply goes before the first reply that is not hot, so it sits under the
                // hot section. If no such reply exists in a non-empty list, it is added at the end.
                boolean inserted = false;
                // Example: with rows hot A, hot B, a label and normal C, the loop skips the label,
                // finds C at index 3 and inserts there, before C.
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i) instanceof ClassicReplyVo) {
                        // 第一条评论为热门评论
                        boolean isHotReply = ((ClassicReplyVo) dataList.get(i)).getIsHotReply();
                        if (!isHotReply) {
                            // 新回复的评论与普通评论一样，需要插入到"热门评论"下的第一个位置
                            dataList.add(i, replyVo);
                            inserted = true;
                            break;
                        }
                    }
                }
                if (!inserted) {
                    dataList.add(replyVo);
                }
            } else {
                // An empty list gets the reply as its only row.
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                dataList.add(replyVo);
            }

            // Redraws, then posts state 4 for the post so listeners can react to the added reply.
            wrapperAdapter.notifyDataSetChanged();
            postOnFakeAdd();
            return true;
        }
        return false;
    }

    private ClassicReply change2ClassicReply(PostReplyPoint replyPoint) {
        // A null input gives a null reply.
        if (replyPoint == null) {
            return null;
        }
        ClassicReply replyData = new ClassicReply();


        long replyId = 0;
        try {
            // A reply id that does not parse, or is null, leaves 0.
            replyId = Long.parseLong(replyPoint.getReply_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        replyData.setReplyId(replyId);

        User replyUser = replyPoint.getReply_user();
        if (replyUser == null) {
            // A null reply user is passed on as null, not as an empty user.
            replyData.setReplyUser(null);
        } else {
            MultiReplyUser replyUserData = new MultiReplyUser();
            replyUserData.setUserId(replyUser.getUser_id());
            replyUserData.setUserNickName(replyUser.getUser_nickname());
            replyUserData.setUserName(replyUser.getUser_name());
            int tempUserV = 0;
            int tempUserType = 0;
            int tempUserLevel = 0;
            boolean tempIsMajia = false;
            int tempInfluLevel = 0;
            int tempUserBlackType = 0;
            // All numeric parses share one try block, so the first failure leaves that field and
            // every later one in the block at its default; e.g. a bad user_v leaves type, level,
            // influence, black type and majia at 0 or false.
            try {
                tempUserV = Integer.parseInt(replyUser.getUser_v());
                tempUserType = Integer.parseInt(replyUser.getUser_type());
                tempUserLevel = Integer.parseInt(replyUser.getUser_level());
                tempInfluLevel = Integer.parseInt(replyUser.getUser_influ_level());
                tempUserBlackType = Integer.parseInt(replyUser.getUser_black_type());
                // Boolean.parseBoolean never throws and gives true only for "true" in any case,
                // but it is skipped if an earlier parse in the block fails.
                tempIsMajia = Boolean.parseBoolean(replyUser.getUser_is_majia());
            } catch (Exception e) {
                e.printStackTrace();
            }
            replyUserData.setUserV(tempUserV);
            replyUserData.setUserType(tempUserType);
            replyUserData.setUserLevel(tempUserLevel);
            replyUserData.setUserIsMajia(tempIsMajia);
            replyUserData.setUserFirstEnName(replyUser.getUser_first_en_name());
            replyUserData.setUserAge(replyUser.getUser_age());
            replyUserData.setUserInfluLevel(tempInfluLevel);
            replyUserData.setUserBlackType(tempUserBlackType);
            replyUserData.setUserThirdIntro(replyUser.getUser_introduce());
            replyUserData.setUserBizFlag(replyUser.getUserBizFlag());
            replyUserData.setUserBizSubFlag(replyUser.getUserBizSubFlag());
            replyUserData.setUserMedalDetails(replyUser.getUserMedalDetails());
            replyData.setReplyUser(replyUserData);
        }

        int replyLikeCount = 0;
        boolean replyIsLike = false;
        long replyDialogId = 0;
        long sourceReplyId = 0;
        int sourceReplyState = 0;
        long sourcePostId = 0;
        int sourcePostState = 0;
        // Same shared-try rule: a bad like count leaves the dialog id, source ids and states at 0
        // and the like flag false.
        try {
            replyLikeCount = Integer.parseInt(replyPoint.getReply_like_count());
            replyIsLike = Boolean.parseBoolean(replyPoint.getReply_is_like());
            replyDialogId = Long.parseLong(replyPoint.getReply_dialog_id());
            sourceReplyId = Long.parseLong(replyPoint.getSource_reply_id());
            sourceReplyState = Integer.parseInt(replyPoint.getSource_reply_state());
            sourcePostId = Long.parseLong(replyPoint.getSource_post_id());
            sourcePostState = Integer.parseInt(replyPoint.getSource_post_state());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // String fields are copied across without parsing.
        replyData.setReplyIp(replyPoint.getReply_ip());
        replyData.setReplyPublishTime(replyPoint.getReply_publish_time());
        replyData.setReplyState(replyPoint.getReply_state());
        replyData.setReplyText(replyPoint.getReply_text());
        replyData.setReplyPicture(replyPoint.getReply_picture());
        replyData.setReplyLikeCount(replyLikeCount);
        replyData.setReplyIsLike(replyIsLike);
        replyData.setReplyIsTop(replyPoint.getReply_is_top());
        replyData.setReplyIsAuthor(replyPoint.getReply_is_author());
        replyData.setReplyDialogId(replyDialogId);
        replyData.setSourceReplyId(sourceReplyId);
        replyData.setSourceReplyState(sourceReplyState);
        replyData.setSourceReplyText(replyPoint.getSource_reply_text());
        replyData.setSourceReplyPicture(replyPoint.getSource_reply_picture());
        replyData.setSourceReplyIp(replyPoint.getSource_reply_ip());
        replyData.setSourceReplyUserId(replyPoint.getSource_reply_user_id());
        replyData.setSourceReplyUserNickname(replyPoint.getSource_reply_user_nickname());
        replyData.setSourcePostId(sourcePostId);
        replyData.setSourcePostState(sourcePostState);
        replyData.setSourcePostUserId(replyPoint.getSource_post_user_id());
        replyData.setSourcePostUserNickname(replyPoint.getSource_post_user_nickname());
        replyData.setSourcePostTitle(replyPoint.getSource_post_title());
        replyData.setSourcePostIp(replyPoint.getSource_post_ip());

        return replyData;
    }

    private void postOnFakeAdd() {
        // State 4 carries the post id and whether author-only mode is on.
        StateHolder stateHolder = new StateHolder(4);
        Bundle bundle = new Bundle();
        bundle.putString("id", postId);
        bundle.putBoolean("is_manager", mIsLookAuthor);
        stateHolder.setExtras(bundle);
        EventBus.getDefault().post(stateHolder);
    }


    /**
     * May be called before or after the view exists: before, initView reads the field; after, the
     * context map is updated and the list redrawn.
     */
    public void setPostArticle(PostArticle postArticle) {
        mPostArticle = postArticle;
        if (adapter != null && wrapperAdapter != null) {
            adapter.getContextMap().put($PostArticle, mPostArticle);
            wrapperAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Same before-or-after rule as setPostArticle, but the list is not redrawn, so rows that are
     * already bound keep the old values until they are bound again.
     */
    public void setGubaInfo(boolean isFromGuba, String gbFrom) {
        this.isFromGb = isFromGuba;
        this.gbFrom = gbFrom;
        if (adapter != null) {
            adapter.getContextMap().put($IsFromGb, isFromGb);
            adapter.getContextMap().put($GbFrom, gbFrom);
        }
    }

    public void setMangerUid(String manger) {
        // The model gets the new uid when it exists, but no new request is sent; only the author
        // loading flag is sent again.
        this.managerUid = manger;
        if(model != null){
            model.setManagerUid(managerUid);
        }
        updateAuthorStatus();
    }
}
