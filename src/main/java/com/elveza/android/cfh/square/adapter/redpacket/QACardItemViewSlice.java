package com.elveza.android.cfh.square.adapter.redpacket;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.util.HomeListTracker;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.QAConfig;
import com.elveza.sdk.home.bean.QACardItem;

/**
 * 广场页的“问一问”卡片：问题摘要、回答数与悬赏金额，下面列出回答者与回答摘要；
 * 点击卡片打开问题详情，点击某条回答打开该回答详情。
 */
public class QACardItemViewSlice extends ItemViewAdapter<QACardItem> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_qa_card;
    }

    @Override
    public void bindData(ItemViewHolder holder, QACardItem item, final int position) {
        final QACardItem.CardQuestion question = item.cardQuestion;
        if (question == null) {
            return;
        }
        ((TextView) holder.findViewCached(R.id.tv_question)).setText(question.questionSummary);
        String brief = question.answerTotal + "个回答";
        if (question.money > 0) {
            brief = brief + " · 悬赏￥" + DataFormatter.format(question.money, 2);
        }
        ((TextView) holder.findViewCached(R.id.tv_brief)).setText(brief);

        LinearLayout answers = (LinearLayout) holder.findViewCached(R.id.ll_answers);
        answers.removeAllViews();
        if (!CollectionUtils.isEmpty(item.answerList)) {
            for (final QACardItem.CardAnswer answer : item.answerList) {
                TextView row = new TextView(answers.getContext());
                String name = TextUtils.isEmpty(answer.aNickname) ? "" : answer.aNickname + "：";
                row.setText(name + (answer.answerSummary == null ? "" : answer.answerSummary));
                row.setMaxLines(2);
                row.setEllipsize(TextUtils.TruncateAt.END);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ViewClickUtil.interceptClick(v, 500)) {
                            return;
                        }
                        Tracking.newEvent("homepage.hot.wenda.answer", v).addParam("infoCode", "" + answer.aId).send();
                        StartActivityUtils.startQAWebUrl(v.getContext(),
                                QAConfig.getQaAnswerDetailUrl() + answer.aId + "&qid=" + answer.qId);
                    }
                });
                answers.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        answers.setVisibility(answers.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(question.qId) || ViewClickUtil.interceptClick(v, 500)) {
                    return;
                }
                HomeListTracker.trackHotFollow(v, 4600, question.qId, position);
                StartActivityUtils.startQAWebUrl(v.getContext(), QAConfig.getQaQuestionDetailUrl() + question.qId);
            }
        });
    }
}
