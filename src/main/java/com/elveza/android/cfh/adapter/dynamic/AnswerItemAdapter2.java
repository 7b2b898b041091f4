/*
 * Binds one answer post in a user's dynamic feed. It shows the answer text, the question text with
 * a highlight tag in front, and the publish time. Both texts are cleaned and then laid out by the
 * GubaActionHandler service at precomputed pixel widths. A click opens the answer detail page
 * through the router, using a URL built from the post's QA ids.
 */
package com.elveza.android.cfh.adapter.dynamic;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.gubainfo.network.bean.PostBaseArticle;
import com.elveza.android.gubainfo.network.bean.QAInfo;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.config.QAConfig;
import com.elveza.d.navigation.GubaActionHandler;

/**
 * 个人主页动态中的回答贴
 */
public class AnswerItemAdapter2 extends ItemViewAdapter {

    private GubaActionHandler textHandler;
    // 回答内容的宽度，左右 margin 12dp
    private int contentWidth;
    /**
     * The question is laid out 16dp narrower than the answer text.
     */
    private int questionWidth;

    public AnswerItemAdapter2() {
        // The text-formatting service is looked up once per adapter instance and reused for every
        // bind.
        textHandler = ModuleRouter.getService(GubaActionHandler.class);
        // 屏幕宽度减去左右 margin
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) -
                AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2;
        // 再减去 16dp
        questionWidth = contentWidth - AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
    }

    @Override
    public void bindData(ItemViewHolder holder, Object _item, int _position) {
        // The item must be a PostBaseArticle, or the cast throws.
        bindAnswer(holder, (PostBaseArticle)_item, _position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_user_home_dynamic_answer_view;
    }

    public void bindAnswer(ItemViewHolder holder, PostBaseArticle post, int _position) {

        // qaInfo must not be null, because its content and ids are read below and in the click
        // handler.
        final QAInfo qaInfo = post.qaInfo;

        TextView vedioNumber = holder.getView(R.id.view_number);
        TextView time = holder.getView(R.id.time);

        // The view_number slot holds the fixed label "回答" rather than a number.
        vedioNumber.setText("回答");

        time.setText(post.getPostPublishTime());

        TextView content = holder.getView(R.id.content);

        TextView question = holder.getView(R.id.question);

        // The post's content is cleaned before handPostText lays it out at contentWidth.
        String cleanPostContent = TextSpanUtils.cleanText(post.getPost_content());
        CharSequence answer = textHandler.handPostText(cleanPostContent, "", contentWidth);
        content.setText(answer);

        String qaContent = TextSpanUtils.cleanText(qaInfo.getQa_content());
        CharSequence questionText = textHandler.handPostText(qaContent, "", questionWidth);
        // The question text gets a "悬赏问答" highlight tag in front of it.
        question.setText(TextSpanUtils.buildHighlightTag("悬赏问答", questionText));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, an answer id of a1 and a question id of q1 give the config's base
                // URL followed by "a1&qid=q1".
                String url = QAConfig.getQaAnswerDetailUrl() + qaInfo.getQa_aid() + "&qid=" + qaInfo.getQa_qid();
                Router.newBuilder("news", "qaAnswerDetail").withParam("url", url).navigate(AppContextHolder.getContext());
            }
        });
    }
}
