/*
 * Binds the Q&A block at the top of a stock's list; its item is a PostRetFundAdVo that wraps a
 * PostArticleVo. It logs exposure, shows the stock name as the block title, and makes the title
 * row open GubaQAListActivity for that stock. It then binds slices and the answer text from the
 * wrapped post. Taps on the answer text or anywhere on the row go to jumpToQADetail. That method
 * records a click with the row's one-based location, then opens the question page or the answer
 * detail according to the post's type format.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.GubaListener;
import com.elveza.android.gubainfo.activity.GubaQAListActivity;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.list.vo.PostRetFundAdVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.QAInfo;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.config.QAConfig;

import java.util.HashMap;

/**
 * 顶部的问答
 */
public class QATopItemViewAdapter extends ItemViewAdapter<PostRetFundAdVo> {

    /**
     * Typed to PostArticleVo rather than the adapter's item type, because the slices are bound to
     * the wrapped post, not to the outer item.
     */
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_qa_top;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, PostRetFundAdVo data, int position) {
        PostListLogEventHelper.logEventScroll(viewHolder, data);// 曝光

        final Context context = viewHolder.itemView.getContext();
        // Stock code and name come from the holder's context map, not from the item data.
        final String stockCode = viewHolder.getContextMap().get(GubaListener.$StockCode);
        final String stockName = viewHolder.getContextMap().get(GubaListener.$StockName);

        //其他数据
        RelativeLayout rlQATitle = (RelativeLayout) viewHolder.getView(R.id.rl_label);
        TextView textQATitle = (TextView) viewHolder.getView(R.id.text_qa_title);
        ImageView imgMore = (ImageView) viewHolder.getView(R.id.txt_more);
        // INVISIBLE hides the more icon but still keeps its space in the title row.
        imgMore.setVisibility(View.INVISIBLE);
        // A null or empty stock name gives an empty title; the same string is both shown and sent
        // as the title extra.
        final String finalTitleStr = TextUtils.isEmpty(stockName) ? ""
                : (stockName + "");
        textQATitle.setText(finalTitleStr);
        rlQATitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.trackView(v, "");
                Intent intent = new Intent(context, GubaQAListActivity.class);
                // The new activity receives the stock code under "code" and the shown title under
                // "title".
                intent.putExtra("code", stockCode);
                intent.putExtra("title", finalTitleStr);
                context.startActivity(intent);
            }
        });

        //问答top
        PostArticleVo postArticleVo = data.getPostArticleVo();
        //分片视图处理
        itemViewSliceManager.bindSlices(viewHolder, postArticleVo, position);

        //帖子、回答、全部，点击内容
        TextView tvQAAnswer = viewHolder.getView(R.id.tv_qa_answer);
        // The wrapped post is read directly, so getPostArticleVo must return a non-null post.
        // Slices, answer text and the detail jump all work from that same object.
        PostItemBindHelper.setPostContent(tvQAAnswer, SpannableUtil.handQAEmoji(postArticleVo.getText()));
        tvQAAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToQADetail(v, postArticleVo, position);
            }
        });
        //提问item，点击整个条目
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the whole row behaves exactly like a tap on the answer text.
                jumpToQADetail(v, postArticleVo, position);
            }
        });
    }

    /**
     * 根据类型跳转到问答或则追问界面
     */
    private void jumpToQADetail(View v, PostArticleVo data, int position) {
        // Nothing is tracked or opened for a null view.
        if (v == null) {
            return;
        }

        //post统计
        HashMap<String, Object> map = new HashMap<>();
        map.put("LocModuleKey", "");
        // Location is position + 1, so the first row reports "1".
        map.put("Location", String.valueOf(position + 1));
        map.put("infoCode", data.getSourceData().getPost_source_id());
        map.put("postId", data.getSourceData().getPost_id());
        map.put("postType", data.getSourceData().getPost_type());
        NewsTracker.trackClickWithParams(v, "", map);

        PostArticle post = data.getSourceData();
        QAInfo qaInfo = post.getQaInfo();
        int postTypeFormat = post.getPostTypeFormat();
        // For example, question id "10" with type 2 gives question base + "10&answerType=2". The
        // answer URL joins the answer base, the answer id and the question id.
        String url = QAConfig.getQaQuestionDetailUrl() + qaInfo.getQa_qid() + "&answerType="
                + qaInfo.getQa_type();
        String aUrl = QAConfig.getQaAnswerDetailUrl() + qaInfo.getQa_aid() + ""
                + qaInfo.getQa_qid();
        // Format 34 opens the question page. Format 35 opens answer detail with the type and both
        // URLs. Other formats only leave the tracked click.
        if (postTypeFormat == 34) {
            StartActivityUtils.startQAWebUrl(v.getContext(), url);
        } else if (postTypeFormat == 35) {
            int type = qaInfo.getQa_type();
            StartActivityUtils.startQAAnswerDetail(v.getContext(), type, url, aUrl);
        }
    }

}
