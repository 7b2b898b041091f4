/*
 * Renders one BatchPostRelyList entry as a rounded card that holds a nested list of replies, built
 * by ReplyListAdapter from the item data and the source values stored through setParam. The
 * adapter's listener handles three actions. A view-all click opens a detail page chosen by the
 * item's type string. A reply opens a multi-reply dialog. A delete action sends a reply-delete
 * request through ReplyDeleteModel, which is registered with the RequestManager given to
 * setReqModelManager; on success the OnCommentDeleteListener receives the reply position. setParam
 * must run before binding to reach the adapter, and the request manager must be set before a
 * delete action, since it is dereferenced without a check.
 */
package com.elveza.android.cfh.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.content.R;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.gubainfo.model.ReplyDeleteModel;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostReplyDelete;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.ToastUtil;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.QAConfig;
import com.elveza.d.navigation.GubaActionHandler;
import com.elveza.service.guba.bean.BatchPostRelyList;
import skin.lib.SkinManager;

/**
 * 广场评论条目
 */
public class SquareCommentItemViewSlice extends ItemViewSlice<BatchPostRelyList> {
    //context
    private final Context context;
    // 删除请求
    private RequestManager reqModelManager;
    private GubaActionHandler qaService;
    // 回调
    private OnCommentDeleteListener deleteListener;
    // 追加参数
    private String sourceName;
    /**
     * These values are read only when bindComment creates a new ReplyListAdapter, so a later
     * setParam call affects only items bound after it.
     */
    private int sourceIndex;
    private String sourceTag;

    @Override
    protected void onBindData(ItemViewHolder holder, BatchPostRelyList data, int position) {
        // Every bind goes through bindComment, which rebuilds the background, layout manager and
        // adapter from scratch.
        bindComment(holder, data, position);
    }

    public SquareCommentItemViewSlice(Context context) {
        // The two shorter constructors pass null attrs and style 0 down to the three-argument one,
        // where the context and service lookup are stored.
        this(context, null);
    }

