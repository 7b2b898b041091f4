/*
 * Shows a stock's hot-post list in a RecyclerView, reading the stock code, name and sort type from
 * the fragment arguments when attached. The view is inflated once and cached; initView then builds
 * the paging model and the adapter, and puts shared objects and click listeners into the adapter's
 * context map so that list items can reach this fragment. onActivityCreated starts the request,
 * shows the loading view and loads cached data, and the model reports back through the
 * ModelCallback field, which swaps between loading, list, footer and error states. Replies written
 * in dialog activities come back through onActivityResult and raise the matching post's comment
 * count locally. Deleted replies travel as a local "DELETE_REPLY" broadcast that the receiver
 * applies to the list.
 */
package com.elveza.android.gubainfo.list.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.interfaces.NextReqListener;
import com.elveza.android.gubainfo.list.adapter.GubaHotPostListAdapter;
import com.elveza.android.gubainfo.list.adapter.slice.GubaPostHeaderViewSlice;
import com.elveza.android.gubainfo.list.bean.BlackPostArticleVoList;
import com.elveza.android.gubainfo.list.model.GubaHotPostListModel;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.manager.GubaLatestReplyListManager;
import com.elveza.android.gubainfo.model.DeletePostModel;
import com.elveza.android.gubainfo.model.ReplyDeleteModel;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostReplyDelete;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.MultiChildReply;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.PostReply;
import com.elveza.service.guba.bean.WriteRespData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 热帖列表
 *
 */
public class GubaHotPostListFragment extends BaseFragment {

    /**
     * Stock code from the arguments; it is passed to the model and put in the adapter context. It
     * stays null when no arguments were set.
     */
    private String mCode;
    private String mName;
    /**
     * Defaults to 0 when absent; the value 1 turns on the adapter's $IsNewReply flag.
     */
    private int sortType;

    public static final String TAG_CODE = "code";
    public static final String TAG_NAME = "name";
    public static final String TAG_SORTTYPE = "sorttype";

    private PtlWrapperAdapter wrapperAdapter;
    private GubaHotPostListAdapter adapter;

    private GubaHotPostListModel model;

    /**
     * 10 * 60 * 1000 = 600000 ms. sendRequest compares the time since the last reply against it.
     */
    public static final int TIME_10_MIN = 10 * 60 * 1000;

    // 屏蔽帖子的监听
    public static final DataKey<GubaListener.CloseBlackPostListener> $CloseBlackPostListener = DataKey.of("$CloseBlackPostListener");

    /**
     * Both views are looked up in initRecyclerView, so they are null until onCreateView has run.
     */
    private LoadingView loadingView;
    private RecyclerView recyclerView;
    /**
     * Kept across onCreateView calls, so the layout and initView run only once per fragment
     * instance.
     */
    private View rootView;

    /**
     * 发表回复传的requestCode
     */
    // 回复主题帖
    private int REQ_POST_REPLY_CODE = 1002;
    // 评论点评
    private int REQ_COMMENT_POST_REPLY_CODE = 10002;

