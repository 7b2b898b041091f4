/*
 * Binds one row of the deprecated "all" Q&A list on a user's home page, from a HotList item that
 * pairs a question with an optional answer. Colours and pixel sizes are cached once in static
 * fields; per-row tag colours arrive through the holder's extras. Each bind first resets every
 * view a previous row may have changed, because holders are recycled. A row with no answer shows
 * the question: a money tag, or a clickable "ask @name" line. A row with an answer shows it only
 * to the asker or answerer, or once the question's closed period has passed; otherwise it shows a
 * countdown behind a lock. Taps are tracked and open question or answer detail pages.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.util.NickNameClickableSpan;
import com.elveza.android.gubainfo.fragment.UserHomeQAFragment;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.qa.util.QATimeUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.AnswerUserV2;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import skin.lib.SkinManager;

/**
 * 全部列表item适配器
 */
@Deprecated
public class UserHomeQAListAllItemAdapter extends ItemViewAdapter<HotList> {
    /**
     * Filled by the static block on first use of the class, from the application context. The two
     * tag colours are not read anywhere in bindData.
     */
    private static int tagBgColorBest;
    private static int tagBgColorLike;
    private static int nickNameMaxWidth;
    private static int drawablePadding;
    private static int contentPadding;

    static {
        final Context context = AppContextHolder.getContext();
        tagBgColorBest = context.getResources().getColor(R.color.gb_qa_answer_tag_best);
        tagBgColorLike = context.getResources().getColor(R.color.gb_qa_answer_tag_like);
        nickNameMaxWidth = ScreenUtils.dpToPx(72.0F);
        drawablePadding = ScreenUtils.dpToPx(8.0F);
        contentPadding = ScreenUtils.dpToPx(10.0F);
    }

