/*
 * Binds a BatchPostRelyList into a card with a rounded, skin-colored background and a nested
 * RecyclerView driven by a CommentAdapter. onBindData casts its data and hands it to bindComments.
 * bindComments builds a fresh layout manager and adapter each time and registers a click listener.
 * That listener picks the target page by relyList.type: it builds Q&A URLs from relyList.code or
 * opens article and post pages through NewsNavigator.
 */
package com.elveza.android.cfh.home.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.BatchPostRelyList;

import skin.lib.SkinManager;

/**
 * 首页子评论
 */
public class CommentItemViewSlice extends ItemViewSlice {

    /**
     * Kept for the LinearLayoutManager created on every bind.
     */
    private final Context context;

    public CommentItemViewSlice(Context context) {
        this(context, null);
    }

    public CommentItemViewSlice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.layout_home_follow_comment_view;
    }

    @Override
    protected void onBindData(ItemViewHolder itemViewHolder, Object data, int position) {
        // data must be a BatchPostRelyList; any other type fails the cast.
        bindComments(itemViewHolder, (BatchPostRelyList) data, position);
    }

    protected void bindComments(ItemViewHolder itemViewHolder, final BatchPostRelyList relyList,
            int position) {
        FrameLayout commentLayout = (FrameLayout) getView(R.id.layout);
        // The background is rebuilt on each bind from the current skin color, with a corner radius
        // of 2.
        commentLayout.setBackgroundDrawable(DrawableUtils.createRoundRect(2f, SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_6)));

        RecyclerView commentView = (RecyclerView) getView(R.id.comment_recycler_view);
        commentView.setLayoutManager(new LinearLayoutManager(context));
        // A new adapter per bind means the nested list shows only the relyList passed now, with no
        // state carried over from the item bound before.
        CommentAdapter adapter = new CommentAdapter(relyList);
        commentView.setAdapter(adapter);
        adapter.setOnCommentClickListener(new CommentAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(View v) {
                // Clicks on the clicked view are blocked for 500 ms, so a quick second tap doesn't
                // navigate again.
                ViewClickUtil.disableClickTemporarily(v, 500);
                // Types are compared with TextUtils.equals, so a null or unlisted type matches no
                // branch and the click does nothing.
                if (TextUtils.equals(relyList.type, "type_answer")) {
                    // qa 问答答案
                    String url = QAConfig.getQaAnswerDetailUrl() + relyList.code + "&qid=" + relyList.qId;
                    // The answer URL is the configured base plus code and a qid parameter; this
                    // branch navigates with the application context rather than the clicked view's
                    // context.
                    Router.newBuilder("news", "qaAnswerDetail")
                            .with("url", url)
                            .navigate(AppContextHolder.getContext());
                } else if (TextUtils.equals(relyList.type, "type_direct_answer")) {
                    // qa 直问答案
                    Router.newBuilder("h5", "")
                            .with("url", QAConfig.getQaDirectDetailUrl(relyList.code))
                            .navigate(v.getContext());
                } else if (TextUtils.equals(relyList.type, "type_question")) {
                    // qa 问答问题
                    String url = QAConfig.getQaQuestionDetailUrl() + relyList.code + "&answerType=0";
                    // The question URL appends code and answerType=0 to the configured base.
                    Router.newBuilder("h5", "")
                            .with("url", url)
                            .navigate(v.getContext());
                } else if (TextUtils.equals(relyList.type, "type_direct_question")) {
                    // qa 直问问题
                    Router.newBuilder("h5", "")
                            .with("url", QAConfig.getQaDirectDetailUrl(relyList.code))
                            .navigate(v.getContext());
                } else if (TextUtils.equals(relyList.type, "type_cfh")
                        || TextUtils.equals(relyList.type, "type_article")) {
                    // type_cfh and type_article both open the same detail page, passing code and
                    // postId.
                    NewsNavigator.openCfhDetailNoType(v, relyList.code, relyList.postId, true);
                } else if (TextUtils.equals(relyList.type, "type_guba")) {
                    // 股吧帖子
                    NewsNavigator.openGubaPostNoTopic(v, relyList.code, String.valueOf(0), true);
                }
            }
        });
    }

}
