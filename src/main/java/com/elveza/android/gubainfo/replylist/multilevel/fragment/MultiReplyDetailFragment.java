/*
 * Shows one reply and its child replies in a pull-to-refresh RecyclerView, with sorting, paging,
 * liking, replying, deleting and blocking. onAttach copies the arguments into fields. The first
 * onCreateView runs initView, which builds MultiReplyDetailModel and fills the adapter's context
 * map with ids, flags and listener callbacks for the item views. onActivityCreated sends the first
 * request, and the model's ModelCallback then drives the loading view, the footer, the sort
 * position and a one-time scroll to a given child. Replies and deletions are sent as local
 * broadcasts, and the receivers registered in onCreate edit model.getDataList() in place and
 * refresh the wrapper adapter.
 */
package com.elveza.android.gubainfo.replylist.multilevel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.ABTestManager;
import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.BlackStateManager;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostReplyDelete;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.MultiReplyDetailAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiChildReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyDetailSort;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.model.BlackUserModel;
import com.elveza.android.gubainfo.replylist.multilevel.model.DeleteOtherUserReplyModel;
import com.elveza.android.gubainfo.replylist.multilevel.model.MultiReplyDetailModel;
import com.elveza.android.gubainfo.replylist.multilevel.translate.MultiReplyDetailChildTranslator;
import com.elveza.android.gubainfo.replylist.multilevel.utils.MultiReplyItemBindHelper;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.segment.SegmentLifecycleBinder;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.MultiChildReply;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.MultiReplyDetail;
import com.elveza.service.guba.bean.WriteRespData;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 多级评论查看更多的页面 fragment
 */
public class MultiReplyDetailFragment extends ParentFragment {

    /**
     * Keys for the adapter's context map. initView puts most of them and onSort updates $SortType.
     * The bottom-bar clicks read back $MultiReplyDetailHead, which this class never puts itself,
     * so those clicks do nothing until it is set.
     */
    public static final DataKey<String> $PostId = DataKey.of("$PostId");
    public static final DataKey<Integer> $PostType = DataKey.of("$PostType");
    public static final DataKey<Integer> $SortType = DataKey.of("$SortType");
    public static final DataKey<Boolean> $IsReferVisible = DataKey.of("$IsReferVisible");
    public static final DataKey<Boolean> $HasDeleteAuthor = DataKey.of("$HasDeleteAuthor");
    public static final DataKey<Activity> $Activity = DataKey.of("$Activity");
    public static final DataKey<SegmentLifecycleBinder> $SegmentManager = DataKey.of("$SegmentManager");
    public static final DataKey<MultiReplyVo> $MultiReplyDetailHead = DataKey.of("$MultiReplyDetailHead");
    public static final DataKey<ReplyCommentListener> $ReplyCommentListener = DataKey.of("$ReplyCommentListener");
    public static final DataKey<ReplyDeleteListener> $ReplyDeleteListener = DataKey.of("$ReplyDeleteListener");
    public static final DataKey<ReplySortListener> $ReplySortListener = DataKey.of("$ReplySortListener");
    public static final DataKey<MultiReplyDetailFragment> $MultiReplyDetailFragment = DataKey.of("MultiReplyDetailFragment");
    public static final DataKey<String> $authorId = DataKey.of("$authorId");
    public static final DataKey<Integer> $replyAuth = DataKey.of("$replyAuth");
    public static final DataKey<String> $ArticleUrl = DataKey.of("$ArticleUrl");
    public static final DataKey<String> $ArticleTitle = DataKey.of("$ArticleTitle");
    public static final DataKey<PostArticle> $PostArticle = DataKey.of("$PostArticle");
    public static final DataKey<Boolean> $IsFromGb = DataKey.of("$IsFromGb");
    public static final DataKey<String> $GbFrom = DataKey.of("$GbFrom");
    public static final DataKey<Boolean> $ABTestValue = DataKey.of("$ABTestValue");

    // intent的数据
    private String postId;
    private int postType;
    private String replyId;
    /**
     * Checked only while isFirstIn is true: the child whose id equals this one is scrolled to and
     * briefly highlighted after the first refresh that contains it.
     */
    private String childReplyId;//是否与ChildReply_id一致，如果一致，做滚动显示
    private boolean isReferVisible;
    /**
     * When true, the bottom reply bar is hidden and initBottomView is never run, so llReply,
     * imgFace and imgPhoto stay null.
     */
    private boolean isReplyDeleted;
    private boolean isFromGb;
    private String gbFrom;
    private boolean hasDeleteAuth;

