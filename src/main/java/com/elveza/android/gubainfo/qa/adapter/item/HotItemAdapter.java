/*
 * Binds one hot question-and-answer pair (a HotList) into a list row, filling the question text,
 * the answer text, the reward and the answerer's name, and the answer and read counts. Colours and
 * the Context come from the holder's context map under keys declared on QAHomeFragment rather than
 * from fields, so the adapter keeps no state between binds. Both summaries get the same cleanup of
 * line breaks and non-breaking-space entities before display. The click listeners capture detail
 * URLs built at bind time and log a Tracking event before opening the question page or the answer
 * detail.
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
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;

/**
 * @describe: 热门问答(单条)
 */
public class HotItemAdapter extends ItemViewAdapter<HotList> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_hot;
    }

    @Override
    public void bindData(final ItemViewHolder holder, HotList data, int position) {
        // Every value is read again on each bind, so the row uses whatever the map holds at that
        // moment.
        final Context mContext = holder.getContextMap().get(QAHomeFragment.$CONTEXT);
        int tagColor = holder.getContextMap().get(QAHomeFragment.$TAGCOLOR);
        int tagBgColor = holder.getContextMap().get(QAHomeFragment.$TAGBGCOLOR);
        int tagColorClosed = holder.getContextMap().get(QAHomeFragment.$TAGCOLORCLOSED);
        int tagBgColorBest = holder.getContextMap().get(QAHomeFragment.$TAGBGCOLORBEST);
        int tagBgColorLike = holder.getContextMap().get(QAHomeFragment.$TAGBGCOLORLIKE);

        // The question comes from the question side of the pair, while both the answer and the
        // displayed user come from the answer side, so the name shown is the answerer's.
        final QuestionV2 question = data.getQuestionUser().getQuestion();
        final AnswerV2 answer = data.getAnswerUser().getAnswer();
        final UserV2 user = data.getAnswerUser().getUser();

        //初始化View
        RelativeLayout contentLayout = (RelativeLayout) holder.getView(R.id.rlContent);
        TextView questionView = (TextView) holder.getView(R.id.text_qa_question);
        TextView answerView = (TextView) holder.getView(R.id.text_qa_answer);
        TextView moneyNameView = (TextView) holder.getView(R.id.text_money_and_name);
        TextView answerCountView = (TextView) holder.getView(R.id.text_qa_answer_count);
        TextView readCountView = (TextView) holder.getView(R.id.text_qa_read_count);

        //赋值数据
        double money = question.getMoney();
        String moneyStr = DataFormatter.format(money, 2);
        //私密问答的默认文字
        String symbolContent = mContext.getString(R.string.gubainfo_qa_symbols_content_hint);
        //内容过滤替换
        String answerContent = QAShowTextUtil.getText(answer.getSummary(), symbolContent).replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");
        // The best flag wins over likes. An answer with isBest 1 and likeCount 3 gets the first
        // tag, likeCount 3 alone gets the second, and neither gives plain text. Only the untagged
        // branch runs handQAEmoji; the tagged ones are built by getAnswerTagText, and the two
        // leading spaces separate the tag from the content.
        if (1 == answer.getIsBest()) {
            answerView.setText(QASpannableUtil.getAnswerTagText(mContext, " 满意 ", -1, tagBgColorBest, "  " + answerContent));
        } else if (answer.getLikeCount() > 0) {
            answerView.setText(QASpannableUtil.getAnswerTagText(mContext, " 最赞 ", -1, tagBgColorLike, "  " + answerContent));
        } else {
            answerView.setText(SpannableUtil.handQAEmoji(answerContent));
        }

        String questionContent = QAShowTextUtil.getText(question.getSummary(), symbolContent).replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");
        questionView.setText(SpannableUtil.handQAEmoji(questionContent));

        //加载用户信息
        String symbolName = mContext.getString(R.string.gubainfo_qa_symbols_name_hint);
        String userName = QAShowTextUtil.getText(user.getUserName(), symbolName);
        // The reward and the name are kept as separate strings so getMoneyAndNameTextNew can style
        // the amount as a tag; the three leading spaces on the name keep it apart from that tag.
        String moneyAndName = "￥" + moneyStr;
        String name = "   " + userName;

        //渲染到界面
        if (money == 0) {
            // Branch order decides the text. Money 0 shows only the name, whatever the status.
            // Money above 0 shows the reward tag with tagColor when the status is 9 and with
            // tagColorClosed when it is 10. Any other status, or a negative amount, falls back to
            // the bare name.
            moneyNameView.setText(userName);
        } else if (money > 0 && question.getShowingStatus() == 9) {
            moneyNameView.setText(QASpannableUtil.getMoneyAndNameTextNew(mContext, moneyAndName, tagColor, tagBgColor, name));
        } else if (money > 0 && question.getShowingStatus() == 10) {
            moneyNameView.setText(QASpannableUtil.getMoneyAndNameTextNew(mContext, moneyAndName, tagColorClosed, tagBgColor, name));
        } else {
            moneyNameView.setText(userName);
        }

        // Counts are shortened by StringUtils3.formatCount and followed by a one-character unit
        // label.
        answerCountView.setText(StringUtils3.formatCount(question.getAnswerTotal()) + "答");
        readCountView.setText(StringUtils3.formatCount(question.getReadCount()) + "阅");

        final int qaVersion = question.getQAVersion();
        // Both URLs are built once per bind and captured by the listeners. With qId 123 and
        // version 2, the question link ends in 123&answerType=2, and the answer link appends the
        // answer id and then &qid=123.
        final String questionDetail = QAConfig.getQaQuestionDetailUrl() + question.getQId() + "&answerType=" + question.getQAVersion();
        final String answerDetail = QAConfig.getQaAnswerDetailUrl() + answer.getAId() + "&qid=" + question.getQId();

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking event carries the question id as a string in infoCode before
                // navigation starts.
                Tracking.newEvent("info.wenda.index.content-q", v).put("infoCode", question.getQId() + "").send();
                StartActivityUtils.startQAWebUrl(mContext, questionDetail);
            }
        });

        //跳转到回答详情界面
        answerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event logs the answer id, then the detail screen gets the QA version and
                // both URLs computed at bind time.
                Tracking.newEvent("info.wenda.index.content-a", v).put("infoCode", answer.getAId() + "").send();
                StartActivityUtils.startQAAnswerDetail(mContext, qaVersion, questionDetail, answerDetail);
            }
        });
    }
}
