/*
 * Binds one row of the Q&A (财乎) post list. A row whose QAInfo has neither a user id nor a nickname
 * is shown as a placeholder holding only the content text, and its item click is removed. Any
 * other row shows the content, with a money tag when the amount is positive, an optional author
 * head and an answer button. The answer button opens QAReplyActivity, and tapping the row opens
 * the question detail web page. The context saved at construction is the one used to start those
 * screens.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.QAConfig;
import skin.lib.SkinManager;

/**
 * 财乎数据列表页
 */
public class QAItemViewSlice extends ItemViewSlice<PostArticleVo> {
    /**
     * This is the constructor context. The listeners below use it to start activities and to load
     * the money tag text.
     */
    private Context mContext;

    public QAItemViewSlice(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public QAItemViewSlice(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public QAItemViewSlice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_slice_list_article_qa;
    }

    @Override
    protected void onBindData(@NonNull ItemViewHolder holder, PostArticleVo data, int position) {
        // gh is the tag text color and ghBg the tag background. Both are read from the current
        // skin on every bind and passed to the money tag builder.
        int gh = SkinManager.getInstance().getColor(R.color.em_skin_color_23_3);
        int ghBg = SkinManager.getInstance().getColor(R.color.gb_list_tag_bg);

        RelativeLayout rl_item = (RelativeLayout) getView(R.id.rl_item);
        RelativeLayout rl_head = (RelativeLayout) getView(R.id.rl_head);
        TextView tv_deleted = (TextView) getView(R.id.tv_deleted);

        final PostArticle sourceData = data.getSourceData();
        final QAInfo qaInfo = sourceData.getQaInfo();
        int postTypeFormat = sourceData.getPostTypeFormat();

        ImageView img_head = (ImageView) getView(R.id.img_head);
        TextView tv_name = (TextView) getView(R.id.tv_name);
        TextView tv_content = (TextView) getView(R.id.tv_content);
        TextView btn_answer = (TextView) getView(R.id.btn_answer);

        // A new rounded background is built for the answer button on each bind. The radius is 2dp
        // converted to pixels, and the fill is the current skin color.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DisplayUtil.dpToPxInt(2.0F));
        gd.setColor(SkinColors.getSkinColor(R.color.em_skin_color_5_1));
        btn_answer.setBackgroundDrawable(gd);

        // This prepared Q&A text is shown in the placeholder, or used as the body of a normal row.
        CharSequence content = data.getQaContent();

        // The row counts as a missing entity only when both the user id and the nickname are
        // blank. Clearing the row click removes any listener left by an earlier binding of this
        // recycled view.
        if (StringUtil.isBlank(qaInfo.getUser_id()) && StringUtil.isBlank(qaInfo.getUser_nickname())) {//数据实体不存在
            rl_head.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
            btn_answer.setVisibility(View.GONE);
            tv_deleted.setVisibility(View.VISIBLE);
            tv_deleted.setText(content);
            rl_item.setOnClickListener(null);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_deleted.setVisibility(View.GONE);

            // The head row is hidden for post type 34 and shown for type 35. For any other type,
            // rl_head keeps whatever visibility it already had.
            if (postTypeFormat == 34) {//发表的问题
                rl_head.setVisibility(View.GONE);
            } else if (postTypeFormat == 35) {
                rl_head.setVisibility(View.VISIBLE);
                //头像
                UserAvatar.loadAvatar(img_head, 141, R.drawable.guba_icon_default_head, qaInfo.getUser_id(), 0, 0);

                //昵称
                tv_name.setText(qaInfo.getUser_nickname());

                // Tapping the avatar opens the author's home page for this row's user id.
                img_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startUserHomePage(mContext, qaInfo.getUser_id(), 4);
                    }
                });
            }

            //设置内容
            double money = 0;
            // The amount arrives as a string. If it is blank, or fails Double.parseDouble and only
            // prints the exception, the amount stays 0 and no tag is shown.
            if (StringUtil.isNotBlank(qaInfo.getQa_money())) {
                try {
                    money = Double.parseDouble(qaInfo.getQa_money());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // DataFormatter.format is given 2 as its precision argument, and the yuan sign is
            // prefixed to the result.
            String moneyText = "￥" + DataFormatter.format(money, 2);

            // Only a positive amount gets the tag, and two spaces are prepended to the text first.
            // After this concatenation content is a String, so the cast below holds even when
            // getQaContent returned a spanned value.
            if (money > 0) {
                content = "  " + content;
                tv_content.setText(QASpannableUtil.getGbQuestionTagText(mContext, moneyText, gh, ghBg, (String) content));
            } else {
                tv_content.setText(content);
            }

            // The answer button is hidden for qa type 1 and shown for any other type.
            if (qaInfo.getQa_type() == 1) {
                btn_answer.setVisibility(View.GONE);
            } else {
                btn_answer.setVisibility(View.VISIBLE);
            }
            //回答
            btn_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, QAReplyActivity.class);
                    intent.putExtra("isFromWeb", false);
                    intent.putExtra("answerType", qaInfo.getQa_type());
                    intent.putExtra("summary", data.getQaContent().toString());
                    intent.putExtra("questionId", qaInfo.getQa_qid());
                    intent.putExtra("stockCodeStr", "");
                    intent.putExtra("isToDiscuss", false);
                    mContext.startActivity(intent);
                }
            });

            // The question id and type are appended to the configured detail URL. For qid "100"
            // and type 0 this gives the configured URL + "100&answerType=0".
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String questionDetailUrl = QAConfig.getQaQuestionDetailUrl();
                    String url = questionDetailUrl + qaInfo.getQa_qid()
                            + "&answerType=" + qaInfo.getQa_type();

                    StartActivityUtils.startQAWebUrl(mContext, url);
                }
            });
        }
    }
}
