package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.QAConfig;
import com.elveza.sdk.home.bean.QACardItem;

/**
 * 问答卡片: 问题与其回答列表(回答者与摘要), 点击打开问题详情
 */
public class QACardProvider extends AbstractItemProvider<QACardItem> {

    @Override
    int getLayoutId() {
        return R.layout.item_home_flow_card;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindCard((ViewCacheHolder) holder, (QACardItem) item);
    }

    protected void bindCard(final ViewCacheHolder holder, final QACardItem item) {
        final QACardItem.CardQuestion question = item.cardQuestion;
        if (question == null) {
            return;
        }
        TextView title = holder.findView(R.id.news_title);
        title.setText(question.questionSummary);
        StockHighlightHelper.applyTitleColor(title, question.qId);
        holder.setText2(R.id.brief, question.answerTotal + "个回答");
        LinearLayout rows = holder.findView(R.id.card_rows);
        rows.removeAllViews();
        if (!CollectionUtils.isEmpty(item.answerList)) {
            for (QACardItem.CardAnswer answer : item.answerList) {
                TextView row = new TextView(rows.getContext());
                String name = TextUtils.isEmpty(answer.aNickname) ? "" : answer.aNickname + ": ";
                row.setText(name + (answer.answerSummary == null ? "" : answer.answerSummary));
                row.setMaxLines(2);
                rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        rows.setVisibility(rows.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickUtil.disableClickTemporarily(view, 500);
                if (!TextUtils.isEmpty(question.qId)) {
                    StockHighlightHelper.markHighlight(question.qId);
                    RecommendViewBinder.openUrl(view.getContext(), QAConfig.getQaQuestionDetailUrl() + question.qId);
                    FlowTracking.trackItemClick(view, getListTag(), item, holder.getAdapterPosition());
                }
            }
        });
    }
}
