/*
 * Shows a paged list of posts for one stock code, with loading, error and end-of-list states, and
 * keeps each post's reply count in step with replies added or deleted from other screens.
 * Arguments read in onAttach feed a list model that is built when the view is first inflated. The
 * model fills a data list shared with the adapter and reports back through a callback that
 * switches between the loading view, the footer and an error row. The adapter gets its listeners
 * and settings through a shared context map; those listeners open reply dialogs, hide or delete
 * posts, and delete replies. A confirmed reply delete is sent as a local broadcast, which the
 * receiver registered in onCreate handles; reply-dialog results raise the comment count of the
 * matching post.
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
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.BaseFragment;
import com.elveza.android.gubainfo.h5.CFHStock;
import com.elveza.android.gubainfo.interfaces.NextReqListener;
import com.elveza.android.gubainfo.list.adapter.GubaCFHPostListAdapter;
import com.elveza.android.gubainfo.list.adapter.slice.GubaPostHeaderViewSlice;
import com.elveza.android.gubainfo.list.bean.BlackPostArticleVoList;
import com.elveza.android.gubainfo.list.model.GubaCFHPostListModel;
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
 * Arguments must be set before the fragment attaches, because initView builds the model from
 * whatever code and sort type onAttach has read.
 */
public class GubaCFHPostListFragment extends BaseFragment {
    /**
     * Argument keys read in onAttach, with value types string, string, int and a serializable
     * CFHStock in that order.
     */
    public static final String TAG_CODE = "code";
    public static final String TAG_NAME = "name";
    public static final String TAG_SORTTYPE = "sorttype";
    public static final String TAG_CFH_STOCK = "cfh_stock";
    /**
     * Ten minutes in milliseconds (10 × 60 × 1000 = 600000), the window sendRequest uses to decide
     * whether a recent reply calls for a latest-reply refresh first.
     */
    public static final int TIME_10_MIN = 600000;
    /**
     * Kept across view recreations, so onCreateView returns the same inflated tree and initView
     * runs only once per fragment instance.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private GubaCFHPostListAdapter adapter;
    /**
     * Adds the loading and footer rows around adapter; every change notification in this class
     * goes through this wrapper, not the inner adapter.
     */
    private PtlWrapperAdapter wrapperAdapter;
    /**
     * Owns the data list the adapter draws, so every edit here changes that list in place and then
     * notifies the wrapper.
     */
    private GubaCFHPostListModel model;
    private String mCode;
    private String mName;
    /**
     * Read from arguments; only the value 1 sets the adapter's new-reply flag.
     */
    private int sortType;
    private CFHStock mCFHStock;
    /**
     * onActivityResult handles both of these codes the same way, and it also handles a third code,
     * 888.
     */
    private int REQ_POST_REPLY_CODE = 1003;//回复帖子请求码
    private int REQ_COMMENT_POST_REPLY_CODE = 10003;//评论请求码

    /**
     * Runs after postReplyDeleteListener broadcasts a confirmed delete: it finds the post by id,
     * drops the reply from both the raw reply list and the view-object list, fixes the comment
     * count and redraws that row.
     */
    private BroadcastReceiver deleteReplyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // The receiver is registered in onCreate, before initView builds the model and
            // wrapper, so an early broadcast is ignored here.
            if (bundle == null || model == null || wrapperAdapter == null) {
                return;
            }

            String postId = bundle.getString("postId");
            String replyId = bundle.getString("replyId");
            if (TextUtils.isEmpty(postId) || TextUtils.isEmpty(replyId)) {
                return;
            }

            // Left untyped because the list can also hold non-post items, such as the GbError row
            // added by showErrorView.
            List dataList = model.getDataList();
            if (dataList == null || dataList.size() == 0) {
                return;
            }

