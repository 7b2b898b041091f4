/*
 * Binds a HotList QA entry to a row that shows a question and, when one exists, its answer. For
 * unanswered questions, qaVersion chooses between an optional money tag (version 0) and a
 * clickable "ask @name" prefix (version 1). For answered questions, the answer text is hidden
 * behind a lock and countdown until question creation time plus closedPeriod minutes has passed.
 * The exception is a viewer who is the asker or the answerer, who always sees the answer. Every
 * bind first resets the recycled views, and colors and the Context come from the holder's extras.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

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
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.util.NickNameClickableSpan;
import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.qa.util.QATimeUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.data.TimeFormatUtil;
import com.elveza.config.QAConfig;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.AnswerUserV2;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;

import skin.lib.SkinManager;

public class UserHomeDynamicQAItemAdapter extends ItemViewAdapter<HotList> {
	/**
	 * Colors and pixel sizes are computed once per process when the class loads and are shared by
	 * every instance.
	 */
	private static int tagBgColorBest;
	private static int tagBgColorLike;
	private static int nickNameMaxWidth;
	private static int drawablePadding;
	private static int contentPadding;

	static {
		Context context = AppContextHolder.get();
		tagBgColorBest = context.getResources().getColor(R.color.gb_qa_answer_tag_best);
		tagBgColorLike = context.getResources().getColor(R.color.gb_qa_answer_tag_like);
		nickNameMaxWidth = DensityUtil.dp2px(72.0F);
		drawablePadding = DensityUtil.dp2px(8.0F);
		contentPadding = DensityUtil.dp2px(10.0F);
	}

	@Override
	protected int onGetLayoutId() {
		return R.layout.item_gb_dynamic_his_qa;
	}

	@Override
	public void bindData(ItemViewHolder viewHolder, HotList item, int position) {
		final Context mContext = viewHolder.getExtras().get(UserHomeDynamicFragment.$DYNAMICCONTEXT);
		// These color ints are unboxed from the extras, so each key must be present or the
		// unboxing fails.
		final int tagBgColor = viewHolder.getExtras().get(UserHomeDynamicFragment.$TAGBGCOLOR);
		final int tagBgColorClosed = viewHolder.getExtras().get(UserHomeDynamicFragment.$TAGBGCOLORCLOSED);
		final int tagTextColorClosed = viewHolder.getExtras().get(UserHomeDynamicFragment.$TAGTEXTCOLORCLOSED);
		String questionTitlePrefix = mContext.getString(R.string.gubainfo_qa_symbols_content_hint);
		String nickNameHint = mContext.getString(R.string.gubainfo_qa_symbols_name_hint);
		String timeText = mContext.getString(R.string.gubainfo_qa_symbols_time_hint);

		RelativeLayout rlContent = (RelativeLayout) viewHolder.getView(R.id.rlContent);
		TextView tvQuestion = (TextView) viewHolder.getView(R.id.text_qa_question);
		TextView tvAnswer = (TextView) viewHolder.getView(R.id.text_qa_answer);
		TextView tvTime = (TextView) viewHolder.getView(R.id.text_qa_time);
		TextView tvTag = (TextView) viewHolder.getView(R.id.tv_answer_qa);
		TextView tvLikeCount = (TextView) viewHolder.getView(R.id.text_qa_count);
		QuestionUserV2 questionUser = item.getQuestionUser();
		AnswerUserV2 answerUser = item.getAnswerUser();

		final String uid = AccountManager.UserSession.getUID();

		// Rows are recycled, so every bind restores the default height, texts, hidden tag, empty
		// drawables, transparent background and zero padding. Without this, a row collapsed to
		// zero height or styled with the lock by an earlier bind would keep that look.
		ViewGroup.LayoutParams rlContentLp = rlContent.getLayoutParams();
		rlContentLp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		rlContent.setLayoutParams(rlContentLp);
		tvQuestion.setText(questionTitlePrefix);
		tvAnswer.setText(questionTitlePrefix);
		tvTag.setVisibility(View.GONE);
		tvTime.setText(timeText);
		tvLikeCount.setCompoundDrawables(null, null, null, null);
		tvAnswer.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		tvAnswer.setPadding(0, 0, 0, 0);
		// With no question user, the row keeps only the reset placeholder texts and gets no click
		// listeners from this bind.
		if (null != questionUser) {
			final QuestionV2 question = questionUser.getQuestion();
			questionUser.getUser();
			final int qaVersion = question.getQAVersion();
			double money = question.getMoney();
			// The money value is formatted with two decimal places for the price tag.
			String questionMoney = TimeFormatUtil.format(money, 2);
			// A missing answerer name falls back to the hint text, and the result is always
			// prefixed with "@".
			String nickName = "@" + QAShowTextUtil.getText(question.getAnswererName(), nickNameHint);
			String questionTitle = QAShowTextUtil.getText(question.getSummary(), questionTitlePrefix);
			// Newlines and both non-breaking-space entities are removed so that the summary shows
			// as one clean line.
			questionTitle = questionTitle.replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");
			CharSequence newQuestionTitle = SpannableUtil.handQAEmoji(questionTitle);
			// Unanswered question: the layout depends on qaVersion, while versions other than 0
			// and 1 keep the plain reset question text.
			if (answerUser == null) {
				if (qaVersion == 0) {
					if (money == 0) {
						tvQuestion.setText(newQuestionTitle);
					} else if (money > 0 && question.getShowingStatus() == 9) {
						// The two leading spaces keep the title from touching the tag.
						questionTitle = "  " + questionTitle;
						CharSequence tempNewQuestionTitle = QASpannableUtil.getQuestionTagNewText(mContext, "￥" + questionMoney, -1, tagBgColor,
								questionTitle);
						tvQuestion.setText(tempNewQuestionTitle);
					} else if (money > 0 && question.getShowingStatus() == 10) {
						questionTitle = "  " + questionTitle;
						CharSequence tempNewQuestionTitle = QASpannableUtil.getQuestionTagNewText(mContext, "￥" + questionMoney, tagTextColorClosed,
								tagBgColorClosed, questionTitle);
						tvQuestion.setText(tempNewQuestionTitle);
					} else {
						tvQuestion.setText(newQuestionTitle);
					}
				} else if (qaVersion == 1) {
					// For example, with answerer name "Li" the text is "向 @Li 提问:  " followed by
					// the title.
					String tempQuestionTitle = "向 " + nickName + " 提问:  " + questionTitle;

					SpannableString spString = new SpannableString(tempQuestionTitle);
					// 向xxx提问
					NickNameClickableSpan clickableSpan = new NickNameClickableSpan(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							StartActivityUtils.startUserHomePage(mContext, question.getAnswererID() + "", 4);
						}
					});
					// 第二个字符开始到@最后一个字符
					spString.setSpan(clickableSpan, 2, nickName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvQuestion.setText(SpannableUtil.handQAEmoji(spString));
					// 确保要点击
					tvQuestion.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							CharSequence text = ((TextView) v).getText();
							Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
							TextView widget = (TextView) v;
							int action = event.getAction();
							if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
								int x = (int) event.getX();
								int y = (int) event.getY();

								// The coordinates are shifted from view space into text-layout
								// space by removing the total padding and adding the scroll
								// offset.
								x -= widget.getTotalPaddingLeft();
								y -= widget.getTotalPaddingTop();

								x += widget.getScrollX();
								y += widget.getScrollY();

								Layout layout = widget.getLayout();
								int line = layout.getLineForVertical(y);
								int off = layout.getOffsetForHorizontal(line, x);

								ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
								if (link.length != 0) {
									if (action == MotionEvent.ACTION_UP) {
										link[0].onClick(widget);
									}
									return true;
								}
							}
							return false;
						}

					});
				}
				// substring(5, 16) takes characters 5 to 15, so a "yyyy-MM-dd HH:mm:ss" string
				// yields "MM-dd HH:mm". A create date shorter than 16 characters throws here.
				questionTitle = QAShowTextUtil.getText(question.getCreateDate().substring(5, 16), timeText);
				tvTime.setText(questionTitle);
				tvTag.setVisibility(View.GONE);
				// The like drawable is not set here, because the reset above already cleared it.
				tvLikeCount.setText("回答 " + StringUtils3.format(question.getAnswerTotal()));
				tvAnswer.setVisibility(View.GONE);
				rlContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The detail URL is built when the row is clicked, from the question id
						// and its version.
						String answerUrl = QAConfig.getQaQuestionDetailUrl() + question.getQId() + "&answerType=" + question.getQAVersion();
						StartActivityUtils.startQAWebUrl(mContext, answerUrl);
					}
				});
			} else if (answerUser != null) {
				tvQuestion.setText(newQuestionTitle);
				tvAnswer.setVisibility(View.VISIBLE);
				AnswerV2 answer = answerUser.getAnswer();
				String answerTitle = QAShowTextUtil.getText(answer.getSummary(), questionTitlePrefix);
				answerTitle = answerTitle.replaceAll("\n", "").replaceAll("&nbsp;", "").replaceAll("&#160;", "");
				// Both URLs are built here once so that the answer and row listeners below can
				// capture them.
				String questionDetailUrl = QAConfig.getQaQuestionDetailUrl() + question.getQId() + "&answerType=" + question.getQAVersion();
				String answerDetailUrl = QAConfig.getQaAnswerDetailUrl() + answer.getAId() + "&qid=" + question.getQId();
				questionTitle = QAShowTextUtil.getText(answer.getCreateDate().substring(5, 16), timeText);
				tvTime.setText(questionTitle);
				tvTag.setVisibility(View.VISIBLE);
				// The leading space separates the count from the like icon set on its left.
				tvLikeCount.setText(" " + StringUtils3.format(answer.getLikeCount()));
				Drawable LikeDrawable = mContext.getResources().getDrawable(R.drawable.gubainfo_listitem_like);
				// setCompoundDrawables draws using the drawable's own bounds, so they are set to
				// the intrinsic minimum size first.
				LikeDrawable.setBounds(0, 0, LikeDrawable.getMinimumWidth(), LikeDrawable.getMinimumHeight());
				tvLikeCount.setCompoundDrawables(LikeDrawable, null, null, null);
				tvAnswer.setCompoundDrawables(null, null, null, null);

				// 如果是自己的问题不判断是否过期.以item数据为主,不以当前是否已岁身份来展示
				String questionUserId = item.getQuestionUser().getUser().getUserId() + "";
				String answerUserId = item.getAnswerUser().getUser().getUserId() + "";
				// A logged-in viewer whose uid equals the question's or the answer's user id sees
				// the answer text with no time check.
				if (StringUtil.isNotEmpty(uid) && (uid.equals(questionUserId) || uid.equals(answerUserId))) {
					tvAnswer.setText(SpannableUtil.handQAEmoji(answerTitle));
				} else {
					String createDateStr = question.getCreateDate();
					int closedPeriod = question.getClosedPeriod();
					if (StringUtil.isNotEmpty(createDateStr)) {
						// A result of zero or less means the date could not be used, and that case
						// collapses the row below.
						long createDate = QATimeUtil.stringToLongDefault(createDateStr);
						if (createDate > 0) {
							// closedPeriod is in minutes; for example, 30 gives 1,800,000 ms after
							// creation.
							long overTime = createDate + (closedPeriod * 60L * 1000) - System.currentTimeMillis();
							// Once creation time plus the closed period has passed, overTime is
							// zero or negative and the answer is shown in full.
							if (overTime <= 0) {
								tvAnswer.setText(SpannableUtil.handQAEmoji(answerTitle));
							} else {
								// While time remains, the answer is replaced by a notice with a
								// blue countdown, a lock icon, a skin background and padding. The
								// reset at the start of bindData undoes this styling on the next
								// bind.
								String overTimeStr = "<font color='#3074c2'>" + QATimeUtil.formatDuring(overTime) + "</font>";
								tvAnswer.setText(Html.fromHtml("回答内容暂不公开," + overTimeStr + "后可见"));
								Drawable lockDrawable = SkinManager.getInstance().getDrawable(R.drawable.guba_qa_lock);
								lockDrawable.setBounds(0, 0, lockDrawable.getMinimumWidth(), lockDrawable.getMinimumHeight());
								tvAnswer.setCompoundDrawablePadding(drawablePadding);
								tvAnswer.setCompoundDrawables(lockDrawable, null, null, null);
								tvAnswer.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
								tvAnswer.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);

							}
						} else {
							// An unparseable or empty create date hides the whole row by setting
							// its height to 0; the reset restores WRAP_CONTENT on the next bind.
							ViewGroup.LayoutParams rlp = rlContent.getLayoutParams();
							rlp.height = 0;
							rlContent.setLayoutParams(rlp);
						}
					} else {
						ViewGroup.LayoutParams rlp = rlContent.getLayoutParams();
						rlp.height = 0;
						rlContent.setLayoutParams(rlp);
					}

				}
				// Tapping the answer opens the answer detail with the version and both URLs.
				// Tapping elsewhere in the row opens only the question page.
				tvAnswer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StartActivityUtils.startQAAnswerDetail(mContext, qaVersion, questionDetailUrl, answerDetailUrl);
					}
				});
				rlContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String answerUrl = questionDetailUrl;
						StartActivityUtils.startQAWebUrl(mContext, answerUrl);
					}
				});
			}
		}

	}

}
