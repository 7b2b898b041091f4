/*
 * Binds a question entry from a user's activity feed into a list row. The question text is
 * cleaned, width-formatted by the GubaActionHandler service and passed through buildHighlightTag
 * with an empty tag, then shown with the publish time. A tap opens the question detail page
 * through the router. The constructor computes the text width once as screen width minus two 12dp
 * margins.
 */
package com.elveza.android.cfh.adapter.dynamic;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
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
 * 我的动态提问Item
 */
public class DynamicQuestionItem extends ItemViewAdapter {
    private GubaActionHandler textHandler;
    private int contentWidth;

    public DynamicQuestionItem() {
        textHandler = ModuleRouter.getService(GubaActionHandler.class);
        contentWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getContext()) -
                2 * AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, Object data, int position) {
        bindQuestion(viewHolder, (PostBaseArticle) data, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_user_home_dynamic_question_view;
    }

    public void bindQuestion(ItemViewHolder viewHolder, final PostBaseArticle article, int position) {
        // article.qaInfo must be non-null, because its content and id are read without a check.
        final QAInfo qaInfo = article.qaInfo;

        TextView viewNum = (TextView) viewHolder.findViewCached(R.id.view_number);
        TextView time = (TextView) viewHolder.findViewCached(R.id.time);
        // Cleared on every bind, so a recycled row shows no leftover stats text.
        viewNum.setText("");
        time.setText(article.getPostPublishTime());

        TextView question = (TextView) viewHolder.findViewCached(R.id.question);
        String qaContent = qaInfo.getQa_content();
        String handleQuestion = TextSpanUtils.cleanText(qaContent);
        question.setText(TextSpanUtils.buildHighlightTag("", textHandler.handPostText(handleQuestion, "", contentWidth)));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question id is appended directly after the configured base URL, followed by
                // answerType=0; the URL is built at click time from the captured qaInfo.
                String url = QAConfig.getQaQuestionDetailUrl() + qaInfo.getQa_qid() + "&answerType=0";
                Router.newBuilder("", "").with("url", url).navigate(v.getContext());
            }
        });
    }
}