    private String articleUrl;//文章地址
    private String articleTitle;//文章标题
    private PostArticle mPostArticle;
    /**
     * Stays true unless the passed PostArticle has repost_state 1. It is ANDed with isReferVisible
     * before being handed to every reply-dialog intent.
     */
    private boolean mCanForward = true;
    private String authorId; //发帖人ID
    /**
     * Set to -1 when a bundle exists but has no "intent_reply_authority". With no bundle at all it
     * stays at the int default 0.
     */
    private int replyAuth;//回复权限

    // fragment的布局view
    private View rootView;

    private TextView tvSort;
    private ImageView imgSortArrow;
    /**
     * Holds the most recently built delete popup. The click handlers dismiss it through this
     * field.
     */
    private PopupWindow popupWindow;
    /**
     * Sort code, one of 0 (hottest), 1 (newest) or 3 (earliest) as mapped in replySortListener. It
     * is read by setSortText and by the sort popup.
     */
    private int mSortType;

    private LinearLayout llSort;
    /**
     * Floating copy of the sort bar. onScrolled shows or hides it depending on where the in-list
     * sort item sits relative to the viewport.
     */
    private LinearLayout llSortLayout;
    private EMPtrLayout emPtrLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MultiReplyDetailAdapter adapter;
    private PtlWrapperAdapter wrapperAdapter;

    private ProgressBar loadingProgress;

    private LinearLayout llReply;
    private ImageView imgFace;
    private ImageView imgPhoto;
    private RelativeLayout rlBottom;

    /**
     * Adapter position of the MultiReplyDetailSort item. It stays -1 until a refresh finds that
     * item or onSort reports a position, and while it is -1 onScrolled does nothing.
     */
    private int mSortItemPosition = -1;

    private MultiReplyDetailModel model;
    /**
     * After the target child has been scrolled to once, this becomes false. From then on the
     * refresh loop in onSuccess inspects only index 0 before breaking.
     */
    private boolean isFirstIn = true;
    /**
     * The same code must match in onActivityResult for a finished reply dialog to be rebroadcast.
     */
    private int REQUEST_CODE = 1001;

    /**
     * 高亮对应条目，2秒后取消
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int i = msg.arg1;
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    wrapperAdapter.notifyItemChanged(i, true);
                    Message msg1 = Message.obtain();
                    msg1.what = 2;
                    msg1.arg1 = i;
                    handler.sendMessageDelayed(msg1, 2000);
                } else {
                    Message msg1 = Message.obtain();
                    msg1.what = 1;
                    msg1.arg1 = i;
                    handler.sendMessage(msg1);
                }
            } else if (msg.what == 2) {
                int i = msg.arg1;
                wrapperAdapter.notifyItemChanged(i, false);
            }
        }
    };

    /**
     * 排序点击
     */
    ReplySortListener replySortListener = new ReplySortListener() {
        @Override
        public void onSort(int sortType, int position) {
            // The position passed by the sort item becomes the anchor used by onScrolled.
            mSortItemPosition = position;
            mSortType = sortType;
            if (sortType == 0) {//按最热
                model.setSortType(-1);
                model.setSort(-1);
            } else if (sortType == 1) {//按最新
                model.setSortType(1);
                model.setSort(1);
            } else if (sortType == 3) {//按最早
                model.setSortType(1);
                model.setSort(-1);
            }
            model.request();
            adapter.getContextMap().put($SortType, mSortType);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs on every attach. Without a bundle, all fields keep their Java defaults, except
        // mCanForward, which starts true.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            postId = mBundle.getString("postid");
            postType = mBundle.getInt("posttype");
            replyId = mBundle.getString("replyid");
            childReplyId = mBundle.getString("childReplyId");
            // getInt defaults to 0 when the key is absent, which selects "hottest" sorting.
            mSortType = mBundle.getInt("sortType");
            isReferVisible = mBundle.getBoolean("isReferVisible");
            isReplyDeleted = mBundle.getBoolean("isReplyDeleted");
            articleUrl = mBundle.getString("articleUrl");
            articleTitle = mBundle.getString("articleTitle");
            Object object = mBundle.getSerializable("postArticle");
            // Only a real PostArticle instance can turn forwarding off. Any other serializable
            // value is ignored.
            if (object instanceof PostArticle) {
                mPostArticle = (PostArticle) object;
                mCanForward = (mPostArticle.getRepost_state() != 1);
            }
            isFromGb = mBundle.getBoolean("isFromGb", false);
            gbFrom = mBundle.getString("gbFrom");
            this.hasDeleteAuth = mBundle.getBoolean("delete_author", false);
            authorId = mBundle.getString("intent_post_author_id");
            replyAuth = mBundle.getInt("intent_reply_authority", -1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receivers live from onCreate to onDestroy, which is longer than the view. That is
        // why both of them check for null model and wrapperAdapter before touching the list.
        LocalBroadcastUtil.registerReceiver(getContext(), deleteReplyReceiver, new IntentFilter("DELETE_REPLY"));
        LocalBroadcastUtil.registerReceiver(getContext(), sendReplyReceiver, new IntentFilter("SEND_REPLY"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtil.unregisterReceiver(getContext(), deleteReplyReceiver);
        LocalBroadcastUtil.unregisterReceiver(getContext(), sendReplyReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so initView and the model run only once per fragment
        // instance. On a later call the cached view is detached from its old parent first, because
        // a View cannot be added to a second parent while it still has one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_multi_reply_detail, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops nothing: rootView and every view reference survive, so the next onCreateView
        // reuses them.
        super.onDestroyView();
    }

    /**
     * 初始化页面布局
     */
    private void initView() {

        // The callback field is set by its declaration initializer, which runs at construction, so
        // it is non-null here. Adding the model to the request manager ties it to the fragment's
        // request handling.
        model = new MultiReplyDetailModel(postType, postId, replyId, mSortType, true, callback);
        getReqModelManager().add(model);

        llSortLayout = rootView.findViewById(R.id.llSortLayout);
        llSort = rootView.findViewById(R.id.ll_sort);
        tvSort = rootView.findViewById(R.id.tv_sort);
        setSortText();
        imgSortArrow = rootView.findViewById(R.id.img_sort_arrow);
        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiReplyItemBindHelper.showSortPop(view, tvSort, imgSortArrow, mSortType, mSortItemPosition, replySortListener);
            }
        });
        // Setting even a null click listener makes the view clickable, so the floating sort bar
        // consumes taps instead of passing them through to the list beneath.
        llSortLayout.setOnClickListener(null);

        emPtrLayout = rootView.findViewById(R.id.emPtrLayout);
        emPtrLayout.setLastUpdateTimeRelateObject(this);
        // Pull-to-refresh re-requests without showLoadingView, so the current list stays visible
        // until a callback calls refreshComplete.
        emPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                model.request();
            }
        });

