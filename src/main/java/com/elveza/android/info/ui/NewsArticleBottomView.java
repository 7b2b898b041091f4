/*
 * Inflates the article page's bottom bar into this LinearLayout, caches its child views for the
 * getters, and lets callers attach click listeners and change button text. Each clickable view
 * gets an integer tag when its listener is set: 0 for the comment layout, 1 for the reference
 * button, 6 for the more button. One shared listener can then branch on getTag(). Every setter
 * uses the cached views, so initViews must run first, which each constructor does.
 */
package com.elveza.android.info.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.news.R;

/**
 * 资讯内容页，底部View的封装
 */
public class NewsArticleBottomView extends LinearLayout {
    private Context context;
    private View view;

    private Button commentButton;	//评论
    private Button referButton;		//参考资料
    private Button moreButton;		//更多
    private TextView hideTextView;
    private LinearLayout commentLayout;	//评论布局
    private Button downloadButton;		//下载

    @SuppressLint("NewApi")
    public NewsArticleBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    public NewsArticleBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public NewsArticleBottomView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // Passing this as the root attaches the layout's children to this view and returns this,
        // so the lookups below search those inflated children.
        view = View.inflate(context, R.layout.ui_news_article_bottom_view, this);
        commentLayout = (LinearLayout) view.findViewById(R.id.ll_bottom_comment);
        commentButton = (Button) view.findViewById(R.id.btn_bottom_comment);
        referButton = (Button) view.findViewById(R.id.btn_bottom_refer);
        moreButton = (Button) view.findViewById(R.id.btn_bottom_more);
        hideTextView = (TextView) view.findViewById(R.id.tv_hide);
        downloadButton = (Button) view.findViewById(R.id.btn_bottom_download);
    }

    public Button getBtnComment(){
        return commentButton;
    }

    public Button getBtnRefer(){
        return referButton;
    }

    public Button getBtnMore(){
        return moreButton;
    }

    public Button getBtnDownload(){
        return downloadButton;
    }

    public TextView getHideTextView() {
        return hideTextView;
    }

    /**
     * 设置评论、参考资料关联的同一监听
     */
    public void setOnAllButtonClickListener(OnClickListener listener){
        // The tag is set again on each call, and a shared listener reads it to know the reference
        // button was clicked.
        referButton.setTag(1);
        referButton.setOnClickListener(listener);

        // The listener goes on the enclosing comment layout rather than on commentButton, tagged
        // 0.
        commentLayout.setTag(0);
        commentLayout.setOnClickListener(listener);
    }

    /**
     * Sets the same tag and listener slot as setOnAllButtonClickListener, so whichever of the two
     * is called last decides the reference button's listener.
     */
    public void setOnReferClickListener(OnClickListener listener){
        referButton.setTag(1);
        referButton.setOnClickListener(listener);
    }

    public void setOnCommentClickListener(OnClickListener listener){
        commentLayout.setTag(0);
        commentLayout.setOnClickListener(listener);
    }

    public void setOnMoreClickListener(OnClickListener listener){
        // Tag 6 lets a shared listener tell the more button apart from the comment (0) and
        // reference (1) views.
        moreButton.setTag(6);
        moreButton.setOnClickListener(listener);
    }

    /**
     * 参考资料显示
     */
    public void setReferText(CharSequence str){
        referButton.setText(str);
    }

    public void setMoreText(CharSequence str){
        moreButton.setText(str);
    }
}