    public SquareCommentItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareCommentItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        qaService = ModuleRouter.getService(GubaActionHandler.class);
    }

    public void setReqModelManager(RequestManager reqModelManager) {
        this.reqModelManager = reqModelManager;
    }

    // 追加参数
    public void setParam(String sourceName, int sourceIndex, String sourceTag) {
        this.sourceName = sourceName;
        this.sourceIndex = sourceIndex;
        this.sourceTag = sourceTag;
    }

    public void setOnDeleteCommentListener(OnCommentDeleteListener commentDeleteListener) {
        this.deleteListener = commentDeleteListener;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.layout_home_follow_comment_view;
    }

    protected void bindComment(ItemViewHolder holder, BatchPostRelyList data, final int position) {
        final BatchPostRelyList comment = data;
        // 背景
        final FrameLayout layout = getView(R.id.layout);
        // The background is rebuilt on each bind with a 2.0F corner radius, and the color is read
        // from SkinManager at that moment, so the card follows whichever skin is current.
        layout.setBackgroundDrawable(
                DrawableUtils.createRoundRect(2.0F, SkinManager.getInstance().getColor(R.color.em_skin_color_6)));
        // 评论列表
        RecyclerView listView = getView(R.id.comment_recycler_view);
        // Turning off nested scrolling keeps the inner reply list from scrolling on its own inside
        // the outer list.
        listView.setNestedScrollingEnabled(false);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // A fresh adapter per bind captures the current source name, index and tag along with the
        // data.
        final ReplyListAdapter replyListAdapter = new ReplyListAdapter(data, sourceName, sourceIndex, sourceTag);
        listView.setAdapter(replyListAdapter);
        replyListAdapter.setListener(new ReplyListAdapter.ReplyActionListener() {

            @Override
            public void onClickViewAll(View v) {
                // The tapped view is disabled for 500 ms so a double tap does not open two detail
                // pages.
                ViewClickUtil.disableClickTemporarily(v, 500);
                // TextUtils.equals tolerates a null type; a null or unlisted type matches no
                // branch, so the click does nothing beyond the short disable.
                if (TextUtils.equals(comment.type, "type_answer")) {
                    // The code is appended straight after the configured base URL, followed by a
                    // qid parameter, e.g. base + "A1" + "&qid=" + "Q9".
                    final String url = QAConfig.getQaAnswerDetailUrl() + comment.code + "&qid=" + comment.qId;
                    // Only this branch navigates with the application context from
                    // AppContextHolder; the other branches use the tapped view's context.
                    Router.newBuilder("news", "qaAnswerDetail")
                            .putParam("url", url)
                            .navigate(AppContextHolder.get());
                } else if (TextUtils.equals(comment.type, "type_direct_answer")) {
                    Router.newBuilder("h5", "")
                            .putParam("url", QAConfig.getQaDirectDetailUrl(comment.code))
                            .navigate(v.getContext());
                } else if (TextUtils.equals(comment.type, "type_question")) {
                    final String url = QAConfig.getQaQuestionDetailUrl() + comment.code + "&answerType=0";
                    Router.newBuilder("h5", "")
                            .putParam("url", url).navigate(v.getContext());
                } else if (TextUtils.equals(comment.type, "type_direct_question")) {
                    // Direct questions and direct answers use the same detail URL builder and
                    // differ only in the type string.
                    Router.newBuilder("h5", "")
                            .putParam("url", QAConfig.getQaDirectDetailUrl(comment.code))
                            .navigate(v.getContext());
                } else if (TextUtils.equals(comment.type, "type_cfh")) {
                    NewsNavigator.openCfhDetailNoType(v, comment.code, comment.postId, true);
                } else if (TextUtils.equals(comment.type, "type_gong_gao")) {
                    NewsNavigator.openNoticeDetailByCode(v, true, comment.code, "", "");
                } else if (TextUtils.equals(comment.type, "type_yan_bao")) {
                    NewsNavigator.openReportDetail(v, comment.code, true, false, "", "");
                } else if (TextUtils.equals(comment.type, "type_news")) {
                    NewsNavigator.openNewsDetailFull(v.getContext(), v, comment.code, "1", false, 1, "");
                } else if (TextUtils.equals(comment.type, "type_guba")) {
                    NewsNavigator.openGubaPostNoTopic(v, comment.code, String.valueOf(0), true);
                }
            }

            @Override
            public void onReply(View v, String topicCode, int atFlag, boolean isReply, DraftsData draftsData,
                    String publishForwardVO, String mPublishParam) {
                // The boolean argument is true for every atFlag except 35.
                Intent intent = StartActivityUtils
                        .getStartMultiReplyDialogIntent(v.getContext(), topicCode, 0, publishForwardVO, mPublishParam,
                                draftsData, atFlag != 35, 1, 1);
                // A null intent means there is no dialog to open, so nothing is started.
                if (intent == null) {
                    return;
                }
                v.getContext().startActivity(intent);
            }

            @Override
            public void onReport(View v, String topicCode, String thisReplyCode, final int position) {
                ReplyDeleteModel replyDeleteModel = new ReplyDeleteModel(new RequestCallback() {
                    @Override
                    public void onSuccess(Object s) {
                        // The success payload is cast to String; a payload of any other type
                        // throws ClassCastException here.
                        onResponse((String) s);
                    }

                    public void onResponse(String s) {
                        PostReplyDelete response = JsonUtil2.fromJson(s, PostReplyDelete.class);
                        // Unparseable JSON ends the callback silently, with no toast and no delete
                        // notification.
                        if (response == null) {
                            return;
                        }
                        String tips = response.getMe();
                        // Only rc == 1 counts as success; the server message is shown if present,
                        // otherwise a default success text, and the listener is told which
                        // position to remove locally.
                        if (response.getRc() == 1) { // 删除成功判定
                            if (TextUtils.isEmpty(tips)) {
                                tips = "删除成功";
                            }
                            if (deleteListener != null) {
                                deleteListener.onCommentDeleted(position);
                            }
                        } else if (TextUtils.isEmpty(tips)) {
                            // On any other rc, an empty server message is replaced by a default
                            // failure text.
                            tips = "删除失败";
                        }

                        ToastUtil.showInCenter(getContext(), tips);
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        // The default network-error text is replaced by the error message whenever
                        // one is supplied.
                        String tips = "网络出问题了";
                        if (!TextUtils.isEmpty(errorMsg)) {
                            tips = errorMsg;
                        }
                        ToastUtil.showInCenter(getContext(), tips);
                    }
                });
                // 设置删除参数
                replyDeleteModel.setParams(topicCode, thisReplyCode, position);

                // 发起删除请求
                reqModelManager.addListener(replyDeleteModel);
                // The model is added to the request manager before the request is issued.
                replyDeleteModel.request();
            }
        });
    }

    /**
     * Fired only after the server confirms the delete with rc == 1, never on a failed or unparsed
     * response.
     */
    public interface OnCommentDeleteListener {
        /**
         * 删除成功的回调
         *
         * @param position 本地删除位置
         */
        void onCommentDeleted(int position);
    }
}
