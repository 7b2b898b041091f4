/*
 * Binds an invited question whose answer is shown in a peek layout. The row holds the prefixed
 * question text, the answer summary, the answerer's name, a read count, and a summary line of
 * answer length, read count and like count. Unlike the plain invite row, it takes the prefix
 * colour from the holder's context map and sets the answer text without emoji handling. The
 * rounded background of the peek button is rebuilt from the skin theme on every bind, and a click
 * anywhere on the row opens the invite answer detail by question id.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtils3;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.Invite;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;
import skin.lib.SkinManager;

public class InviteItemPeepAdapter extends ItemViewAdapter<Invite> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_invite_peep;
    }

    @Override
    public void bindData(final ItemViewHolder holder, Invite data, int position) {
        // This colour comes from the shared context map under QAHomeFragment's key, so the row
        // follows the colour the fragment stored rather than the skin's question-title colour.
        int tagColor = holder.getContextMap().get(QAHomeFragment.$TAGCOLOR);
        final Context mContext = holder.itemView.getContext();
        TextView tvQuestionView = (TextView) holder.getView(R.id.tv_qa_question);
        TextView tvAnswerView = (TextView) holder.getView(R.id.tv_qa_answer);
        TextView tvPeepView = (TextView) holder.getView(R.id.tv_peep);
        TextView tvBtnPeeperd = (TextView) holder.getView(R.id.btn_peep);
        TextView tvAnswerNameView = (TextView) holder.getView(R.id.tv_qa_answer_name);
        TextView tvReadCountView = (TextView) holder.getView(R.id.tv_qa_read_count);

        final QuestionV2 question = data.getQuestionUser().getQuestion();
        final AnswerV2 userAnswer = data.getAnswerUser().getAnswer();
        final UserV2 user = data.getAnswerUser().getUser();

        String symbolName = mContext.getString(R.string.gubainfo_qa_symbols_name_hint);
        String userName = QAShowTextUtil.getText(user.getUserName(), symbolName);

        //渲染界面
        String moneyStr = "￥" + DataFormatter.format(question.getMoney(), 2);

        String moneyAndName = "@" + userName + "[" + moneyStr + "] ";
        String symbolContent = mContext.getString(R.string.gubainfo_qa_symbols_content_hint);
        CharSequence questionContentStr = QASpannableUtil.getQuestionText(mContext, moneyAndName,
                tagColor, QAShowTextUtil.getText(question.getSummary(), symbolContent)
                        .replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", ""));

        String answerContent = QAShowTextUtil.getText(userAnswer.getSummary(), symbolContent).replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");

        // Each count is formatted once here, and readCount is reused both for the read label and
        // in the peek summary line.
        String readCount = StringUtils3.formatCount(question.getReadCount());
        String contentLength = StringUtils3.formatCount(userAnswer.getContentLength());
        // With contentLength 250, readCount 40 and likeCount 3, the peek line places the formatted
        // 250, 40 and 3 between fixed labels joined by middle dots.
        String likeCount = StringUtils3.formatCount(userAnswer.getLikeCount());

        //设置用户信息
        tvQuestionView.setText(questionContentStr);
        tvAnswerView.setText(answerContent);
        tvAnswerNameView.setText(userName);
        tvReadCountView.setText(readCount + "阅");

        //设置偷窥按钮信息
        tvPeepView.setText("回答" + contentLength + "字 · " + readCount + "人想看 · " + likeCount + "人觉得赞");

        //设置圆角背景
        GradientDrawable drawable = new GradientDrawable();
        // A new GradientDrawable is made on each bind, so the button colour follows the current
        // skin every time the row is bound. The 2dp corner radius is converted to pixels for the
        // screen density.
        drawable.setColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_24));
        drawable.setCornerRadius(ScreenUtils.dpToPx(2.0F));
        tvBtnPeeperd.setBackgroundDrawable(drawable);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startInviteAnswerDetail(mContext, "" + question.getQId());
            }
        });
    }
}