    private BroadcastReceiver deleteReplyReceiver = new BroadcastReceiver() {
        // Takes a reply out of its post after a successful delete. The first PostArticleVo whose
        // post id matches is changed, and then the row is refreshed in place.
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The receiver is registered in onCreate, before a view exists, so a broadcast can
            // arrive while model or wrapperAdapter is still null.
            if (bundle == null || model == null || wrapperAdapter == null) {
                return;
            }

            String postId = bundle.getString("postId");
            String replyId = bundle.getString("replyId");
            // Both ids are needed to find the post and the reply; an empty one makes the broadcast
            // do nothing.
            if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(replyId)) {
                return;
            }
            List dataList = model.getDataList();
            if (dataList == null || dataList.size() == 0) {
                return;
            }
            for (int i = 0; i < dataList.size(); i++) {
                Object entity = dataList.get(i);
                if (entity instanceof PostArticleVo) {
                    PostArticleVo postArticleVo = (PostArticleVo) entity;
                    PostArticle postArticle = postArticleVo.getSourceData();
                    if (postArticle == null) {
                        continue;
                    }
                    if (postId.equals(postArticle.getPost_id())) {
                        // A null reply list ends the whole scan, so the row and its count are left
                        // as they were.
                        List<PostReply> listReply = postArticle.getReplyList();

                        if (listReply == null) {
                            return;
                        }
                        // The count is read before the removal; EMNumberUtils parses the stored
                        // string form.
                        long postCommentCount = EMNumberUtils.parseLong(postArticle.getPost_comment_count());
                        for (int j = 0; j < listReply.size(); j++) {
                            PostReply postReply = listReply.get(j);
                            if (postReply == null) {
                                continue;
                            }
                            if (replyId.equals(String.valueOf(postReply.getReplyId()))) {
                                // The same index is removed from the view-object reply list, so
                                // this relies on both lists holding replies in the same order.
                                listReply.remove(j);
                                postArticleVo.getReplyVoList().remove(j);
                                break;
                            }
                        }

                        // The count is lowered by one and stored only if it is not negative and is
                        // not below the number of replies still shown. Example: a count of 5 with
                        // 3 replies shown gives 4 with 2 left, so "4" is stored. A count of 0
                        // would give -1 and stays unchanged.
                        long newCommentCount = postCommentCount - 1;
                        if (newCommentCount >= 0) {
                            if (newCommentCount >= listReply.size()) {
                                postArticle.setPost_comment_count(newCommentCount + "");
                            }
                        }

                        // Re-formats the displayed count from the updated source data. The
                        // data-list index i is then used as the adapter position.
                        postArticleVo.setCommentCount(PostArticleUtils.getCommentCountFormatBlack(postArticle));
                        wrapperAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 读取参数
        Bundle bundle = getArguments();
        // These fields must be set before initView, because the model and the adapter context are
        // built from them.
        if (bundle != null) {
            mCode = bundle.getString(TAG_CODE);
            mName = bundle.getString(TAG_NAME);
            sortType = bundle.getInt(TAG_SORTTYPE, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The first call inflates the layout and wires everything up. Later calls reuse the same
        // view tree along with its model and adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guba_post_list, container, false);
            initView();
        }

        // The cached view may still be attached to the container from an earlier view creation.
        // Android throws IllegalStateException when a view that still has a parent is added again,
        // so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * The receiver is registered here and unregistered in onDestroy, so it lives for the whole
     * fragment, not only while the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastUtil.registerReceiver(getContext(), deleteReplyReceiver,
                new IntentFilter("DELETE_REPLY"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtil.unregisterReceiver(getContext(), deleteReplyReceiver);
    }


    /**
     * Creates the model with this fragment's callback and hands it to the request manager. It then
     * gives the adapter the model's data list and fills the adapter context. Every handler below
     * edits model.getDataList() and then notifies wrapperAdapter.
     */
    private void initView() {
        model = new GubaHotPostListModel(mCode, sortType, true, callback);
        getReqModelManager().add(model);

        initRecyclerView();

        adapter = new GubaHotPostListAdapter();

        adapter.setData(model.getDataList());

        adapter.getContextMap().put(GubaListener.$Activity, mActivity);
        // True only for sort type 1.
        adapter.getContextMap().put(GubaListener.$IsNewReply, sortType == 1);
        adapter.getContextMap().put(GubaListener.$isPostHostReplyList, true);
        adapter.getContextMap().put(GubaListener.$SegmentManager, getSegmentManager());
        adapter.getContextMap().put(GubaListener.$StockCode, mCode);
        adapter.getContextMap().put(GubaListener.$StockName, mName);
        adapter.getContextMap().put(PostItemBindHelper.$thisFragment, this);

        // 回复主题帖
        adapter.getContextMap().put(GubaListener.$ReplyPostListener, new GubaListener.ReplyPostListener() {
            @Override
            public void onReplyClicked(PostArticle postArticle, DraftsData draftsData) {
                // A null post gives an empty source id. Replying is allowed only for a non-null
                // post whose repost_state is not 1 and whose post_type is not "35".
                String sourceReplyPostId = postArticle != null ? postArticle.getPost_id() : "";
                String replyToName = PostArticleUtils.getNameFormat(postArticle);
                boolean isCanReply = postArticle != null && 1 != postArticle.getRepost_state();
                isCanReply = postArticle != null && TextUtils.equals(String.valueOf(35), postArticle.getPost_type()) ? false : isCanReply;
                Intent intent = StartActivityUtils.getStartPostReplyDialogIntent(
                        mActivity, sourceReplyPostId, "", replyToName, draftsData, isCanReply, true, 0, 1);
                // The dialog's result comes back in onActivityResult under REQ_POST_REPLY_CODE.
                startActivityForResult(intent, REQ_POST_REPLY_CODE);
            }
        });

        // 设置屏蔽操作
        adapter.getContextMap().put(GubaListener.$CloseBlackPostListener, new GubaListener.CloseBlackPostListener() {
            @Override
            public void onCloseBlackPost(int position, PostArticleVo postArticleVo) {
                // The adapter position is used directly as the data-list index. The removed post
                // is then added to the persisted block list, and an empty holder and list are
                // created when none is stored yet.
                model.getDataList().remove(position);
                ToastUtil.showInCenter(mActivity, "屏蔽成功！");

                BlackPostArticleVoList blackPostArticleVoList = GubaUtils.getBlackPostList();
                if (blackPostArticleVoList == null) {
                    blackPostArticleVoList = new BlackPostArticleVoList();
                }
                List<PostArticleVo> list = blackPostArticleVoList.getBlackPostList();
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(postArticleVo);
                blackPostArticleVoList.setBlackPostList(list);
                GubaUtils.saveBlackPostList(blackPostArticleVoList);

                // Refreshes the whole list, because the positions of the remaining items have
                // shifted.
                wrapperAdapter.notifyDataSetChanged();
            }
        });

        // 删除主贴成功，移除该主贴
        adapter.getContextMap().put(GubaListener.$DeletePostListener, new OnFollowListener() {
            @Override
            public void onFollow(Object data, final int position) {
                // The payload must be the post id as a String; anything else is ignored.
                if (!(data instanceof String)) {
                    return;
                }
                // A new model is used for each delete. It is registered with the request manager
                // and removed again in both the success and the error callback.
                final DeletePostModel deletePostModel = new DeletePostModel();
                deletePostModel.setCallBack(new RequestCallback<WriteRespData>() {
                    @Override
                    public void onSuccess(WriteRespData data) {
                        List dataList = model.getDataList();
                        // The position is checked again when the response arrives, because the
                        // list may have changed while the request was running.
                        if (position < dataList.size() && position >= 0) {
                            dataList.remove(position);
                            ToastUtil.showInCenter(mActivity, "删除成功！");
                            wrapperAdapter.notifyItemRemoved(position);
                            // Items after the removed one are re-bound so that their captured
                            // positions stay right. Example: with 5 items and position 2 removed,
                            // 4 remain, so the range is (2, 2).
                            if (position < dataList.size()) {
                                wrapperAdapter.notifyItemRangeChanged(position, dataList.size() - position);
                            }
                        }
                        getReqModelManager().remove(deletePostModel);
                    }

                    @Override
                    public void onError(int errorType, String message) {
                        ToastUtil.showInCenter(mActivity, message);
                        getReqModelManager().remove(deletePostModel);
                    }
                });
                deletePostModel.setPostId((String) data);
                getReqModelManager().add(deletePostModel);
                deletePostModel.request();
            }
        });

        // 点赞评论
        adapter.getContextMap().put(GubaListener.$ReplyLikeListener, new GubaListener.ReplyLikeListener() {
            @Override
            public void onLikeClicked(String sourceInfoId, String replyId, int position) {
                // The adapter position is passed through to the API call unchanged.
                GubaApiImpl.getInstance().likeReply(sourceInfoId, replyId, position);
            }
        });

        // 点击“查看全部回复”功能， 点击评论
        adapter.getContextMap().put(GubaListener.$GbPostReplyCommentListener,
                new GubaListener.GbPostReplyCommentListener() {
                    @Override
                    public void onCommentClicked(String sourceInfoId, int postType, boolean checkAllReplyMode,
                                                 DraftsData draftsData, String replyToName, String defaultReplyContent, boolean canReply) {
                        // Post type 35 always disables replying, the same rule as in the
                        // reply-post listener.
                        boolean isActivity = postType == 35;
                        boolean canReplyFinal = isActivity ? false : canReply;
                        Intent intent = StartActivityUtils.getStartMultiReplyDialogIntent(
                                mActivity, sourceInfoId, 0, replyToName, defaultReplyContent, draftsData, canReplyFinal, 1, 1);
                        if (intent == null) {
                            return;
                        }
                        // Browsing all replies expects no result. Commenting expects one, which
                        // comes back under REQ_COMMENT_POST_REPLY_CODE.
                        if (checkAllReplyMode) {
                            startActivity(intent);
                        } else {
                            startActivityForResult(intent, REQ_COMMENT_POST_REPLY_CODE);
                        }
                    }
                });

        // 删除回复流程
        adapter.getContextMap().put(GubaListener.$PostReplyDeleteListener, postReplyDeleteListener);

        // The wrapper adds the load-more, footer and loading behaviour around the item adapter,
        // and it is the adapter the RecyclerView actually uses.
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page, then stops any fling and jumps to the last position the
                // layout manager reports, so the end of the list stays in view while it loads.
                sendMoreRequest();
                recyclerView.stopScroll();
                int nums = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(nums - 1);
            }
        });

        recyclerView.setAdapter(wrapperAdapter);

        // 点击头像
        adapter.getContextMap().put(GubaPostHeaderViewSlice.$onItemHeadClickListener, new GubaPostHeaderViewSlice.OnItemHeadClickListener() {
            @Override
            public void onClickImageHead(View view, PostArticleVo data, int position) {
                GubaPostHeaderViewSlice.defaultImageProfileClick(view, data, position, false);
            }
        });
    }

    /**
     * Needs rootView to be inflated already. It is called from initView before the adapter is
     * created.
     */
    private void initRecyclerView() {
        loadingView = (LoadingView) rootView.findViewById(R.id.v_loading);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void sendMoreRequest() {
        model.requestMore();
    }

    private void sendRequest() {
        // If the last reply was within 10 minutes, the latest-reply manager fetches first and then
        // triggers model.request through NextReqListener. Example: a reply 4 minutes ago gives
        // 240000 ≤ 600000, so the chained path is taken. Otherwise the saved latest-reply list is
        // cleared and the model requests directly.
        if (System.currentTimeMillis() - GubaUtils.getLastReplyTime() <= TIME_10_MIN) {
            final GubaLatestReplyListManager postListManager = GubaLatestReplyListManager.getInstance();
            postListManager.setNextReqListener(new NextReqListener() {
                @Override
                public void onDoNextRequest() {
                    model.request();
                }
            });
            postListManager.sendRequest();
        } else {
            GubaLatestReplyListManager.getInstance().saveLatestReplyList(null);
            model.request();
        }
    }

    /**
     * Depends on initView having created the model during onCreateView. It sends the network
     * request, shows the loading view and then loads the cache, whose results arrive through the
     * same callback.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sendRequest();
        autoRefresh();
        model.loadCache();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 普通回复
        if ((requestCode == REQ_POST_REPLY_CODE || requestCode == REQ_COMMENT_POST_REPLY_CODE)
                && resultCode == Activity.RESULT_OK) {
            // REPLY_FROM 0 takes the post id from the reply itself, and 1 takes it from the first
            // fake child reply. Any other value leaves the id at 0, which addFakeReplies rejects.
            int replyFrom = data.getIntExtra("REPLY_FROM", -1);
            Serializable objectReply = data.getSerializableExtra("REPLY_DATA");
            if (!(objectReply instanceof MultiReply)) {
                return;
            }
            long sourcePostId = 0;
            MultiReply multiReply = (MultiReply) objectReply;
            if (replyFrom == 0) {
                sourcePostId = multiReply.getSourcePostId();
            } else if (replyFrom == 1) {
                List<MultiChildReply> localChildReplies = multiReply.getFakeChildReplyList();
                if (localChildReplies == null) {
                    ToastUtil.showInCenter(mActivity, "评论返回数据为空");
                    return;
                }
                if (localChildReplies.size() <= 0) {
                    ToastUtil.showInCenter(mActivity, "评论返回数据错误");
                    return;
                }
                MultiChildReply multiChildReply = localChildReplies.get(0);
                if (multiChildReply == null) {
                    ToastUtil.showInCenter(mActivity, "评论返回数据错误");
                    return;
                }
                sourcePostId = multiChildReply.getSourcePostId();
            }
            addFakeReplies(1, sourcePostId);
        } else if (requestCode == 888 && resultCode == Activity.RESULT_OK) {   //评论点评添加假数据
            if (null == data) {
                return;
            }
            try {
                List fakeReplies = (List) data.getSerializableExtra("gubaconstant_fake_replies");
                if (CollectionUtils.isEmpty(fakeReplies)) {
                    return;
                }
                long sourcePostId = 0;
                Object object = fakeReplies.get(0);
                if (object instanceof MultiReply) {
                    MultiReply multiReply = (MultiReply) object;
                    sourcePostId = multiReply.getSourcePostId();
                } else if (object instanceof MultiChildReply) {
                    MultiChildReply multiChildReply = (MultiChildReply) object;
                    sourcePostId = multiChildReply.getSourcePostId();
                }
                // An id of 0 means the first element was neither reply type or had no source post.
                if (sourcePostId <= 0) {
                    return;
                }
                if (fakeReplies.size() > 0) {
                    addFakeReplies(fakeReplies.size(), sourcePostId);
                }
            } catch (Exception e) {
                Logger3.error(TAG, "exception:", e);
            }
        }
    }

    /**
     * 添加回复假数据
     *
     * @param replyNum     回复数量
     * @param sourcePostId 回复的主贴的id
     */
    private void addFakeReplies(int replyNum, long sourcePostId) {
        // Only the matching post's comment count and its formatted text change; no reply objects
        // are inserted. The first matching post wins. Example: a stored count of "12" with
        // replyNum 3 becomes "15".
        if (replyNum <= 0 || sourcePostId <= 0) {
            return;
        }
        List<Object> dataList = model.getDataList();
        if (dataList == null || dataList.size() <= 0) { //无主贴
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            // The helper turns a data item into the post view objects that can take replies; null
            // means the item is of another kind.
            List<PostArticleVo> postArticleVos = PostItemBindHelper.getNormalOrQaForReplyPostArticleVo(dataList.get(i));
            if (null == postArticleVos) {
                continue;
            }
            for (PostArticleVo currentPostArticleVo : postArticleVos) {
                if (null == currentPostArticleVo) {
                    continue;
                }
                PostArticle currentPostArticle = currentPostArticleVo.getSourceData();
                if (null != currentPostArticle
                        && TextUtils.equals(String.valueOf(sourcePostId), currentPostArticle.getPost_id())) {
                    if (null == currentPostArticle.getReplyList()) {
                        // Makes sure the post has a reply list, even though only the count is
                        // changed here.
                        currentPostArticle.setReplyList(new ArrayList<>());
                    }
                    currentPostArticle.setPost_comment_count(String.valueOf(
                            EMNumberUtils.parseLong(currentPostArticle.getPost_comment_count()) + replyNum));
                    currentPostArticleVo.setCommentCount(PostArticleUtils.getCommentCountFormatBlack(currentPostArticle));
                    // Refreshes the outer row i, even when the match was one of several posts
                    // inside that row.
                    wrapperAdapter.notifyItemChanged(i);
                    return;
                }

            }
        }
    }

    /**
     * Reads the reply limits from preferences, with 0 when unset, and puts them in the adapter
     * context. It does nothing before the adapter exists. The model callback calls it on every
     * reset or refresh.
     */
    public void setPostReplyCount() {
        int normalReplyMaxCount = PrefsHelper.getInt(
                "guba_post_list_normal_reply_max_count", 0);
        int hotReplyMaxCount = PrefsHelper.getInt(
                "guba_post_list_hot_reply_max_count", 0);
        if (adapter != null) {
            adapter.getContextMap().put(
                    GubaListener.$NORMALREPLYCOUNT, normalReplyMaxCount);
            adapter.getContextMap().put(
                    GubaListener.$HOTREPLYCOUNT, hotReplyMaxCount);
        }
    }

    /**
     * Posted to the UI thread. It hides the list behind the loading view, starts the loading
     * animation and resets the scroll to the top.
     */
    private void autoRefresh() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingView();
                loadingView.load();
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private void showLoadingView() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 显示错误的状态页面
     *
     * @param errorType 错误类型
     * @param errorText 错误文案
     */
    private void showErrorView(int errorType, String errorText) {
        // Replaces all rows with a single GbError item carrying the type and text. Type 0 is used
        // for no data and type 1 for a failed first load.
        model.getDataList().clear();
        GbError error = new GbError(errorType, errorText);
        model.getDataList().add(error);
        // Turns the wrapper's loading state off, unlike onSuccess, which turns it on.
        wrapperAdapter.setLoading(false);
    }

    /**
     * The model's callback. The resetOrRefreshData flag separates a first load or refresh from a
     * load-more page.
     */
    private ModelCallback callback = new ModelCallback() {

        @Override
        public void onNoData(String text) {
            hideLoadingView();
            // A blank server text falls back to the default "no data" text.
            if (StringUtil.isBlank(text)) {
                text = "暂时没有数据";
            }
            showErrorView(0, text);
        }

        @Override
        public void onSuccess(boolean resetOrRefreshData, boolean feedDataNotEmpty, boolean fromMemoryCache) {
            if (resetOrRefreshData) {
                setPostReplyCount();
                // A reset that leaves an empty list returns before hiding the loading view, so the
                // loading view stays visible.
                if (model.getDataList() != null && model.getDataList().size() == 0) {
                    return;
                }
            }
            hideLoadingView();
            wrapperAdapter.setLoading(true);
            // A non-empty page just refreshes the list. Otherwise the footer shows the last
            // response's message, or "到底了" if that message is blank.
            if (feedDataNotEmpty) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                PostList feed = model.getLastData();
                String text = "";
                if (feed != null) {
                    text = feed.getMe();
                }
                if (StringUtil.isBlank(text)) {
                    text = "到底了";
                }
                wrapperAdapter.showFooterMessage(text);
            }
        }

        @Override
        public void onError(int rc, String reason, boolean resetOrRefreshData) {
            hideLoadingView();
            // The reply limits are refreshed on a failed reset too, the same as on success.
            if (resetOrRefreshData) {
                setPostReplyCount();
            }
            if (StringUtil.isBlank(reason)) {
                reason = "网络出错了,点击重试";
            }
            // Only a reset with no data at all gets the full error page; any other failure keeps
            // the current rows and shows the reason in the footer.
            if (resetOrRefreshData) {
                if (model.isEmpty()) {
                    showErrorView(1, reason);
                } else {
                    wrapperAdapter.showFooterHint(reason);
                }
            } else {
                wrapperAdapter.showFooterHint(reason);
            }
        }
    };

    // 删除回复
    private GubaListener.PostReplyDeleteListener postReplyDeleteListener = new GubaListener.PostReplyDeleteListener() {
        // Sends the delete request for a reply. On rc 1, it broadcasts "DELETE_REPLY" with the
        // post id and reply id, and deleteReplyReceiver above removes the reply from this list.
        @Override
        public void onDeleteClicked(View view, final String sourceInfoId, final String replyId, final int position) {
            ReplyDeleteModel deleteModel = new ReplyDeleteModel(new RequestCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    PostReplyDelete postReplyDelete = JsonUtil2.fromJson(data, PostReplyDelete.class);
                    if (postReplyDelete == null) {
                        return;
                    }
                    String text = postReplyDelete.getMe();
                    // Only rc 1 counts as a success; the server message overrides the default
                    // success or failure text.
                    if (postReplyDelete.getRc() == 1) {
                        text = TextUtils.isEmpty(text) ? "删除成功" : text;
                        // Empty ids return before the broadcast and also before the toast, so no
                        // message is shown.
                        if (TextUtils.isEmpty(sourceInfoId) || TextUtils.isEmpty(replyId)) {
                            return;
                        }
                        Intent intent = new Intent("DELETE_REPLY");
                        intent.putExtra("postId", sourceInfoId);
                        intent.putExtra("replyId", replyId);
                        LocalBroadcastUtil.sendBroadcast(getContext(), intent);
                    } else {
                        text = TextUtils.isEmpty(text) ? "删除失败" : text;
                    }
                    ToastUtil.showInCenter(getContext(), text);
                }

                @Override
                public void onError(int rc, String reason) {
                    // Shows a fallback network message when the error has no reason.
                    reason = TextUtils.isEmpty(reason) ? "网络出问题了" : reason;
                    ToastUtil.showInCenter(getContext(), reason);
                }
            });
            // The position is passed to the model together with the ids.
            deleteModel.setParams(sourceInfoId, replyId, position);
            getReqModelManager().add(deleteModel);
            deleteModel.request();
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any Throwable from tracking is caught and logged, so a tracking failure cannot break
        // view creation.
        try {
            Tracking.trackFragmentName(this, "tab.gblb.retie");
        } catch (Throwable throwable) {
            Logger3.info("GubaHotPostListFragment", "trackTab:throwable:" + throwable.getMessage());
        }
    }
}
