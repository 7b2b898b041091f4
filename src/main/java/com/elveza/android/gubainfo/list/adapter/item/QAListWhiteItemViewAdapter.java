/*
 * Binds one question-and-answer row in layout guba_item_qa_white_list. It logs exposure, binds
 * slices, sets the answer text with emoji handling, and sends taps on that text or on the whole
 * row to jumpToQADetail. There is no head-data check, so every bind sets the text and both
 * listeners. The jump records no click event and needs only a Context and the row data.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.QAInfo;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.config.QAConfig;

/**
 * 问答
 */
public class QAListWhiteItemViewAdapter extends ItemViewAdapter<PostArticleVo> {

    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_qa_white_list;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, final PostArticleVo data, final int position) {
        PostListLogEventHelper.logEventScroll(viewHolder, data);// 曝光

        // Slices are bound without a prior loadSlices call on this holder.
        itemViewSliceManager.bindSlices(viewHolder, data, position);

        // 帖子、回答、全部，点击内容
        TextView tvQAAnswer = viewHolder.getView(R.id.tv_qa_answer);
        PostItemBindHelper.setPostContent(tvQAAnswer, SpannableUtil.handQAEmoji(data.getText()));
        tvQAAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped view's context and the row data reach the jump; the row position
                // is not used here.
                QAListWhiteItemViewAdapter.this.jumpToQADetail(v.getContext(), data);
            }
        });
        // 提问item，点击整个条目
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QAListWhiteItemViewAdapter.this.jumpToQADetail(v.getContext(), data);
            }
        });
    }

    /**
     * 根据类型跳转到问答或则追问界面
     */
    private void jumpToQADetail(Context context, PostArticleVo data) {
        // The source data and its Q&A info are dereferenced directly, so both must be present when
        // a row is tapped.
        PostArticle post = data.getSourceData();
        QAInfo qaInfo = post.getQaInfo();
        int postTypeFormat = post.getPostTypeFormat();
        // Question URL: question base + question id + "&answerType=" + type. Answer URL: answer
        // base + answer id + question id; for example, answer id "7" and question id "5" give
        // answer base + "75".
        String url = QAConfig.getQaQuestionDetailUrl() + qaInfo.getQa_qid() + "&answerType="
                + qaInfo.getQa_type();
        String aUrl = QAConfig.getQaAnswerDetailUrl() + qaInfo.getQa_aid() + ""
                + qaInfo.getQa_qid();
        // Only formats 34 and 35 navigate, and 35 also passes the answer type and both URLs. A tap
        // on a row with any other format has no effect.
        if (postTypeFormat == 34) {
            StartActivityUtils.startQAWebUrl(context, url);
        } else if (postTypeFormat == 35) {
            StartActivityUtils.startQAAnswerDetail(context, qaInfo.getQa_type(), url, aUrl);
        }
    }

}