        recyclerView = rootView.findViewById(R.id.recycler_view);
        loadingProgress = rootView.findViewById(R.id.loading_progress);
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MultiReplyDetailAdapter();
        // The adapter is given the model's data list. The receivers and sendFakeReply later edit
        // that list directly and then notify the wrapper.
        adapter.setData(model.getDataList());

        // Each put stores the current value. A later change to a field, such as mSortType, reaches
        // the items only if it is put again, as onSort does.
        adapter.getContextMap().put($PostId, postId);
        adapter.getContextMap().put($PostType, postType);
        adapter.getContextMap().put($SortType, mSortType);
        adapter.getContextMap().put($IsReferVisible, isReferVisible);
        adapter.getContextMap().put($Activity, mActivity);
        adapter.getContextMap().put($SegmentManager, getSegmentManager());
        adapter.getContextMap().put($ArticleUrl, articleUrl);
        adapter.getContextMap().put($ArticleTitle, articleTitle);
        adapter.getContextMap().put($PostArticle, mPostArticle);
        adapter.getContextMap().put($IsFromGb, isFromGb);
        adapter.getContextMap().put($GbFrom, gbFrom);
        adapter.getContextMap().put($HasDeleteAuthor, hasDeleteAuth);
        adapter.getContextMap().put($MultiReplyDetailFragment, this);
        adapter.getContextMap().put($ABTestValue, ABTestManager.getValue());
        adapter.getContextMap().put($ReplyCommentListener, new ReplyCommentListener() {
            @Override
            public void onCommentClicked(DraftsData comment, String parentReplyId, String parentreplyText) {
                // Forwarding is allowed only if the reference is visible and the article permits
                // reposting. A null intent aborts the action. The activity is started from the
                // fragment, so its result arrives in this class's onActivityResult.
                Intent intent = StartActivityUtils.getStartMultiReplyDetailDialogIntent(mActivity, postId, postType, parentReplyId, parentreplyText, comment, isReferVisible && mCanForward, false, false, 2, authorId, replyAuth);
                if (intent == null) {
                    return;
                }
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        adapter.getContextMap().put($ReplyDeleteListener, new ReplyDeleteListener() {
            @Override
            public void onDeleteClicked(View view, String postId, String replyId, int position) {
                // The delete is sent through GubaApiImpl, and its outcome comes back as a
                // GubaNetworkTask in onHandleGubaEvent. Only the latest request id and reply id
                // are kept, so a result whose id no longer matches is ignored there.
                int i = GubaApiImpl.getInstance().requestByStringWithId(postId, replyId, position).requestId;
                mReplyDeleteReqId = i;
                mReplyDeleteReplyId = replyId;
            }
        });
        adapter.getContextMap().put(GubaListener.$ReplyLikeListener, new GubaListener.ReplyLikeListener() {
            @Override
            public void onLikeClicked(String postId, String replyId, int position) {
                // Like and cancel-like results are not handled by this class, because
                // onHandleGubaEvent returns for every task type except the delete type.
                GubaApiImpl.getInstance().likeReply(postId, replyId, position);
            }
        });
        adapter.getContextMap().put(GubaListener.$ReplyCancelLikeListener, new GubaListener.ReplyCancelLikeListener() {
            @Override
            public void onCancelLikeClicked(String postId, String replyId, int position) {
                GubaApiImpl.getInstance().cancelLikeReply(postId, replyId, position);
            }
        });
        adapter.getContextMap().put($ReplySortListener, replySortListener);
        adapter.getContextMap().put($authorId, authorId);
        adapter.getContextMap().put($replyAuth, replyAuth);

        // The wrapper adds the load-more footer. Loading starts disabled, and onSuccess calls
        // setLoading(true) only when isEnd is true. onLoadMore pages through model.requestMore.
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setLoading(false);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        // Works like a sticky header. While scrolling down (dy > 0), the floating bar appears once
        // the sort item is at or above the first visible row. While scrolling up (dy < 0), it
        // disappears once the sort item is at or below the first fully visible row. Example: with
        // the sort item at 2 and the first visible row at 3, scrolling down shows the bar.
        // Scrolling back up until the first fully visible row is 2 hides it. In between, the bar
        // keeps its current state.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Positions are negative while nothing is laid out or before the sort item has
                // been located.
                if (firstCompletelyVisibleItemPosition < 0 || firstItemPosition < 0 || mSortItemPosition < 0)
                    return;
                if (mSortItemPosition <= firstItemPosition && dy > 0) {
                    llSortLayout.setVisibility(View.VISIBLE);
                }
                if (mSortItemPosition >= firstCompletelyVisibleItemPosition && dy < 0) {
                    llSortLayout.setVisibility(View.GONE);
                }
                // Called on every scroll event, which is where the label catches up after onSort
                // changes mSortType.
                setSortText();
            }
        });
        rlBottom = rootView.findViewById(R.id.rl_bottom);
        // Only a live reply can be answered, so the bottom bar and its handlers exist only when
        // isReplyDeleted is false.
        if (isReplyDeleted) {
            rlBottom.setVisibility(View.GONE);
        } else {
            rlBottom.setVisibility(View.VISIBLE);
            initBottomView();
        }
    }

    /**
     * 设置排序文案
     */
    private void setSortText() {
        // Codes other than 0, 1 and 3 leave the label's previous text in place.
        if (mSortType == 0) {
            tvSort.setText("最热");
        } else if (mSortType == 1) {
            tvSort.setText("最新");
        } else if (mSortType == 3) {
            tvSort.setText("最早");
        }
    }


    /**
     * 底部回复栏点击事件
     */
    private void initBottomView() {
        // The three entry points open the same reply dialog for the head reply and differ only in
        // flags. The bar opens plain text input, the face icon passes true in the fourth argument,
        // and the photo icon passes true in the fifth. Each does nothing until
        // $MultiReplyDetailHead is present in the context map.
        llReply = rootView.findViewById(R.id.ll_reply);
        imgFace = rootView.findViewById(R.id.img_face);
        imgPhoto = rootView.findViewById(R.id.img_photo);
        llReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("gb.pl.detail.bottom.reply", view).send();
                MultiReplyVo multiReplyVo = adapter.getContextMap().get($MultiReplyDetailHead);
                if (multiReplyVo != null) {
                    Intent intent = MultiReplyItemBindHelper.getStartMultiReplyDialogIntent(mActivity, multiReplyVo, isReferVisible && mCanForward, false, false, authorId, replyAuth);
                    if (intent == null) {
                        return;
                    }
                    // Started through mActivity, so the result is delivered to the activity's
                    // onActivityResult rather than to this fragment's.
                    mActivity.startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        imgFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiReplyVo multiReplyVo = adapter.getContextMap().get($MultiReplyDetailHead);
                if (multiReplyVo != null) {
                    Intent intent = MultiReplyItemBindHelper.getStartMultiReplyDialogIntent(mActivity, multiReplyVo, isReferVisible && mCanForward, true, false, authorId, replyAuth);
                    if (intent == null) {
                        return;
                    }
                    mActivity.startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MultiReplyVo multiReplyVo = adapter.getContextMap().get($MultiReplyDetailHead);
                if (multiReplyVo != null) {
                    Intent intent = MultiReplyItemBindHelper.getStartMultiReplyDialogIntent(mActivity, multiReplyVo, isReferVisible && mCanForward, false, true, authorId, replyAuth);
                    if (intent == null) {
                        return;
                    }
                    mActivity.startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is sent here because sendRequest touches recyclerView and
        // loadingProgress, which exist only after onCreateView has run initView.
        sendRequest();
    }

    /**
     * 请求数据
     */
    private void sendRequest() {
        // The list is hidden behind the progress bar, and every ModelCallback path restores it
        // through hideLoadingView.
        model.request();
        showLoadingView();
    }

    /**
     * 请求更多数据
     */
    private void sendMoreRequest() {
        model.requestMore();
    }

    @Override
    public void onHandleGubaEvent(GubaNetworkTask task) {
        super.onHandleGubaEvent(task);
        // 166: 删除评论
        if (task.type != 166)
            return;
        // Results of any delete other than the last one issued are ignored.
        if (task.requestId == mReplyDeleteReqId) {
            if (task.success) {
                String responseData = (String) task.data;
                int position = (int) task.ext;
                PostReplyDelete postReplyDelete = JsonUtil2.fromJson(responseData, PostReplyDelete.class);
                String me = postReplyDelete.getMe();
                if (postReplyDelete.getRc() == 1) {
                    List<Object> list = model.getDataList();
                    // The bounds check and the reply-id match guard against the list having
                    // changed since the delete was clicked. If the item at that position no longer
                    // matches, no broadcast is sent, but the server message is still shown.
                    if (list != null && position >= 0 && position < list.size()) {
                        Object object = list.get(position);
                        // Both ids are compared as strings, so a numeric id from the item matches
                        // the String kept at click time.
                        if (object instanceof MultiChildReplyVo && ("" + ((MultiChildReplyVo) object).getReplyId()).equals(mReplyDeleteReplyId)) {
                            Intent intent = new Intent("DELETE_REPLY");
                            MultiChildReplyVo childReply = (MultiChildReplyVo) object;
                            intent.putExtra("postId", "" + childReply.getSourceData().getSourcePostId());
                            intent.putExtra("replyId", "" + childReply.getReplyId());
                            // Passes this page's root reply id with the broadcast. This class's
                            // own receiver reads only postId and replyId.
                            intent.putExtra("parentReplyId", replyId);
                            LocalBroadcastUtil.sendBroadcast(getContext(), intent);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(me)) {
                        me = "删除失败";
                    }
                }
                // On a failed rc, an empty message is replaced with the failure text. On success,
                // the server's message is shown as it is.
                ToastUtil.showInCenter(getContext(), me);
            } else {
                String toastMsg = task.msg;
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = "网络出问题了";
                }
                ToastUtil.showInCenter(getContext(), toastMsg);
            }

        }
    }


    /**
     * Updated on each delete click and read when the matching GubaNetworkTask arrives.
     */
    private int mReplyDeleteReqId;//删除评论的reqId
    private String mReplyDeleteReplyId;
    /**
     * 接收删除评论、回复广播
     */
    private BroadcastReceiver deleteReplyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null || model == null || wrapperAdapter == null) {
                return;
            }
            String sourcePostId = bundle.getString("postId");
            String replyId = bundle.getString("replyId");
            if (TextUtils.isEmpty(sourcePostId) || TextUtils.isEmpty(replyId)) {
                return;
            }
            List<Object> dataList1 = model.getDataList();
            if (dataList1 != null && dataList1.size() > 0) {
                for (int i = 0; i < dataList1.size(); i++) {
                    Object object = dataList1.get(i);
                    if (object instanceof MultiChildReplyVo) {
                        MultiChildReplyVo childReply = (MultiChildReplyVo) object;
                        // Both the reply id and the source post id must match, since reply ids are
                        // compared only within their post.
                        if (replyId.equals("" + childReply.getReplyId()) && sourcePostId.equals("" + childReply.getSourceData().getSourcePostId())) {
                            dataList1.remove(i);
                            //刷新头布局评论数
                            if (dataList1.size() > 0) {
                                Object object2 = dataList1.get(0);
                                if (object2 instanceof MultiReplyVo) {
                                    MultiReplyVo multiReplyVo = (MultiReplyVo) object2;
                                    if (multiReplyVo.getCommentCount() > 0) {
                                        multiReplyVo.setCommentCount(multiReplyVo.getCommentCount() - 1);
                                    }
                                }
                            }
                            break;
                        }
                    }
                    if (object instanceof MultiReplyVo) {
                        MultiReplyVo replyVo = (MultiReplyVo) object;
                        if (replyId.equals(replyVo.getReplyId()) && sourcePostId.equals(replyVo.getSourceData().getSourcePostId())) {
                            replyVo.setReplyText("抱歉！内容已删除");
                            replyVo.setReplyState(1);
                        }
                    }
                }
            }
            wrapperAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 通过广播更新回复评论列表
     */
    private BroadcastReceiver sendReplyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null || model == null || wrapperAdapter == null) {
                return;
            }
            Object object = bundle.get("SEND_REPLY_DATA");
            if (object instanceof Intent && !TextUtils.isEmpty(postId)) {
                if (postId.equals(((Intent) object).getStringExtra("POST_ID"))) {
                    MultiReplyDetailFragment.this.sendFakeReply((Intent) object);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog result is rebroadcast instead of being inserted directly, so every registered
        // receiver, including this fragment's sendReplyReceiver, updates in the same way.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent("SEND_REPLY");
            intent.putExtra("SEND_REPLY_DATA", data);
            LocalBroadcastUtil.sendBroadcast(getContext(), intent);
        }
    }

    /**
     * 发送后,在回复列表最顶端插入一条伪造的假数据
     */
    private void sendFakeReply(Intent data) {
        // Expects the dialog result to hold a MultiReply whose fake child list has exactly one
        // entry. A null list or any other size shows a toast and changes nothing.
        Object replyObj = data.getSerializableExtra("REPLY_DATA");
        if (!(replyObj instanceof MultiReply)) {
            return;
        }
        MultiReply reply = (MultiReply) replyObj;
        String replyId = String.valueOf(reply.getReplyId());
        List<MultiChildReply> replyList = reply.getFakeChildReplyList();
        if (replyList == null) {
            ToastUtil.showInCenter(mActivity, "评论返回数据为空");
            return;
        }
        if (replyList.size() != 1) {
            ToastUtil.showInCenter(mActivity, "评论返回数据错误");
            return;
        }
        MultiChildReply childReply = replyList.get(0);
        List<Object> dataList = model.getDataList();
        // The list must already hold at least two entries. Then the head count is raised by one
        // and the new child is inserted at index 2, below the entries at 0 and 1. Example: [head,
        // sort, c1] becomes [head, sort, new, c1]. A shorter list gets no insertion and no toast.
        if (dataList != null && dataList.size() >= 2) {
            //刷新头布局评论数
            Object object = dataList.get(0);
            if (object != null && object instanceof MultiReplyVo) {
                MultiReplyVo replyVo = (MultiReplyVo) object;
                if (replyVo != null) {
                    replyVo.setCommentCount(replyVo.getCommentCount() + 1);
                }
            }

            MultiReplyDetailChildTranslator replyDetailChildTranslator = new MultiReplyDetailChildTranslator();
            // The translator is given the root reply id so that the translated child is tied to
            // this reply.
            replyDetailChildTranslator.setRootReplyId(reply.getReplyId());
            dataList.add(2, (MultiChildReplyVo) replyDetailChildTranslator.translate(childReply));
            wrapperAdapter.notifyDataSetChanged();
        }
    }




    /**
     * Callback contracts that initView stores in the adapter's context map for item views to
     * invoke.
     */
    public interface ReplyCommentListener {
        /**
         * @param draftsData   draftsData replyInfo
         * @param parentReplId parentId
         * @param replyText    reply text
         */
        void onCommentClicked(DraftsData draftsData, String parentReplId, String replyText);
    }

    public interface ReplyDeleteListener {
        /**
         * @param view         clickView
         * @param postId       sourcePostId
         * @param replyId      commentId
         * @param deletePosition delete Position
         */
        void onDeleteClicked(View view, String postId, String replyId, int deletePosition);
    }

    /**
     * replySortListener treats the first argument as the sort code (0, 1 or 3) and the second as
     * the adapter position of the sort item.
     */
    public interface ReplySortListener {
        /**
         * @param sortPosition sortType
         */
        void onSort(int sortPosition, int position);
    }


    /**
     * Builds a new bottom popup on every call and dims the window to 0.5 while it is open, and the
     * dismiss listener restores full alpha. "Delete and block" sends the block request first and
     * deletes only if blocking succeeds. "Delete" sends the delete at once with type 0. "Cancel"
     * only closes the popup. Each action records its own tracking event.
     */
    public void showDeletePopupWindow(final String sourcePostId, final String replyId, final String userId, final int position) {

        View view = View.inflate(getContext(), R.layout.gb_delete_reply_pop_window, null);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        view.findViewById(R.id.txt_delete_and_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.trackEventWithType("gb.pl.deleshie", "click");
                sendBlackUserRequestAndDelete(userId, replyId, sourcePostId, position);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.txt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.trackEventWithType("gb.pl.deleonly", "click");
                sendDeleteOtherReply(sourcePostId, replyId, position, 0);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.trackEventWithType("gb.pl.quxiao", "click");
                setWidowDim(1f);
                popupWindow.dismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that a tap outside the
        // popup dismisses it, and the dismiss path then restores the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWidowDim(1f);
            }
        });
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        setWidowDim(0.5f);
    }


    /**
     * Changes the activity window's alpha and adds or clears the dim-behind flag. Values above
     * 0.99 count as fully opaque and clear the flag, so 1f restores the window and 0.5f dims it.
     * It needs an attached activity, because getActivity() is called directly.
     */
    private void setWidowDim(float background) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = background;
        if (background > 0.99f) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getActivity().getWindow().setAttributes(layoutParams);
    }


    /**
     * 删除他人的评论
     *
     * @param postId        sourcePoistId
     * @param deleteReplyId sourceReplyId
     */
    private void sendDeleteOtherReply(String postId, String deleteReplyId, int position, int type) {
        DeleteReplyCallback deleteReplyCallback = new DeleteReplyCallback(postId, deleteReplyId);
        DeleteOtherUserReplyModel deleteOtherUserReplyModel = new DeleteOtherUserReplyModel(postId, postType, deleteReplyId, position, type, deleteReplyCallback);
        deleteReplyCallback.setDeleteOtherUserReplyModel(deleteOtherUserReplyModel);
        getReqModelManager().add(deleteOtherUserReplyModel);
        deleteOtherUserReplyModel.request();
    }

    /**
     * 删除的回调
     */
    private class DeleteReplyCallback implements RequestCallback<WriteRespData> {
        private DeleteOtherUserReplyModel deleteOtherUserReplyModel;
        private String postId;
        private String deleteReplyId;

        public DeleteReplyCallback(String postId, String deleteReplyId) {
            this.postId = postId;
            this.deleteReplyId = deleteReplyId;
        }

        public void setDeleteOtherUserReplyModel(DeleteOtherUserReplyModel deleteOtherUserReplyModel) {
            this.deleteOtherUserReplyModel = deleteOtherUserReplyModel;
        }

        @Override
        public void onSuccess(WriteRespData data) {
            String me = data.getMe();
            if (data.getRc() == 1) {//删除成功
                List<Object> dataList = model.getDataList();
                // The broadcast is sent only while the list has content, because an empty list
                // holds nothing to remove.
                if (dataList != null && dataList.size() > 0) {
                    Intent intent = new Intent("DELETE_REPLY");
                    intent.putExtra("postId", postId);
                    intent.putExtra("replyId", deleteReplyId);
                    intent.putExtra("parentReplyId", replyId);
                    LocalBroadcastUtil.sendBroadcast(getContext(), intent);
                }

                if (TextUtils.isEmpty(me)) {
                    me = "删除成功";
                }

            } else {
                if (TextUtils.isEmpty(me)) {
                    me = "删除失败";
                }
            }
            ToastUtil.showInCenter(getContext(), me);
            getReqModelManager().remove(deleteOtherUserReplyModel);
        }

        @Override
        public void onError(int i, String s) {
            String me = s;
            if (TextUtils.isEmpty(me)) {
                me = "网络出问题了";
            }
            ToastUtil.showInCenter(getContext(), me);
            getReqModelManager().remove(deleteOtherUserReplyModel);
        }
    }


    /**
     * Handles the block response, which arrives as a raw JSON string. An unparseable response is
     * treated like a failure. On rc 1 the block state is updated for that user and the delete is
     * chained, so the two requests always run in order. The block model is released in every path.
     */
    private class BlackUserCallback implements RequestCallback<String> {

        BlackUserModel blackUserModel;
        String uid;
        String replyId;
        String sourcePostId;
        int position;

        BlackUserCallback(String uid, String replyId, String sourcePostId, int position) {
            this.uid = uid;
            this.replyId = replyId;
            this.sourcePostId = sourcePostId;
            this.position = position;
        }

        void setBlackUserModel(BlackUserModel model) {
            this.blackUserModel = model;
        }

        @Override
        public void onSuccess(String s) {
            WriteRespData writeRespData = JsonUtil2.fromJson(s, WriteRespData.class);
            String me = writeRespData != null ? writeRespData.getMe() : null;
            if (writeRespData != null && writeRespData.getRc() == 1) {
                BlackStateManager.getInstance().updateAllDataByHybridModule(uid, true);
                sendDeleteOtherReply(sourcePostId, replyId, position, 0);//拉黑成功才去删除
            } else {//拉黑失败
                if (TextUtils.isEmpty(me)) {
                    ToastUtil.showInCenter(getContext(), "拉黑失败");

                } else {
                    ToastUtil.showInCenter(getContext(), me);
                }
            }
            getReqModelManager().remove(blackUserModel);
        }

        @Override
        public void onError(int code, String s) {
            String msg = s;
            if (TextUtils.isEmpty(msg)) {
                msg = "网络出问题了";
            }
            ToastUtil.showInCenter(getContext(), msg);
            getReqModelManager().remove(blackUserModel);
        }
    }

    /**
     * 拉黑账号
     *
     * @param replyId 被删除的评论id
     */
    private void sendBlackUserRequestAndDelete(String uid, String replyId, String sourcePostId, int position) {
        // The callback keeps uid, replyId, sourcePostId and position, so the delete that follows a
        // successful block targets the same item.
        BlackUserCallback blackUserCallback = new BlackUserCallback(uid, replyId, sourcePostId, position);
        BlackUserModel blackUserModel = new BlackUserModel(uid, blackUserCallback);
        blackUserCallback.setBlackUserModel(blackUserModel);
        getReqModelManager().add(blackUserModel);
        blackUserModel.request();
    }

    /**
     * Shown only by sendRequest. Pull-to-refresh and paging never hide the list.
     */
    private void showLoadingView() {
        recyclerView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Replaces the whole list with a single GbError entry and disables load-more. Code 0 comes
     * from onNoData, and code 1 from onError when the cache held nothing.
     */
    private void showErrorView(int errorCode, String errorStr) {
        model.getDataList().clear();
        GbError gbError = new GbError(errorCode, errorStr);
        model.getDataList().add(gbError);
        wrapperAdapter.setLoading(false);
    }

    /**
     * Every callback first ends the pull-to-refresh animation and hides the loading view, so those
     * views are reset whatever the outcome.
     */
    private ModelCallback callback = new ModelCallback() {

        @Override
        public void onNoData(String errorStr) {
            emPtrLayout.refreshComplete();
            hideLoadingView();
            String errorString = errorStr;
            if (StringUtil.isBlank(errorStr)) {
                errorString = "暂时没有数据";
            }
            showErrorView(0, errorString);
        }

        @Override
        public void onSuccess(boolean isRefresh, boolean isEnd, boolean isLoadedCache) {
            emPtrLayout.refreshComplete();
            hideLoadingView();
            // When isEnd is true, load-more is enabled. Otherwise the footer shows the last
            // response's message, or a default end text if that message is blank.
            if (isEnd) {
                wrapperAdapter.setLoading(true);
            } else {
                MultiReplyDetail replyDetail = model.getLastData();
                String msg = "";
                if (replyDetail != null) {
                    msg = replyDetail.getMe();
                }
                if (StringUtil.isBlank(msg)) {
                    msg = "到底了";
                }
                wrapperAdapter.showFooterMessage(msg);
            }
            // After a refresh, the loop records the sort item's position for the floating bar. On
            // the first pass it also scrolls to the child named by childReplyId and queues its
            // highlight.
            if (isRefresh) {
                List<Object> modelList = model.getDataList();
                for (int i = 0; i < modelList.size(); i++) {
                    Object object = modelList.get(i);
                    if (object instanceof MultiReplyDetailSort) {
                        //显示排序
                        mSortItemPosition = i;
                        wrapperAdapter.notifyItemChanged(mSortItemPosition);
                    }
                    // Once isFirstIn is false, the loop checks only index 0 and then stops.
                    if (!isFirstIn) {
                        break;
                    }
                    if (object instanceof MultiChildReplyVo) {
                        MultiChildReplyVo multiChildReplyVo = (MultiChildReplyVo) object;
                        if (multiChildReplyVo != null) {
                            String childId = multiChildReplyVo.getReplyId() + "";
                            // Ids are compared as strings, and the scroll and highlight happen
                            // only when both ids are non-empty.
                            if (!TextUtils.isEmpty(childReplyId) && !TextUtils.isEmpty(childId) && childReplyId.equals(childId)) {
                                recyclerView.smoothScrollToPosition(i);
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.arg1 = i;
                                handler.sendMessage(msg);
                                isFirstIn = false;
                                break;
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void onError(int httpCode, String errorStr, boolean isLoadedCache) {
            // Passes false to signal a failed refresh, unlike the other two callbacks.
            emPtrLayout.refreshComplete(false);
            hideLoadingView();
            String errorString = errorStr;
            if (StringUtil.isBlank(errorStr)) {
                errorString = "网络出错了,点击重试";
            }

            // When the response came from cache and the model holds no items, the list is replaced
            // with a full-page error. Otherwise the existing items stay and the error is shown
            // only as a footer hint.
            if (isLoadedCache && model.isEmpty()) {
                //表明没有数据，需要稍微特别的处理
                showErrorView(1, errorString);
            } else {
                wrapperAdapter.showFooterHint(errorString);
            }
        }
    };
}
