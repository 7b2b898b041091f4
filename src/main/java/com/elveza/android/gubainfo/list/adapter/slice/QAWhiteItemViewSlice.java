/*
 * Binds one question-and-answer list row from a PostArticleVo, switching between a deleted
 * placeholder and the normal layout with a header, reward-tagged question text and an answer
 * button. onBindData reads the wrapped PostArticle and its QAInfo, decides which views are
 * visible, and wires click handlers. These handlers open the reply screen, the asker's home page
 * or the question detail web page. Every handler launches through the Context captured at
 * construction.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.activity.QAReplyActivity;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.QAInfo;
import com.elveza.android.gubainfo.qa.util.QASpannableUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import com.elveza.android.util.StringUtil;
import com.elveza.config.QAConfig;

public class QAWhiteItemViewSlice extends ItemViewSlice<PostArticleVo> {

    /**
     * Context stored by every constructor; each click handler set in onBindData starts its screen
     * through it.
     */
    private Context mContext;

    public QAWhiteItemViewSlice(Context context) {
        super(context);
        mContext = context;
    }

    public QAWhiteItemViewSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public QAWhiteItemViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Layout inflated for this slice; every view id looked up with getView in onBindData must
     * exist in it.
     */
    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_list_article_qa_white;
    }

    @Override protected void onBindData(ItemViewHolder itemViewHolder, final PostArticleVo data,
            int position) {
        // Text colour for the reward tag; the background below is the same RGB with alpha 0x11, a
        // faint tint of it.
        int contentColor = Color.parseColor("#fe7801");
        int bgColor = Color.parseColor("#11fe7801");
        RelativeLayout rl_item =
                (RelativeLayout) getView(R.id.rl_item);
        RelativeLayout rl_head =
                (RelativeLayout) getView(R.id.rl_head);
        TextView tv_deleted =
                (TextView) getView(R.id.tv_deleted);
        final PostArticle sourceData = data.getSourceData();
        final QAInfo qaInfo = sourceData.getQaInfo();
        int type = sourceData.getPostTypeFormat();
        ImageView img_head =
                (ImageView) getView(R.id.img_head);
        TextView tv_name =
                (TextView) getView(R.id.tv_name);
        TextView tv_content =
                (TextView) getView(R.id.tv_content);
        TextView btn_answer =
                (TextView) getView(R.id.btn_answer);
        //回答按钮的圆角背景
        GradientDrawable drawable = new GradientDrawable();
        // A fresh rounded drawable is built on each bind, filled with the current skin colour.
        drawable.setCornerRadius(ScreenUtils.dpToPx(2.0F));
        drawable.setColor(SkinColors.getSkinColor(R.color.em_skin_color_3));
        btn_answer.setBackgroundDrawable(drawable);
        // Kept as a CharSequence so the displayed text can be prefixed or wrapped in spans without
        // altering the value later fetched for the reply screen.
        CharSequence qa_content = data.getQaContent();
        //判断是否被删除，用户信息为空
        if (StringUtil.isBlank(qaInfo.getUser_id())
                && StringUtil.isBlank(qaInfo.getUser_nickname())) {
            // A blank user id together with a blank nickname marks the post as deleted; only
            // tv_deleted is shown, carrying the question text.
            rl_head.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
            btn_answer.setVisibility(View.GONE);
            tv_deleted.setVisibility(View.VISIBLE);
            tv_deleted.setText(qa_content);
            // Clearing the listener stops a recycled row from keeping the detail-page click set by
            // an earlier bind.
            rl_item.setOnClickListener(null);
        } else {
            //正常化
            tv_content.setVisibility(View.VISIBLE);
            tv_deleted.setVisibility(View.GONE);
            // Only types 34 and 35 touch the header: 34 hides it, 35 shows the avatar and
            // nickname, and any other type leaves its visibility as it was.
            if (type == 34) {
                rl_head.setVisibility(View.GONE);
            } else if (type == 35) {
                rl_head.setVisibility(View.VISIBLE);
                UserAvatar.loadAvatar(img_head, 141, R.drawable.guba_icon_default_head, qaInfo.getUser_id(), 0, 0);
                tv_name.setText(qaInfo.getUser_nickname());
                img_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StartActivityUtils.startUserHomePage(mContext, qaInfo.getUser_id(), 4);
                    }
                });
            }

            // A blank or unparseable amount leaves the value at 0, so no reward tag is drawn;
            // parse failures are only printed. For example "12.5" parses to 12.5, and the tag text
            // is that value formatted with two decimals after the sign.
            double doubleMoney = 0;
            if (StringUtil.isNotBlank(qaInfo.getQa_money())) {
                try {
                    doubleMoney = Double.parseDouble(qaInfo.getQa_money());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //加上悬赏金额
            String money = "\uffe5" + DataFormatter.format(doubleMoney, 2);
            // Only a positive amount adds the tag; two leading spaces are put before the question
            // text that QASpannableUtil combines with the tag.
            if (doubleMoney > 0) {
                qa_content = "  " + qa_content;
                tv_content.setText(
                        QASpannableUtil.getGbQuestionTagText(mContext, money, contentColor, bgColor, qa_content));
            } else {
                tv_content.setText(qa_content);
            }
            // qa_type 1 hides the answer button, but its click listener below is still set.
            if (qaInfo.getQa_type() == 1) {
                btn_answer.setVisibility(View.GONE);
            } else {
                btn_answer.setVisibility(View.VISIBLE);
            }
            btn_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到回复界面
                    final Intent intent =
                            new Intent(mContext, QAReplyActivity.class);
                    intent.putExtra("isFromWeb", false);
                    intent.putExtra("answerType", qaInfo.getQa_type());
                    // The summary is read again from data, so it carries neither the leading
                    // spaces nor the reward tag added for display.
                    intent.putExtra("summary", data.getQaContent().toString());
                    intent.putExtra("questionId", qaInfo.getQa_qid());
                    intent.putExtra("stockCodeStr", "");
                    intent.putExtra("isToDiscuss", false);
                    mContext.startActivity(intent);
                }
            });

            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The qid is appended directly to the configured base, then answerType; for
                    // qid 123 and type 0 the result is the base followed by "123&answerType=0".
                    final String questionUrl =
                            QAConfig.getQaQuestionDetailUrl() + qaInfo.getQa_qid() + "&answerType=" + qaInfo
                                    .getQa_type();
                    StartActivityUtils.startQAWebUrl(mContext, questionUrl);
                }
            });
        }
    }
}
