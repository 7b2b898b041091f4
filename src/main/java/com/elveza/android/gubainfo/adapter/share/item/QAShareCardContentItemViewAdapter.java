/*
 * Binds the main question-and-answer row of a share card. The isChangeSize flag picks larger or
 * smaller text sizes, answer padding and quote-mark image size. It then builds the question line,
 * prefixed with the amount in brackets when there is one, and sets the question and answer as HTML
 * and the like text as plain text.
 */
package com.elveza.android.gubainfo.adapter.share.item;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.share.bean.QAShareCardContent;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ScreenUtils;

public class QAShareCardContentItemViewAdapter extends ItemViewAdapter<QAShareCardContent> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.ui_item_qa_share_content;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, QAShareCardContent entity, int i) {

        TextView questionView = (TextView) itemViewHolder.findView(R.id.tv_question);
        LinearLayout answerLayout=(LinearLayout)itemViewHolder.findView(R.id.ll_answer);
        TextView answerView=(TextView)itemViewHolder.findView(R.id.tv_answer);
        TextView likeView=(TextView)itemViewHolder.findView(R.id.tv_like);
        ImageView commaImageView = (ImageView) itemViewHolder.findView(R.id.img_comma);

        // Both branches edit these same params, which are then applied once after the branch.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commaImageView.getLayoutParams();

        // The int setTextSize overload uses sp units, so these sizes scale with the user's font
        // setting.
        if(entity.getIsChangeSize()){
            questionView.setTextSize(18);
            answerView.setTextSize(23);
            likeView.setTextSize(15);
            int f = ScreenUtils.dpToPx(25.0F);
            int ft = ScreenUtils.dpToPx(30.0F);
            int fb = ScreenUtils.dpToPx(10.0F);
            int fr = ScreenUtils.dpToPx(20.0F);
            // Padding goes in left, top, right, bottom order, which is 25, 30, 20 and 10 dp here.
            answerLayout.setPadding(f,ft,fr,fb);

            params.width = ScreenUtils.dpToPx(54.0F);
            params.height = ScreenUtils.dpToPx(54.0F);
            params.leftMargin = ScreenUtils.dpToPx(48.0F);

        }else{
            questionView.setTextSize(12);
            answerView.setTextSize(15);
            likeView.setTextSize(12);
            // Small layout padding: 15 dp left, 20 dp top, 15 dp right, 10 dp bottom.
            int f = ScreenUtils.dpToPx(15.0F);
            int ft = ScreenUtils.dpToPx(20.0F);
            int fb = ScreenUtils.dpToPx(10.0F);
            int fr = ScreenUtils.dpToPx(15.0F);
            answerLayout.setPadding(f,ft,fr,fb);

            params.width = ScreenUtils.dpToPx(40.0F);
            params.height = ScreenUtils.dpToPx(40.0F);
            params.leftMargin = ScreenUtils.dpToPx(40.0F);
        }

        commaImageView.setLayoutParams(params);

        // Example: a money value of "100" gives the prefix "【100】", while null or "" leaves the
        // prefix empty.
        String money = entity.getMoney();
        String moneyStr = "";
        if(!TextUtils.isEmpty(money)){
            moneyStr = "【"+money+"】";
        }

        String questionText = entity.getQuestionText();
        // With a prefix, question "Q" becomes "【100】Q"; without one, the question text is used
        // unchanged.
        if(!TextUtils.isEmpty(moneyStr)){
            questionText = moneyStr+entity.getQuestionText();
        }

        // Html.fromHtml parses any tags in the question and answer instead of showing them
        // literally.
        questionView.setText(Html.fromHtml(questionText));
        answerView.setText(Html.fromHtml(entity.getAnswerText()));
        // Set as plain text, so any markup in the like text appears as written.
        likeView.setText(entity.getLikeText());
    }

}