    @Override
    public void bindData(ItemViewHolder holder, HotList item, int position) {
        final Context mContext = holder.getExtras().get(UserHomeQAFragment.$CONTEXT);

        int TAGBGCOLOR = holder.getExtras().get(UserHomeQAFragment.$TAGBGCOLOR);
        int TAGBGCOLORCLOSED = holder.getExtras().get(UserHomeQAFragment.$TAGBGCOLORCLOSED);
        int TAGTEXTCOLORCLOSED = holder.getExtras().get(UserHomeQAFragment.$TAGTEXTCOLORCLOSED);
        String symbolsContentHint = mContext.getString(R.string.gubainfo_qa_symbols_content_hint);
        String symbolsNameHint = mContext.getString(R.string.gubainfo_qa_symbols_name_hint);
        String symbolsTimeHint = mContext.getString(R.string.gubainfo_qa_symbols_time_hint);

        RelativeLayout content = (RelativeLayout) holder.getView(R.id.rlContent);
        TextView tvQuestion = (TextView) holder.getView(R.id.text_qa_question);
        TextView tvAnswer = (TextView) holder.getView(R.id.text_qa_answer);
        TextView tvTime = (TextView) holder.getView(R.id.text_qa_time);
        TextView tvQA = (TextView) holder.getView(R.id.tv_answer_qa);
        TextView tvCount = (TextView) holder.getView(R.id.text_qa_count);

        QuestionUserV2 questionUserV2 = item.getQuestionUser();
        AnswerUserV2 answerUserV2 = item.getAnswerUser();

        String mUserId = AccountManager.accountInfo.getUID();

        // A previous bind may have collapsed this container to height 0, so each bind restores
        // WRAP_CONTENT before deciding again.
        ViewGroup.LayoutParams layoutParam = content.getLayoutParams();
        layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(layoutParam);

        // Placeholder text, a transparent background, zero padding, no compound drawables and no
        // click listener are the defaults. The branches below override them only where they apply,
        // which keeps state from a reused row from leaking in.
        tvQuestion.setText(symbolsContentHint);
        tvAnswer.setText(symbolsContentHint);
        tvQA.setVisibility(View.GONE);
        tvTime.setText(symbolsTimeHint);
        tvCount.setCompoundDrawables(null, null, null, null);
        tvAnswer.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        tvAnswer.setPadding(0, 0, 0, 0);
        content.setOnClickListener(null);

        if (questionUserV2 != null) {
            final QuestionV2 mQuestion = questionUserV2.getQuestion();
            questionUserV2.getUser();
            // The answerer's name with a leading "@". It is used only in the version 1 "ask" line,
            // where its length sets the clickable range.
            String name = "@" + QAShowTextUtil.getText(mQuestion.getAnswererName(), symbolsNameHint);
            int QAVersion = mQuestion.getQAVersion();
            final double money = mQuestion.getMoney();
            final String showMoney = DataFormatter.format(money, 2);
            String showContent = QAShowTextUtil.getText(mQuestion.getSummary(), symbolsContentHint).replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");
            CharSequence contentSpan = SpannableUtil.handQAEmoji(showContent);

            if (answerUserV2 == null) {
                if (QAVersion == 0) {
                    // Zero money shows plain text. A positive amount with showing status 9 gets a
                    // tag in TAGBGCOLOR with -1 passed as its text colour. Status 10 uses the
                    // closed text and background colours. Any other case falls back to plain text.
                    if (money == 0) {
                        tvQuestion.setText(contentSpan);
                    } else if (money > 0 && mQuestion.getShowingStatus() == 9) {
                        tvQuestion.setText(QASpannableUtil.getQuestionTagNewText(mContext, "￥" + showMoney, -1, TAGBGCOLOR, "  " + showContent));
                    } else if (money > 0 && mQuestion.getShowingStatus() == 10) {
                        tvQuestion.setText(QASpannableUtil.getQuestionTagNewText(mContext, "￥" + showMoney, TAGTEXTCOLORCLOSED, TAGBGCOLORCLOSED, "  " + showContent));
                    } else {
                        tvQuestion.setText(contentSpan);
                    }
                } else if (QAVersion == 1) {
                    // The text begins with "向 ", two characters long, so the span from 2 to
                    // name.length()+2 covers exactly "@name". For "@abc" that is offsets 2 to 6,
                    // and a tap there opens the answerer's home page.
                    String strText = "向 " + name + " 提问:  " + showContent;
                    SpannableString spannableString = new SpannableString(strText);
                    spannableString.setSpan(new NickNameClickableSpan(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StartActivityUtils.startUserHomePage(mContext, "" + mQuestion.getAnswererID(), 4);
                        }
                    }), 2, name.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvQuestion.setText(SpannableUtil.handQAEmoji(spannableString));
                    // Spans are not clickable on their own here, so this listener maps the touch
                    // point to a character offset. Padding is subtracted and scroll is added
                    // before asking the layout for the line and the offset.
                    tvQuestion.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            TextView widget = (TextView) v;
                            CharSequence text = widget.getText();
                            Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
                            int action = event.getAction();
                            // Only DOWN and UP are checked. The span fires on UP, but both are
                            // consumed over a link, so the row's own click does not fire as well.
                            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                                int x = (int) event.getX();
                                int y = (int) event.getY();
                                x -= widget.getTotalPaddingLeft();
                                y -= widget.getTotalPaddingTop();
                                x += widget.getScrollX();
                                y += widget.getScrollY();
                                Layout layout = widget.getLayout();
                                int line = layout.getLineForVertical(y);
                                int off = layout.getOffsetForHorizontal(line, x);
                                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                                if (link.length != 0) {
                                    if (action == MotionEvent.ACTION_UP) {
                                        link[0].onClick(widget);
                                    }
                                    return true;
                                }
                            }
                            // Touches outside the name return false, so the event continues to the
                            // row's click handling.
                            return false;
                        }
                    });
                }

                // Characters 5 to 15 of the creation date give "MM-dd HH:mm". The date must be at
                // least 16 characters long.
                tvTime.setText(QAShowTextUtil.getText(mQuestion.getCreateDate().substring(5, 16), symbolsTimeHint));
                tvQA.setVisibility(View.GONE);
                tvCount.setText("回答 " + StringUtils3.formatCount(mQuestion.getAnswerTotal()));
                tvAnswer.setVisibility(View.GONE);
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent("wenda.profile.question", v).addParam("infoCode", "" + mQuestion.getQId()).send();
                        // For question id 123 with version 1, this is the detail base URL followed
                        // by "123&answerType=1".
                        String questionUrl = QAConfig.getQaQuestionDetailUrl() + mQuestion.getQId() + "&answerType=" + mQuestion.getQAVersion();
                        StartActivityUtils.startQAWebUrl(mContext, questionUrl);
                    }
                });
            } else if (answerUserV2 != null) {
                tvQuestion.setText(contentSpan);
                tvAnswer.setVisibility(View.VISIBLE);
                final AnswerV2 answer = answerUserV2.getAnswer();
                answerUserV2.getUser();
                String answerContent = QAShowTextUtil.getText(answer.getSummary(), symbolsContentHint).replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");

                // Prefixing with "" turns the numeric ids into strings, so they can be compared
                // with the signed-in UID.
                final String questionUserId = "" + item.getQuestionUser().getUser().getUserId();
                final String answerUserId = "" + item.getAnswerUser().getUser().getUserId();
                final String createDate = answer.getCreateDate();
                tvTime.setText(QAShowTextUtil.getText(createDate.substring(5, 16), symbolsTimeHint));
                tvQA.setVisibility(View.VISIBLE);
                tvCount.setText(" " + StringUtils3.formatCount(answer.getLikeCount()));
                final Drawable likeDrawable = mContext.getResources().getDrawable(R.drawable.gubainfo_listitem_like);
                likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
                tvCount.setCompoundDrawables(likeDrawable, null, null, null);
                tvAnswer.setCompoundDrawables(null, null, null, null);

                final String questionDetailUrl = QAConfig.getQaQuestionDetailUrl() + mQuestion.getQId() + "&answerType=" + mQuestion.getQAVersion();
                final String answerDetailUrl = QAConfig.getQaAnswerDetailUrl() + answer.getAId() + "&qid=" + mQuestion.getQId();
                // The asker and the answerer always see the answer text. Everyone else goes
                // through the time gate below, and a blank UID counts as everyone else.
                if (StringUtil.isNotBlank(mUserId) && (mUserId.equals(questionUserId) || mUserId.equals(answerUserId))) {
                    tvAnswer.setText(SpannableUtil.handQAEmoji(answerContent));
                } else {
                    String questionCreateDate = mQuestion.getCreateDate();
                    int closedPeriod = mQuestion.getClosedPeriod();
                    if (StringUtil.isNotBlank(questionCreateDate)) {
                        long createTime = QATimeUtil.stringToLongDefault(questionCreateDate);
                        if (createTime > 0) {
                            // closedPeriod is in minutes. A value of 30 adds 1,800,000 ms to the
                            // question's creation time. The 60L literal makes the product long.
                            long available = createTime + closedPeriod * 60L * 1000;
                            long tailTime = available - System.currentTimeMillis();
                            if (tailTime <= 0) {
                                tvAnswer.setText(SpannableUtil.handQAEmoji(answerContent));
                            } else {
                                // The remaining time is shown in blue via an HTML font tag inside
                                // "…暂不公开,…后可见".
                                String time = QATimeUtil.formatDuring(tailTime);
                                StringBuilder builder = new StringBuilder();
                                builder.append("<font color='#3074c2'>")
                                        .append(time)
                                        .append("</font>");
                                String str = "回答内容暂不公开," + builder.toString() + "后可见";
                                Spanned spanned = Html.fromHtml(str);
                                tvAnswer.setText(spanned);

                                // The lock icon, skin background and padding are undone by the
                                // reset block on the next bind.
                                Drawable drawable = SkinManager.getSkin().getDrawable(R.drawable.guba_qa_lock);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                tvAnswer.setCompoundDrawablePadding(drawablePadding);
                                tvAnswer.setCompoundDrawables(drawable, null, null, null);
                                tvAnswer.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_10));
                                tvAnswer.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
                            }
                        } else {
                            // When the question's creation date cannot be parsed to a positive
                            // time, the whole row collapses to zero height. A blank date, handled
                            // just below, collapses it the same way.
                            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
                            layoutParams.height = 0;
                            content.setLayoutParams(layoutParams);
                        }
                    } else {
                        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
                        layoutParams.height = 0;
                        content.setLayoutParams(layoutParams);
                    }
                }

                tvAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Version 0 logs "answer-a" with the answer id, and version 1 logs
                        // "answer-q" with the question id. Other versions log nothing but still
                        // open the detail below.
                        if (QAVersion == 0) {
                            Tracking.newEvent("wenda.profile.answer-a", v).addParam("infoCode", "" + answer.getAId()).send();
                        } else if (QAVersion == 1) {
                            Tracking.newEvent("wenda.profile.answer-q", v).addParam("infoCode", "" + mQuestion.getQId()).send();
                        }

                        // Both URLs are passed along, and StartActivityUtils decides from
                        // QAVersion which one to open.
                        StartActivityUtils.startQAAnswerDetail(mContext, QAVersion, questionDetailUrl, answerDetailUrl);
                    }
                });
                // Outside the answer text, a tap on the row opens the question detail page, and it
                // is always logged as "answer-q".
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracking.newEvent("wenda.profile.answer-q", v).addParam("infoCode", "" + mQuestion.getQId()).send();
                        StartActivityUtils.startQAWebUrl(mContext, questionDetailUrl);
                    }
                });
            }
        }
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_home_qa_list_all;
    }
}
