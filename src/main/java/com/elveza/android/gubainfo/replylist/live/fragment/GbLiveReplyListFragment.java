/*
 * Shows the replies to one live post in a RecyclerView and keeps them in step with the hosting
 * live activity. onAttach reads the post arguments, onCreateView inflates the layout once and
 * initView builds the model, the adapters and the row listeners; onActivityCreated then starts the
 * first load. Results come back through the ModelCallback, which swaps the loading spinner, the
 * error placeholder, the footer and a refresh banner that the host activity owns. Rows change only
 * by editing the model's data list and then notifying the wrapper adapter: delete results arrive
 * through onHandleGubaEvent, matched by request id, and new replies come back through
 * onActivityResult. Comment-count changes are pushed to a callback taken from the host's registry
 * data.
 */
package com.elveza.android.gubainfo.replylist.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.adapter.PtlWrapperAdapter;
import com.elveza.android.content.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostReplyDelete;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.replylist.live.adapter.GbLiveAdapter;
import com.elveza.android.gubainfo.replylist.live.bean.PostReplyPointVo;
import com.elveza.android.gubainfo.replylist.live.model.GbLiveReplyListModel;
import com.elveza.android.gubainfo.replylist.live.translator.GbLiveReplyTranslator;
import com.elveza.android.gubainfo.ui.refresh.RefreshView;
import com.elveza.android.gubainfo.ui.refresh.RefreshViewHelper;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.news.activity.NewsTopicLiveActivity;
import com.elveza.android.news.model.NewsTopicLiveModel;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class GbLiveReplyListFragment extends ParentFragment {

    /**
     * Keys into the adapter's context map; initView stores one listener or view under each key, so
     * row actions are handled by this fragment.
     */
    public static final DataKey<ReplyCommentListener> $ReplyCommentListener = DataKey.of("$ReplyCommentListener");
    public static final DataKey<ReplyDeleteListener> $ReplyDeleteListener = DataKey.of("$ReplyDeleteListener");
    public static final DataKey<ReplyShareListener> $ReplyShareListener = DataKey.of("$ReplyShareListener");
    public static final DataKey<ReplyCopyListener> $ReplyCopyListener = DataKey.of("$ReplyCopyListener");
    public static final DataKey<ReplyReportListener> $ReplyReportListener = DataKey.of("$ReplyReportListener");
    /**
     * Holds the comment icon view taken from the host activity's registry data, when one is
     * present.
     */
    public static final DataKey<ImageView> $imgComment = DataKey.of("$imgComment");

    private View rootView;
    /**
     * Never reassigned in this class, so the model and the reply dialog always receive type 1.
     */
    private int postType = 1;
    private String postId;
    private PostArticle mPostArticle;
    private String articleUrl;
    private String articleTitle;
    private ProgressBar loadingProgress;
    private RefreshView mRefreshView;
    private RecyclerView recyclerView;
    private LinearLayout mRefreshContentLayout;
    private GbLiveReplyListModel model;
    private GbLiveAdapter adapter;
    private PtlWrapperAdapter wrapperAdapter;
    /**
     * Id of the most recent delete request. Only a network event carrying this exact id is
     * handled, so starting a second delete makes the reply to the first one be ignored.
     */
    private int mReplyDeleteReqId;
    /**
     * The row object captured when delete was tapped. It is looked up again by identity when the
     * result arrives, rather than trusting the old index.
     */
    private Object mReplyDeleteItem;

    /**
     * Runs on the main looper because it touches views. Message 1 hides the refresh banner;
     * onSuccess posts it with a 2000 ms delay, and the scroll listener cancels it with
     * removeMessages(1).
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if(mRefreshContentLayout != null)
                    mRefreshContentLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments are read here, before onCreateView, because initView builds the model from
            // postId.
            postId = arguments.getString("postid");
            mPostArticle = (PostArticle) arguments.getSerializable("postArticle");
            articleUrl = arguments.getString("articleUrl");
            articleTitle = arguments.getString("articleTitle");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and reused when the view is created again, so the
        // model and adapters survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gb_live_reply_list, container, false);
            initView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, and adding it to a new container while it is still
        // attached throws IllegalStateException, so it is detached first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // Created with the postId that onAttach read, and registered with the fragment's request
        // model manager.
        model = new GbLiveReplyListModel(postId, postType, true, callback);
        getReqModelManager().add(model);

        mRefreshView = rootView.findViewById(R.id.refresh_view);
        mRefreshView.setPullUp();
        loadingProgress = rootView.findViewById(R.id.loading_progress);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);
        // The third argument turns on reverseLayout, so position 0 sits at the bottom of the list.
        // Replies inserted at index 0 therefore appear at the bottom, and scrollToPosition(0)
        // jumps there.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL,
                true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GbLiveAdapter();
        adapter.setData(model.getDataList());
        // Only a live, non-finishing ContentBaseActivity has registry data to read, so any other
        // host just skips the comment icon.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof ContentBaseActivity) {
            TypedDataMap data = ContentRegistry.getData((ContentBaseActivity) getActivity());
            if (data != null) {
                ImageView imageView = data.get(NewsTopicLiveActivity.commentIconKey);
                if (imageView != null) {
                    adapter.getContextMap().put2($imgComment, imageView);
                }
            }
        }

        adapter.getContextMap().put2($ReplyCommentListener, new ReplyCommentListener() {
            @Override
            public void onCommentClicked(PostReplyPointVo post) {
                // State 0 opens the reply dialog with request code 10000, which onActivityResult
                // matches. States 1 and 2 show a toast saying the comment was deleted or is under
                // review, and any other value does nothing.
                if (post.getReplyState() == 0) {
                    // Always true while postType stays 1.
                    boolean isReplyType = postType != 35;
                    Intent intent = StartActivityUtils.getStartReplyDialogIntent(mActivity,
                            postId,
                            postType,
                            post.getReplyId(),
                            post.getUserName(),
                            null,
                            isReplyType);
                    startActivityForResult(intent, 10000);
                } else if (post.getReplyState() == 1) {
                    ToastUtil.showInCenter(mActivity, "评论已删除！");
                } else if (post.getReplyState() == 2) {
                    ToastUtil.showInCenter(mActivity, "正在审核中！");
                }
            }
        });

        adapter.getContextMap().put2($ReplyDeleteListener, new ReplyDeleteListener() {
            @Override
            public void onDeleteClicked(View v, String postId, String id, int index) {
                List<Object> items = model.getDataList();
                // Keeps the item only when the index is in range, for example index 3 in a list of
                // 5; otherwise null is stored, and the later removal is skipped.
                mReplyDeleteItem = items != null && index >= 0 && index < items.size() ? items.get(index) : null;
                // Stores the id returned by the request so the result can be matched in
                // onHandleGubaEvent.
                mReplyDeleteReqId = GubaApiImpl.getInstance().requestByStringWithId(postId, id, index).requestId;
            }
        });

        adapter.getContextMap().put2($ReplyShareListener, new ReplyShareListener() {
            @Override
            public void onShareClicked(View v, PostReplyPointVo post) {
                // With no PostArticle in the arguments, the plain share click is used; otherwise
                // the share dialog is built around the article.
                if(mPostArticle == null)
                    GubaUtils.shareClick(mActivity, v, post.getReplyText(), "", post.getUserName(), post.getSourcePostId(), articleUrl, articleTitle,
                            false, "", "", "");
                else
                    GubaUtils.replyShareDialog( v,mPostArticle,mActivity,post.getReplyText(), "", post.getUserName(), post.getSourcePostId(), articleUrl, articleTitle,
                            false, "", "", "");
            }
        });

        adapter.getContextMap().put2($ReplyCopyListener, new ReplyCopyListener() {
            @Override
            public void onCopyClicked(String text) {
                // Copies the reply text through the platform clipboard service and then confirms
                // with a toast.
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
                ToastUtil.showInCenter(mActivity, "复制成功");
            }
        });

        adapter.getContextMap().put2($ReplyReportListener, new ReplyReportListener() {
            @Override
            public void onReportClicked(PostReplyPointVo post) {
                GubaUtils.onReportClicked(mActivity, post.getReplyId(), post.getSourcePostId());
            }
        });

        // Wraps the adapter to add a load-more footer. Loading starts off, so load-more stays
        // disabled until a successful load reports canLoad.
        wrapperAdapter = new PtlWrapperAdapter(adapter);
        wrapperAdapter.setLoading(false);
        wrapperAdapter.setOnLoadMoreListener(new PtlWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                sendMoreRequest();
            }
        });
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With the reversed layout, a first fully visible position above 0 means the
                // newest reply, at the bottom, is out of view. The banner is then shown with its
                // arrow rotated 180 degrees, and any pending auto-hide is cancelled. Back at
                // position 0 the banner is hidden.
                if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
                    if (mRefreshContentLayout != null) {
                        handler.removeMessages(1);
                        mRefreshContentLayout.setVisibility(View.VISIBLE);
                        TextView textView1 = mRefreshContentLayout.findViewById(R.id.tv_refresh);
                        textView1.setText(getResources().getString(R.string.news_live_refresh));
                        ImageView imgArrow = mRefreshContentLayout.findViewById(R.id.img_refresh_arrow);
                        if (imgArrow != null) {
                            imgArrow.setVisibility(View.VISIBLE);
                            imgArrow.setRotation(180);
                        }
                    }
                } else {
                    if (mRefreshContentLayout != null) {
                        mRefreshContentLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        mRefreshView.setOnRefreshListener(new RefreshViewHelper.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sendRequest();
            }

            @Override
            public void onUpdatePosition(float overPull) {
                // Moves the list up while it is over-pulled, for example an overPull of 30 gives a
                // translationY of -30.
                recyclerView.setTranslationY((int) -overPull);
            }

            @Override
            public void onCantRefresh() {

            }

            @Override
            public void onPreDrag() {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views that initView found are already set.
        showLoadingView();
        sendRequest();
    }

    /**
     * Receives the model's results. Each branch first clears the spinner and ends the pull-refresh
     * through hideLoadingView.
     */
    ModelCallback callback = new ModelCallback() {

        @Override
        public void onNoData(String msg) {
            hideLoadingView();
            // A blank message falls back to a prompt inviting the first comment, shown as a type 0
            // placeholder.
            msg = StringUtil.isBlank(msg) ? "点击写评论，抢沙发！" : msg;
            showErrorView(0, msg);
        }

        @Override
        public void onSuccess(boolean haveData, boolean canLoad, boolean isEmpty) {
            hideLoadingView();
            if (haveData) {
                // Sends the formatted comment count from the latest page to the host's callback,
                // if both exist.
                TypedDataMap data = ContentRegistry.getData((ContentBaseActivity) (mActivity));
                if (data != null) {
                    NewsTopicLiveModel.LiveCallback liveCallback = data.get(NewsTopicLiveActivity.receiverCommentCountKey);
                    if (liveCallback != null && model.getLastData() != null) {
                        liveCallback.onCommentCount(model.getLastData().getCountFormat());
                    }
                }
                // After fresh data, the banner briefly reports that the list is up to date, with
                // no arrow, and message 1 hides it 2000 ms later.
                if (mRefreshContentLayout != null) {
                    mRefreshContentLayout.setVisibility(View.VISIBLE);
                    //隐藏箭头
                    ImageView imgArrow = mRefreshContentLayout.findViewById(R.id.img_refresh_arrow);
                    if (imgArrow != null) {
                        imgArrow.setVisibility(View.GONE);
                    }
                    TextView textView = mRefreshContentLayout.findViewById(R.id.tv_refresh);
                    textView.setText("已更新至最新");
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessageDelayed(message, 2000);
                }
            }

            // More pages enable the load-more footer. Otherwise the footer shows a message that
            // the top was reached, since older replies lie above in the reversed layout.
            if (canLoad) {
                wrapperAdapter.setLoading(true);
            } else {
                PostReplyList lastData = model.getLastData();
                String ftip = StringUtil.isBlank("") ? "到顶了" : "";
                wrapperAdapter.showFooterMessage(ftip);
            }
        }

        @Override
        public void onError(int error, String errorMsg, boolean isEmpty) {
            hideLoadingView();
            errorMsg = StringUtil.isBlank(errorMsg) ? "网络出错了,点击重试" : errorMsg;
            // The full error placeholder replaces the rows only when both the callback and the
            // model report no data. Otherwise the rows already loaded stay in place and the error
            // goes to the footer.
            if (isEmpty && model.isEmpty()) {
                showErrorView(1, errorMsg);
            } else {
                wrapperAdapter.showFooterHint(errorMsg);
            }
        }
    };


    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // The banner belongs to the host activity, so it is fetched again on each resume and
        // restyled, with arrow up and refresh text.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof ContentBaseActivity) {
            TypedDataMap data = ContentRegistry.getData((ContentBaseActivity) getActivity());
            if (data != null) {
                mRefreshContentLayout = data.get(NewsTopicLiveActivity.refreshContentLayoutKey);
                if (mRefreshContentLayout != null) {
                    ImageView imgArrow = mRefreshContentLayout.findViewById(R.id.img_refresh_arrow);
                    if (imgArrow != null) {
                        imgArrow.setVisibility(View.VISIBLE);
                        imgArrow.setRotation(180);
                    }
                    TextView textView = mRefreshContentLayout.findViewById(R.id.tv_refresh);
                    textView.setText(getResources().getString(R.string.news_live_refresh));
                    // Corner radius of 40 is passed for the rounded background.
                    int radius = 20*2;
                    Drawable drawable = DrawableUtils.createCornerRoundRect(0, 0, radius, radius, SkinManager.getResources()
                            .getColor(R.color.em_skin_color_40_3_percent75, 1));
                    mRefreshContentLayout.setBackgroundDrawable(drawable);
                    // Tapping the banner jumps to the newest reply at position 0, hides the banner
                    // and reloads from the start.
                    mRefreshContentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (recyclerView != null) {
                                recyclerView.scrollToPosition(0);
                            }
                            if (mRefreshContentLayout != null) {
                                mRefreshContentLayout.setVisibility(View.GONE);
                            }
                            sendRequest();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Hidden on pause so the host's banner does not stay visible for a fragment that is no
        // longer active.
        if (mRefreshContentLayout != null) {
            mRefreshContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Guards against calls before initView has created the model.
     */
    private void sendRequest() {
        if (model != null) {
            model.request();
        }
    }

    private void sendMoreRequest() {
        if (model != null) {
            model.requestMore();
        }
    }

    @Override
    public void onHandleGubaEvent(final GubaNetworkTask task) {
        super.onHandleGubaEvent(task);
        // Only delete results of type 166 that match the last delete request are handled; other
        // events only reach the superclass.
        if (task.type == 166 && task.requestId == mReplyDeleteReqId) {
            if (task.success) {
                String data = (String) task.data;
                int index = (int) task.ext;
                PostReplyDelete postReplyDelete = JsonUtil2.fromJson(data, PostReplyDelete.class);
                String msg = postReplyDelete.getMe();
                int e = postReplyDelete.getRc();

                // A return code of 1 means success. A blank server message then falls back to a
                // default success or failure text.
                if (e == 1) {
                    msg = TextUtils.isEmpty(msg) ? "删除成功" : msg;
                    List<Object> list = model.getDataList();
                    // The item captured at click time is looked up again, since the list may have
                    // changed since then.
                    if (list != null && list.size() > 0 && mReplyDeleteItem != null) {
                        // Removes by identity, so a list that was reloaded, or no longer holds the
                        // item, is left unchanged.
                        int pos = list.indexOf(mReplyDeleteItem);
                        if (pos >= 0) {
                            list.remove(pos);
                        }
                    }
                    // A full refresh is used because the removed position may differ from the
                    // tapped index.
                    wrapperAdapter.notifyDataSetChanged();
                    TypedDataMap data1 = ContentRegistry.getData((ContentBaseActivity) (mActivity));
                    if (data1 != null) {
                        NewsTopicLiveModel.LiveCallback liveCallback = data1.get(NewsTopicLiveActivity.receiverCommentCountKey);
                        if (liveCallback != null && model.getLastData() != null) {
                            PostReplyList lastData = model.getLastData();
                            // decCount gives the new count as a string, which is parsed before
                            // being reported to the host.
                            liveCallback.onCommentCount(Integer.parseInt(lastData.decCount()));
                        }
                    }
                } else {
                    msg = TextUtils.isEmpty(msg) ? "删除失败" : msg;
                }
                ToastUtil.showInCenter(getContext(), msg);
            } else {
                // Network failure shows the task message, or a default network-error text when it
                // is blank.
                String field = task.msg;
                field = TextUtils.isEmpty(field) ? "网络出问题了" : field;
                ToastUtil.showInCenter(getContext(), field);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the reply dialog started with request code 10000 are handled here.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            Serializable serial = data.getSerializableExtra("REPLY_DATA");
            if (serial instanceof PostReplyPoint) {
                // 列表中只有错误占位项时，先清除它再插入新回复
                if (!CollectionUtils.isEmpty(model.getDataList())) {
                    if (model.getDataList().size() == 1 && model.getDataList().get(0) instanceof GbError) {
                        model.getDataList().clear();
                        // Clears the placeholder state and keeps load-more off until the next
                        // successful load.
                        wrapperAdapter.setLoading(false);
                    }
                }
                PostReplyPoint replyBean = (PostReplyPoint) serial;
                List<Object> list = model.getDataList();
                if (list == null) {
                    list = new ArrayList<>();
                }
                GbLiveReplyTranslator translator = new GbLiveReplyTranslator();
                // Converts the returned reply into the row type the adapter displays.
                PostReplyPointVo pointVo = translator.translate(replyBean);
                // Index 0 is the newest slot, at the bottom in the reversed layout;
                // notifyItemInserted(0) animates only that row.
                list.add(0, pointVo);
                wrapperAdapter.notifyItemInserted(0);
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }

                TypedDataMap map = ContentRegistry.getData((ContentBaseActivity) (mActivity));
                if (map != null) {
                    NewsTopicLiveModel.LiveCallback liveCallback = map.get(NewsTopicLiveActivity.receiverCommentCountKey);
                    if (liveCallback != null && model.getLastData() != null) {
                        // incCount gives the count as a string; a parse failure is logged rather
                        // than letting it break the result handling.
                        try {
                            PostReplyList lastData = model.getLastData();
                            liveCallback.onCommentCount(Integer.parseInt(lastData.incCount()));
                        } catch (Exception e1) {
                            Logger3.error(TAG, "onReceiverCount error", e1);
                        }
                    }
                }

            }
        }
    }

    /**
     * Called by the adapter when a reply's comment action is tapped.
     */
    public interface ReplyCommentListener {
        void onCommentClicked(PostReplyPointVo post);
    }

    /**
     * The index is the row position that the delete handler captures before sending the request.
     */
    public interface ReplyDeleteListener {
        void onDeleteClicked(View v, String postId, String id, int index);
    }

    /**
     * Receives the tapped view and reply for sharing.
     */
    public interface ReplyShareListener {
        void onShareClicked(View v, PostReplyPointVo post);
    }

    /**
     * Receives the reply text to put on the clipboard.
     */
    public interface ReplyCopyListener {
        void onCopyClicked(String text);
    }

    /**
     * Receives the reply whose id and source post id are reported.
     */
    public interface ReplyReportListener {
        void onReportClicked(PostReplyPointVo post);
    }

    /**
     * Hides the list while the first load runs.
     */
    private void showLoadingView() {
        recyclerView.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Also ends any pull-to-refresh in progress, so every callback branch leaves the refresh view
     * idle.
     */
    private void hideLoadingView() {
        mRefreshView.refreshCompleted();
        recyclerView.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Replaces all rows with one GbError item (type 0 for no data, 1 for an error) and turns
     * load-more off. onActivityResult checks for this single-GbError list before inserting a
     * reply.
     */
    private void showErrorView(int type, String msg) {
        model.getDataList().clear();
        GbError gbError = new GbError(type, msg);
        model.getDataList().add(gbError);
        wrapperAdapter.setLoading(false);
    }
}
