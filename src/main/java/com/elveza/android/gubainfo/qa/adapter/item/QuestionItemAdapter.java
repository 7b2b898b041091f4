/*
 * Binds one question (QuestionListV2) into a list row. The row shows the cleaned question text
 * with emoji handling, the asker's name with an optional reward tag, and answer and read counts.
 * Tag colours and the Context are read from the holder's context map under QAHomeFragment keys.
 * Tapping the row logs a tracking event with the question id and opens the question detail web
 * page.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.qa.V2.QuestionListV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;

/**
 * @describe: 问答列表（单条）
 */
public class QuestionItemAdapter extends ItemViewAdapter<QuestionListV2> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_question;
    }

    @Override
    public void bindData(ItemViewHolder holder, QuestionListV2 data, int position) {
        final Context context = holder.getContextMap().get(QAHomeFragment.$CONTEXT);
        int tagColor = holder.getContextMap().get(QAHomeFragment.$TAGCOLOR);
        int tagBgColor = holder.getContextMap().get(QAHomeFragment.$TAGBGCOLOR);
        int tagColorClosed = holder.getContextMap().get(QAHomeFragment.$TAGCOLORCLOSED);

        final QuestionV2 question = data.getQuestionUser().getQuestion();
        // Here the name comes from the question side of the pair, so it is the asker, unlike the
        // hot row, which shows the answerer.
        final UserV2 user = data.getQuestionUser().getUser();

        //初始化View
        RelativeLayout rlQuestion = (RelativeLayout) holder.getView(R.id.rlQuestion);
        TextView questionView = (TextView) holder.getView(R.id.text_qa_question);
        TextView moneyNameView = (TextView) holder.getView(R.id.text_money_and_name);
        TextView answerCountView = (TextView) holder.getView(R.id.text_qa_answer_count);
        TextView readCountView = (TextView) holder.getView(R.id.text_qa_read_count);

        //数据处理
        double money = data.getQuestionUser().getQuestion().getMoney();
        String moneyStr = DataFormatter.format(money, 2);

        String symbolContent = context.getString(R.string.gubainfo_qa_symbols_content_hint);
        // Line breaks and both forms of non-breaking-space entity are stripped before emoji
        // handling, so the summary renders as one run of text.
        CharSequence questionStr = SpannableUtil.handQAEmoji(QAShowTextUtil.getText(question.getSummary(), symbolContent)
                .replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", ""));

        String symbolName = context.getString(R.string.gubainfo_qa_symbols_name_hint);
        String userName = QAShowTextUtil.getText(user.getUserName(), symbolName);

        //设置问题信息
        questionView.setText(questionStr);
        String moneyStr1 = "￥" + moneyStr;
        // The amount and the name stay separate so the amount can be styled as a tag; three
        // leading spaces keep the name apart from it.
        String nameStr = "   " + userName;

        //渲染界面
        if (money == 0) {
            // Branch order decides the text. Money 0 shows only the name even when the status is
            // 9. Money 5 with status 9 uses tagColor, and with status 10 uses tagColorClosed. Any
            // other status, or a negative amount, falls back to the name alone.
            moneyNameView.setText(userName);
        } else if (money > 0 && question.getShowingStatus() == 9) {
            moneyNameView.setText(QASpannableUtil.getMoneyAndNameTextNew(context, moneyStr1, tagColor, tagBgColor, nameStr));
        } else if (money > 0 && question.getShowingStatus() == 10) {
            moneyNameView.setText(QASpannableUtil.getMoneyAndNameTextNew(context, moneyStr1, tagColorClosed, tagBgColor, nameStr));
        } else {
            moneyNameView.setText(userName);
        }

        answerCountView.setText(StringUtils3.formatCount(question.getAnswerTotal()) + "答");
        readCountView.setText(StringUtils3.formatCount(question.getReadCount()) + "阅");

        rlQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("info.wenda.index.question", v).put("infoCode", question.getQId() + "").send();
                // The URL is built when the row is tapped rather than at bind time. With qId 77
                // and version 1, it is the configured detail URL followed by 77&answerType=1.
                String url = QAConfig.getQaQuestionDetailUrl()
                        + question.getQId() + "&answerType=" + question.getQAVersion();
                StartActivityUtils.startQAWebUrl(context, url);
            }
        });
    }
}