            for (int i = 0; i < dataList.size(); i++) {
                Object obj = dataList.get(i);
                if (!(obj instanceof PostArticleVo)) {
                    continue;
                }
                PostArticleVo vo = (PostArticleVo) obj;
                PostArticle sourceData = vo.getSourceData();
                if (sourceData == null) {
                    continue;
                }

                if (postId.equals(sourceData.getPost_id())) {
                    List<PostReply> replyList = sourceData.getReplyList();
                    // Returns instead of continuing, since the one matching post has been found
                    // and has no replies to remove.
                    if (replyList == null) {
                        return;
                    }

                    // The count is parsed before the removal so the decrement below is applied to
                    // the stored value.
                    long commentCount = EMNumberUtils.parseLong(sourceData.getPost_comment_count());
                    for (int j = 0; j < replyList.size(); j++) {
                        PostReply reply = replyList.get(j);
                        if (reply == null) {
                            continue;
                        }
                        // Ids are compared as strings. The reply and its view object are removed
                        // at the same index j, so the two lists must stay aligned one to one.
                        if (replyId.equals(String.valueOf(reply.getReplyId()))) {
                            replyList.remove(j);
                            vo.getReplyVoList().remove(j);
                            break;
                        }
                    }

                    // The count drops by one and is written back only if it stays at least zero
                    // and at least the number of replies left. For example, "5" with 3 replies
                    // left becomes "4", but "2" with 3 left stays "2", and "0" is never written as
                    // -1.
                    commentCount--;
                    if (commentCount >= 0) {
                        if (commentCount >= replyList.size()) {
                            sourceData.setPost_comment_count("" + commentCount);
                        }
                    }


                    // The displayed count text is rebuilt from the updated source data before the
                    // row is redrawn.
                    vo.setCommentCount(PostArticleUtils.getCommentCountFormatBlack(sourceData));
                    wrapperAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    };


    private ModelCallback callback = new ModelCallback() {
        @Override
        public void onNoData(String message) {
            // No data replaces every item with a type-0 error row whose message defaults to "no
            // data for now".
            hideLoadingView();
            if (StringUtil.isBlank(message)) {
                message = "暂时没有数据";
            }
            showErrorView(0, message);
        }

        @Override
        public void onSuccess(boolean action, boolean hasNext, boolean fromCache) {
            // When action is set, the reply limits are reloaded into the adapter. If the list is
            // then empty, the method returns, leaving the loading view up and the footer
            // unchanged.
            if (action) {
                setPostReplyCount();
                if (model.getDataList() != null && model.getDataList().size() == 0) {
                    return;
                }
            }
            hideLoadingView();
            // If there is a next page, the load-more row stays armed. Otherwise the footer shows
            // the last page's me text, or "reached the bottom" when that text is blank.
            if (hasNext) {
                wrapperAdapter.setLoading(hasNext);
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
        public void onError(int errCode, String message, boolean isPullRequest) {
            hideLoadingView();
            // Pull requests also reload the reply limits. A failed pull on an empty list becomes a
            // type-1 error row; any other failure only shows the message in the footer and keeps
            // the loaded items.
            if (isPullRequest) {
                setPostReplyCount();
            }

            if (StringUtil.isBlank(message)) {
                message = "网络出错了,点击重试";
            }

            if (isPullRequest && model.isEmpty()) {
                showErrorView(1, message);
            } else {
                wrapperAdapter.showFooterHint(message);
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs before onCreate and onCreateView, so initView sees these values.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mCode = arguments.getString(TAG_CODE);
            mName = arguments.getString(TAG_NAME);
            sortType = arguments.getInt(TAG_SORTTYPE, 0);
            // The stored value must be a CFHStock, or this cast throws a ClassCastException.
            mCFHStock = (CFHStock) arguments.getSerializable(TAG_CFH_STOCK);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and setup happen only on the first call; later calls reuse rootView and its
        // existing adapter and model.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guba_post_list, container, false);
            initView();
        }
        // A reused view may still belong to the previous container. Detaching it here avoids the
        // "child already has a parent" error when the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the receiver lives as long as the
        // fragment, across any number of view recreations.
        LocalBroadcastUtil.registerReceiver(getContext(), deleteReplyReceiver, new IntentFilter("DELETE_REPLY"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtil.unregisterReceiver(getContext(), deleteReplyReceiver);
    }

    private void initView() {
        // The model is registered with the base class's request-model manager, as are the delete
        // models created below.
        model = new GubaCFHPostListModel(mCode, sortType, true, callback);
        getReqModelManager().add(model);
        initRecyclerView();
        adapter = new GubaCFHPostListAdapter();
        // The adapter gets the model's own list object, so model loads and the local edits in this
        // class are what it draws.
        adapter.setData(model.getDataList());
        adapter.getContextMap().put(GubaListener.$CFHStock, mCFHStock);
        adapter.getContextMap().put(GubaListener.$Activity, mActivity);
        // True only when sortType is 1.
        adapter.getContextMap().put(GubaListener.$IsNewReply, sortType == 1);
        adapter.getContextMap().put(GubaListener.$SegmentManager, getSegmentManager());
        adapter.getContextMap().put(GubaListener.$StockCode, mCode);
        adapter.getContextMap().put(GubaListener.$StockName, mName);
        adapter.getContextMap().put(PostItemBindHelper.$thisFragment, this);
        // Opens the post-reply dialog. A null post gives an empty id, and commenting is allowed
        // only for a non-null post whose repost state is not 1. The result returns under
        // REQ_POST_REPLY_CODE.
        adapter.getContextMap().put(GubaListener.$ReplyPostListener, new GubaListener.ReplyPostListener() {
            @Override
            public void onReplyClicked(final PostArticle data, final DraftsData draftsData) {
                String post_id = "";
                if (data != null) {
                    post_id = data.getPost_id();
                }

                String superscript = PostArticleUtils.getNameFormat(data);
                boolean hasCommentRight = false;
                if (data != null && 1 != data.getRepost_state()) {
                    hasCommentRight = true;
                }

                Intent commentIntent = StartActivityUtils.getStartPostReplyDialogIntent(mActivity, post_id, "", superscript, draftsData, hasCommentRight, true, 0, 1);
                startActivityForResult(commentIntent, REQ_POST_REPLY_CODE);
            }
        });
        adapter.getContextMap().put(GubaListener.$CloseBlackPostListener, new GubaListener.CloseBlackPostListener() {

            @Override
            public void onCloseBlackPost(int position, PostArticleVo blackPostData) {
                // Removes the row, then appends the hidden post to the stored block list (creating
                // the holder and list if none is stored) and saves it. After that, the whole list
                // is redrawn.
                model.getDataList().remove(position);
                ToastUtil.showInCenter(mActivity, "屏蔽成功！");
                BlackPostArticleVoList blackPostArticleVoList = GubaUtils.getBlackPostList();
                if (blackPostArticleVoList == null) {
                    blackPostArticleVoList = new BlackPostArticleVoList();
                }
                List<PostArticleVo> blackPostList = blackPostArticleVoList.getBlackPostList();
                if (blackPostList == null) {
                    blackPostList = new ArrayList<>();
                }
                blackPostList.add(blackPostData);
                blackPostArticleVoList.setBlackPostList(blackPostList);
                GubaUtils.saveBlackPostList(blackPostArticleVoList);
                wrapperAdapter.notifyDataSetChanged();
            }
        });
        adapter.getContextMap().put(GubaListener.$ReplyLikeListener, new GubaListener.ReplyLikeListener() {
            @Override
            public void onLikeClicked(String sourcePostId, String replyId, int position) {
                GubaApiImpl.getInstance().likeReply(sourcePostId, replyId, position);
            }
        });
        adapter.getContextMap().put(GubaListener.$GbPostReplyCommentListener, new GubaListener.GbPostReplyCommentListener() {
            @Override
            public void onCommentClicked(String post_id, int replyFrom, boolean isNeedCheck, DraftsData draftsData, String reply_id, String child_reply_id, boolean isAnonymous) {
                // Reply source 35 always opens the dialog as non-anonymous.
                if (replyFrom == 35) {
                    isAnonymous = false;
                }
                Intent intent = StartActivityUtils.getStartMultiReplyDialogIntent(mActivity, post_id, 0, reply_id, child_reply_id, draftsData, isAnonymous, 1, 1);
                // The helper can return no intent, in which case nothing opens.
                if (intent == null) {
                    return;
                }
                // With isNeedCheck set, the dialog starts without a request code, so
                // onActivityResult never adjusts counts for it. Otherwise it reports back under
                // REQ_COMMENT_POST_REPLY_CODE.
                if (isNeedCheck) {
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, REQ_COMMENT_POST_REPLY_CODE);
                }
            }
        });
        adapter.getContextMap().put(GubaListener.$PostReplyDeleteListener, postReplyDeleteListener);
        adapter.getContextMap().put(GubaListener.$DeletePostListener, new OnFollowListener() {
            @Override
            public void onFollow(Object postId, int position) {
                // Only a string id starts a delete; any other object is ignored.
                if (postId instanceof String) {
                    DeletePostModel deletePostModel = new DeletePostModel();
                    deletePostModel.setCallBack(new RequestCallback<WriteRespData>() {
                        @Override
                        public void onSuccess(WriteRespData writeRespData) {
                            List dataList = model.getDataList();
                            // The position is checked again on success because the list may have
                            // changed during the request. The removed row and every row after it
                            // are notified; for example, 10 items with position 3 deleted leave 9,
                            // and rows 3 to 8 (six items) are marked changed.
                            if (position < dataList.size() && position >= 0) {
                                dataList.remove(position);
                                ToastUtil.showInCenter(mActivity, "删除成功！");
                                wrapperAdapter.notifyItemRemoved(position);
                                if (position < dataList.size()) {
                                    wrapperAdapter.notifyItemRangeChanged(position, dataList.size() - position);
                                }
                            }
                            // The delete model is removed from the manager on both success and
                            // error.
                            getReqModelManager().remove(deletePostModel);
                        }

                        @Override
                        public void onError(int code, String errorMsg) {
                            ToastUtil.showInCenter(mActivity, errorMsg);
                            getReqModelManager().remove(deletePostModel);
                        }
                    });
                    deletePostModel.setPostId((String) postId);
                    getReqModelManager().add(deletePostModel);
                    deletePostModel.request();
                }
            }
        });
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        // Load-more stays off until a successful load reports a next page.
        wrapperAdapter.setLoading(false);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page, stops any fling, and jumps to the last position of the
                // wrapper, whose count includes its extra rows.
                sendMoreRequest();
                recyclerView.stopScroll();
                int count = recyclerView.getLayoutManager().getItemCount();
                recyclerView.scrollToPosition(count - 1);
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        // Added after the adapter is attached; head clicks use the slice's default profile
        // behaviour.
        adapter.getContextMap().put(GubaPostHeaderViewSlice.$onItemHeadClickListener, new GubaPostHeaderViewSlice.OnItemHeadClickListener() {
            @Override
            public void onClickImageHead(View view, PostArticleVo position, int clickData) {
                GubaPostHeaderViewSlice.defaultImageProfileClick(view, position, clickData, false);
            }
        });
    }

    private void initRecyclerView() {
        // Needs rootView to be inflated already. initView calls it before creating the adapter, so
        // recyclerView exists when setAdapter runs.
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
        // Time since the stored last-reply time. For example, a reply 5 minutes ago gives 300000,
        // which is ≤ 600000, so the singleton latest-reply manager refreshes first and starts the
        // list request from its next-request callback. Older replies clear the saved latest-reply
        // list and request directly.
        long lastReplyTime = GubaUtils.getLastReplyTime();
        long lastRequestTime = System.currentTimeMillis() - lastReplyTime;

        //10Min
        if (lastRequestTime <= TIME_10_MIN) {
            GubaLatestReplyListManager replyListManager = GubaLatestReplyListManager.getInstance();
            // The manager is shared, so this listener replaces any listener set earlier.
            replyListManager.setNextReqListener(new NextReqListener() {
                @Override
                public void onDoNextRequest() {
                    model.request();
                }
            });
            replyListManager.sendRequest();
        } else {
            GubaLatestReplyListManager.getInstance().saveLatestReplyList(null);
            model.request();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The network request is sent before the cache is loaded; autoRefresh only shows the
        // loading view and scrolls to the top.
        sendRequest();
        autoRefresh();
        model.loadCache();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays 0 when REPLY_FROM is neither 0 nor 1, and addFakeReplies ignores 0.
        long post_id = 0;
        //和上一个页面相互跳转，上一个页面评论或回复会回传数据，这里进行接收
        if ((requestCode == REQ_POST_REPLY_CODE || requestCode == REQ_COMMENT_POST_REPLY_CODE) && resultCode == Activity.RESULT_OK) {
            // REPLY_FROM 0 means the post itself got a comment, and its id comes from the reply. A
            // value of 1 means a child reply, whose post id comes from the first fake child reply.
            // Either way, the count rises by one.
            int index = data.getIntExtra("REPLY_FROM", -1);
            Serializable serializable = data.getSerializableExtra("REPLY_DATA");
            if (!(serializable instanceof MultiReply)) {
                return;
            }
            MultiReply multiReply = (MultiReply) serializable;
            if (index == 0) { //评论帖子
                post_id = multiReply.getSourcePostId();
            } else if (index == 1) {
                List<MultiChildReply> childMultiReplyList = multiReply.getFakeChildReplyList();
                if (childMultiReplyList == null) {
                    ToastUtil.showInCenter(mActivity, "评论返回数据为空");
                    return;
                }
                if (childMultiReplyList.size() <= 0) {
                    ToastUtil.showInCenter(mActivity, "评论返回数据错误");
                    return;
                }
                MultiChildReply childMultiReply = childMultiReplyList.get(0);
                if (childMultiReply == null) {
                    ToastUtil.showInCenter(mActivity, "评论返回数据错误");
                    return;
                }
                post_id = childMultiReply.getSourcePostId();
            }
            addFakeReplies(1, post_id);
        } else if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            try {
                List fakeReplies = (List) data.getSerializableExtra("gubaconstant_fake_replies");
                if (CollectionUtils.isEmpty(fakeReplies)) {
                    return;
                }
                Object o = fakeReplies.get(0);
                long sourcePostId = 0L;
                if (o instanceof MultiReply) {
                    sourcePostId = ((MultiReply) o).getSourcePostId();
                } else if (o instanceof MultiChildReply) {
                    sourcePostId = ((MultiChildReply) o).getSourcePostId();
                }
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
     * Raises the comment count of the first view object whose post id matches, then redraws row i.
     * For example, a stored count of "12" with size 3 becomes "15". Only the count changes; no
     * reply objects are added to the list.
     */
    private void addFakeReplies(int size, long post_id) {
        if (size <= 0 || post_id <= 0) {
            return;
        }
        List<Object> dataList = model.getDataList();
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            Object itemObj = dataList.get(i);
            // One data item can hold several view objects, so each is checked, and a match redraws
            // the containing row i.
            List<PostArticleVo> voList = PostItemBindHelper.getNormalOrQaForReplyPostArticleVo(itemObj);
            if (voList == null) {
                continue;
            }
            String post_id0 = String.valueOf(post_id);
            for (PostArticleVo vo : voList) {
                if (vo == null) {
                    continue;
                }
                PostArticle sourceData = vo.getSourceData();
                if (sourceData == null || !TextUtils.equals(post_id0, sourceData.getPost_id())) {
                    continue;
                }
                // A missing reply list is replaced with an empty one, so later code that reads the
                // list finds an empty list instead of null.
                if (sourceData.getReplyList() == null) {
                    sourceData.setReplyList(new ArrayList<>());
                }
                long post_comment_count = EMNumberUtils.parseLong(sourceData.getPost_comment_count());
                sourceData.setPost_comment_count(String.valueOf(post_comment_count + size));
                vo.setCommentCount(PostArticleUtils.getCommentCountFormatBlack(sourceData));
                wrapperAdapter.notifyItemChanged(i);
                return;
            }
        }
    }


    /**
     * Copies the stored maximum normal and hot reply counts (0 when unset) into the adapter's
     * context map. Nothing is copied while the adapter is null.
     */
    public void setPostReplyCount() {
        int replyCount;
        int hotReplyCount;
        replyCount = PrefsHelper.getInt("guba_post_list_normal_reply_max_count", 0);
        hotReplyCount = PrefsHelper.getInt("guba_post_list_hot_reply_max_count", 0);
        if (adapter != null) {
            adapter.getContextMap().put(GubaListener.$NORMALREPLYCOUNT, replyCount);
            adapter.getContextMap().put(GubaListener.$HOTREPLYCOUNT, hotReplyCount);
        }
    }

    /*
     自动刷新：显示加载视图并滚动到顶部
    */
    private void autoRefresh() {
        // Wrapped in runOnUiThread because it changes views; it sends no request itself.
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
        // The list and the loading view are swapped, never shown together.
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showErrorView(int type, String message) {
        // Replaces all items with a single GbError row (type 0 for no data and type 1 for a failed
        // pull in this class) and turns off load-more.
        model.getDataList().clear();
        GbError gbError = new GbError(type, message);
        model.getDataList().add(gbError);
        wrapperAdapter.setLoading(false);
    }

    /**
     * Sends a reply delete request. When the server returns rc 1, the DELETE_REPLY broadcast lets
     * deleteReplyReceiver update the row. The toast shows the server's me text, or "deleted" /
     * "delete failed" by default.
     */
    private GubaListener.PostReplyDeleteListener postReplyDeleteListener = new GubaListener.PostReplyDeleteListener() {
        @Override
        public void onDeleteClicked(View view, final String sourcePostId, final String replyId, int clickReplyIndex) {
            // This local model is only the delete request; it hides the list model field inside
            // this method.
            ReplyDeleteModel model = new ReplyDeleteModel(new RequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    PostReplyDelete postReplyDelete = JsonUtil2.fromJson(result, PostReplyDelete.class);
                    if (postReplyDelete == null) {
                        return;
                    }
                    String msg = postReplyDelete.getMe();
                    // Only rc equal to 1 counts as a successful delete.
                    boolean deleteSuccess = postReplyDelete.getRc() == 1;
                    if (deleteSuccess) {
                        if (TextUtils.isEmpty(msg)) {
                            msg = "删除成功";
                        }
                        if (TextUtils.isEmpty(sourcePostId) || TextUtils.isEmpty(replyId)) {
                            return;
                        }
                        Intent intent = new Intent("DELETE_REPLY");
                        intent.putExtra("postId", sourcePostId);
                        intent.putExtra("replyId", replyId);
                        LocalBroadcastUtil.sendBroadcast(getContext(), intent);
                    } else {
                        if (TextUtils.isEmpty(msg)) {
                            msg = "删除失败";
                        }
                    }
                    ToastUtil.showInCenter(getContext(), msg);
                }

                @Override
                public void onError(int code, String s) {
                    // The server's error text is used when present; otherwise the message says the
                    // network had a problem.
                    String msg = "网络出问题了";
                    if (!TextUtils.isEmpty(s)) {
                        msg = s;
                    }
                    ToastUtil.showInCenter(getContext(), msg);
                }
            });
            model.setParams(sourcePostId, replyId, clickReplyIndex);
            getReqModelManager().add(model);
            model.request();
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any throwable from tracking is caught and logged, so tracking never interrupts view
        // creation.
        try {
            Tracking.trackFragmentName(this, "tab.gblb.cfh");
        } catch (Throwable throwable) {
            Logger3.warn("GubaCFHPostListFragment", "trackTab:throwable:" + throwable.getMessage());
        }
    }
}
