/*
 * Lays out the bottom action bar of a video article screen from ui_guba_video_article_bottom: a
 * write-comment area, a comment button with a separate count tip, a share button and a collect
 * button. Callers attach one click listener per button and push counts in. setCommentCount drives
 * the tip and setShareCount drives the share label. showCommentToArticle and hideCommentToArticle
 * switch the comment button between an article label and a comment label. When switching back, the
 * tip is restored only from text left there by earlier setCommentCount calls.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;

public class GbVideoArticleBottomView extends LinearLayout {

    private TextView         mCommentCount;
    private TextView         mShareCount;
    private TextView         mCollectBtn;
    private TextView         mCommentCountTip;
    private LinearLayout     mWriteComment;

    public GbVideoArticleBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GbVideoArticleBottomView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Vertical orientation is set before the layout's children are inflated into this view.
        setOrientation(VERTICAL);
        inflate(context, R.layout.ui_guba_video_article_bottom, this);
        mWriteComment = (LinearLayout) findViewById(R.id.ll_write_comment);
        mCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        mCommentCountTip = (TextView)findViewById(R.id.tv_comment_count_tip);
        mShareCount = (TextView) findViewById(R.id.tv_share_count);
        mCollectBtn = (TextView) findViewById(R.id.tv_collect);
    }

    /**
     * Each listener setter null-checks its target, so a layout without that id simply ignores the
     * call.
     */
    public void setOnShareClickListener(View.OnClickListener listener) {
        if (mShareCount != null) {
            mShareCount.setOnClickListener(listener);
        }
    }

    public void setOnDoCommentClickListener(View.OnClickListener listener) {
        if (mWriteComment != null) {
            mWriteComment.setOnClickListener(listener);
        }
    }

    public void setOnShowCommentClickListener(View.OnClickListener listener) {
        if (mCommentCount != null) {
            mCommentCount.setOnClickListener(listener);
        }
    }

    public void setOnCollectClickListener(View.OnClickListener listener){
        if (mCollectBtn != null){
            mCollectBtn.setOnClickListener(listener);
        }
    }

    /**
     * The count appears in the tip view, not on the comment button. A positive value is formatted
     * by NumberFormatter and shown; zero or a negative value hides the tip but leaves its old text
     * in place.
     */
    public void setCommentCount(int commentCount) {
        if (mCommentCountTip != null) {
            if (commentCount > 0) {
                mCommentCountTip.setVisibility(VISIBLE);
                mCommentCountTip.setText(NumberFormatter.formatCount(commentCount));
            } else {
                mCommentCountTip.setVisibility(GONE);
            }
        }
    }

    public void showCommentToArticle(){
        if (mCommentCountTip != null){
            mCommentCountTip.setVisibility(GONE);
        }
        if (mCommentCount != null){
            // Relabels the comment button with the article string and swaps its top drawable to
            // the article icon.
            mCommentCount.setText(StringResUtil.getString3(R.string.con_article));
            Drawable leftDra = AppContextHolder.getAppContext().getResources()
                    .getDrawable(R.drawable.news_article_bottom_content);
            // setCompoundDrawables draws with the bounds the drawable already has, so they are set
            // here from its minimum size; a freshly loaded drawable would otherwise have empty
            // bounds.
            leftDra.setBounds(0,0,leftDra.getMinimumWidth(),
                    leftDra.getMinimumHeight());
            mCommentCount.setCompoundDrawables(null,leftDra,null,null);
        }

    }

    public void hideCommentToArticle(){
        if (mCommentCountTip != null){
            // The tip reappears only if it still holds non-blank text, which setCommentCount
            // leaves there after showing a positive count. If no count was ever set, the tip stays
            // hidden.
            if (mCommentCountTip.getText() != null
                    && StringUtil.isNotBlank(mCommentCountTip.getText().toString())) {
                mCommentCountTip.setVisibility(VISIBLE);
            }
        }
        if (mCommentCount != null){
            // Restores the comment label and comment icon at the top position, sized the same way
            // as in showCommentToArticle.
            mCommentCount.setText(StringResUtil.getString3(R.string.con_comment));
            Drawable topDra = AppContextHolder.getAppContext().getResources()
                    .getDrawable(R.drawable.news_article_bottom_comment);
            topDra.setBounds(0,0,topDra.getMinimumWidth(),topDra.getMinimumHeight());
            mCommentCount.setCompoundDrawables(null,topDra,null,null);
        }

    }

    public void setShareCount(int shareCount) {
        setTextViewCount(mShareCount, shareCount, StringResUtil.getString3(R.string.con_share));
    }

    /**
     * A positive count passes the label and the NumberFormatter output to String.format; zero or a
     * negative count shows the bare label.
     */
    private void setTextViewCount(TextView textView, int count, String successText) {
        if (textView != null) {
            if (count > 0) {
                textView.setText(String.format("", successText, NumberFormatter.formatCount(count)));
            } else {
                textView.setText(successText);
            }
        }
    }

    /**
     * Hides only the comment button; the count tip keeps its own visibility.
     */
    public void hideCommentCount(){
        if (mCommentCount != null){
            mCommentCount.setVisibility(GONE);
        }
    }
}
