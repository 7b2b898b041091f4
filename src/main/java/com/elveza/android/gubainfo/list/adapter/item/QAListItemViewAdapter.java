/*
 * Binds one question-and-answer row in layout guba_item_qa_list and routes its taps to a detail
 * screen. After logging exposure and binding slices, it stops if the header helper reports the
 * head bound. Otherwise it fills the answer text with emoji handling and makes both that text and
 * the whole row call jumpToQADetail with the row's data and position. jumpToQADetail records a
 * click event and then picks a destination from the post's type format.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.QAInfo;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.cfh.adapter.listener.OnFollowListener;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.config.QAConfig;

import java.util.HashMap;

/**
 * 问答
 */
public class QAListItemViewAdapter extends ItemViewAdapter<PostArticleVo> {

    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_qa_list;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, final PostArticleVo data, final int position) {
        PostListLogEventHelper.logEventScroll(viewHolder, data);// 曝光

        //帖子列表元数据
        Context context = viewHolder.itemView.getContext();
        Activity activity = viewHolder.getContextMap().get(GubaListener.$Activity);
        GubaListener.CloseBlackPostListener closeBlackPostListener = viewHolder.getContextMap().get(GubaListener.$CloseBlackPostListener);
        OnFollowListener followListener = viewHolder.getContextMap().get(GubaListener.$DeletePostListener);

        //分片视图处理
        itemViewSliceManager.bindSlices(viewHolder, data, position);

        //头部数据已绑定时, 不需要进行下面的数据绑定
        if (PostItemBindHelper.bindPostHeadData(viewHolder)) {
            // Returning here skips the answer text and both click listeners for this bind.
            return;
        }

        //其他数据
        TextView tvQAAnswer = viewHolder.getView(R.id.tv_qa_answer);
        PostItemBindHelper.setPostContent(tvQAAnswer, SpannableUtil.handQAEmoji(data.getText()));
        //全部，回答，点击内容
        tvQAAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToQADetail(v, data, position);
            }
        });
        //提问item，点击整个条目
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row leads to the same detail screen as tapping the
                // answer text.
                jumpToQADetail(v, data, position);
            }
        });
    }

    /**
     * 根据类型跳转到问答或则追问界面
     */
    private void jumpToQADetail(View v, PostArticleVo data, int position) {
        // A null view ends the jump before tracking, since both the tracking call and the context
        // for starting a screen come from it.
        if (v == null) {
            return;
        }

        // The source data and its Q&A info are read without null checks, so both must be present
        // when a row is tapped.
        PostArticle post = data.getSourceData();

        //post统计
        HashMap<String, Object> map = new HashMap<>();
        map.put("LocModuleKey", "");
        // Location is one-based: the row at position 0 is reported as "1".
        map.put("Location", String.valueOf(position + 1));
        map.put("infoCode", post.getPost_source_id());
        map.put("postId", post.getPost_id());
        map.put("postType", post.getPost_type());
        NewsTracker.trackClickWithParams(v, "", map);

        QAInfo qaInfo = post.getQaInfo();
        int postTypeFormat = post.getPostTypeFormat();
        // The question URL is the configured base plus the question id, "&answerType=" and the
        // answer type; for example, id "10" with type 2 gives base + "10&answerType=2". The answer
        // URL is the answer base plus the answer id and the question id.
        String url = QAConfig.getQaQuestionDetailUrl() + qaInfo.getQa_qid() + "&answerType="
                + qaInfo.getQa_type();
        String aUrl = QAConfig.getQaAnswerDetailUrl() + qaInfo.getQa_aid() + ""
                + qaInfo.getQa_qid();
        // Format 34 opens the question URL as a web page. Format 35 opens answer detail with the
        // answer type and both URLs. Any other format opens nothing, though the click has already
        // been tracked.
        if (postTypeFormat == 34) {
            StartActivityUtils.startQAWebUrl(v.getContext(), url);
        } else if (postTypeFormat == 35) {
            int type = qaInfo.getQa_type();
            StartActivityUtils.startQAAnswerDetail(v.getContext(), type, url, aUrl);
        }
    }

}
