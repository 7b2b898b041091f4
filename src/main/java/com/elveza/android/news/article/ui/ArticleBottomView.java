/*
 * Bottom bar of an article with write-comment, show-comments, like and share controls, all
 * inflated from one layout. Callers attach click handlers through the listener setters, push
 * counts through the count setters, and swap icons for the comment and like states. Every count
 * goes through setCountText, which hides the badge unless the count is positive. startLikeEffect
 * runs its animation on the same like view whose background setLiked changes.
 */
package com.elveza.android.news.article.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.ui.likeEffect.GbLikeUtils;
import com.elveza.android.lib.content.format.NumberFormatter;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.TextViewUtils;

import skin.lib.SkinManager;

public class ArticleBottomView extends LinearLayout{

    /**
     * The like "icon" is a TextView. setLiked changes its background drawable, not an image.
     */
    public TextView getmLikeIV() {
        return mLikeV;
    }

    /**
     * Every view field is looked up once in initView. The null checks in the setters cover an id
     * that the inflated layout does not contain.
     */
    private LinearLayout writeCommentLayout;
	private RelativeLayout commentLayout;
	private ImageView commentIcon;
	private TextView commentCountTip;

	private RelativeLayout likeLayout;
	private TextView mLikeV;

	public TextView getmLikeCountTip() {
		return mLikeCountTip;
	}

	private TextView mLikeCountTip;

	private RelativeLayout shareLayout;
	private ImageView shareIcon;
	private TextView shareCountTip;
	
	public ArticleBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

	public ArticleBottomView(Context context) {
		super(context);
        initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// Inflating with this as root attaches the layout's views as children, so the findViewById
		// calls below search them.
		inflate(context, R.layout.layout_article_bottom, this);
		writeCommentLayout = (LinearLayout)findViewById(R.id.ll_write_comment);
		commentLayout = (RelativeLayout)findViewById(R.id.layout_comment);
        commentIcon = (ImageView)findViewById(R.id.iv_comment);
        commentCountTip = (TextView)findViewById(R.id.tv_comment_count_tip);

        likeLayout = (RelativeLayout)findViewById(R.id.layout_like);
        mLikeV = (TextView)findViewById(R.id.iv_like);
        mLikeCountTip = (TextView)findViewById(R.id.tv_like_count_tip);

        shareLayout = (RelativeLayout)findViewById(R.id.layout_share);
        shareIcon = (ImageView)findViewById(R.id.iv_share);
        shareCountTip = (TextView)findViewById(R.id.tv_share_count_tip);
        
        // Only the three count badges get the DIN typeface.
        TextViewUtils.applyDinTypeface(commentCountTip);
		TextViewUtils.applyDinTypeface(mLikeCountTip);
		TextViewUtils.applyDinTypeface(shareCountTip);
	}
	
	public void setOnShareClickListener(OnClickListener listener){
		if(shareLayout != null){
			shareLayout.setOnClickListener(listener);
		}
	}
	
	public void setOnDoCommentClickListener(OnClickListener listener){
		if(writeCommentLayout != null){
			writeCommentLayout.setOnClickListener(listener);
		}
	}
	
	public void setOnShowCommentClickListener(OnClickListener listener){
		if(commentLayout != null){
			commentLayout.setOnClickListener(listener);
		}
	}

	public void setOnLikeClickListener(OnClickListener listener){
		if(likeLayout != null){
			likeLayout.setOnClickListener(listener);
		}
	}
	
	/**
	 * Swaps only the icon drawable. The listener on commentLayout is left unchanged.
	 */
	public void showCommentToArticle(){
		if(commentIcon != null){
			commentIcon.setImageDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.news_article_bottom_content));
		}
	}
	
	public void hideCommentToArticle(){
		if(commentIcon != null){
			commentIcon.setImageDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.news_article_bottom_comment));
		}
	}

	public void setCommentCount(int num){
		setCountText(commentCountTip, num);
	}

	public void setLikeCount(int num){
		setCountText(mLikeCountTip, num);
	}

	public void setShareCount(int num){
		setCountText(shareCountTip, num);
	}

	public void setLiked(boolean like){
		// mLikeV is used here without a null check, unlike the other setters, so it must have been
		// found in the layout.
		mLikeV.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(like ?
				R.drawable.news_article_bottom_liked : R.drawable.news_article_bottom_like));
	}

	/**
	 * 分享按钮置为不可点击状态
	 */
	public void setShareBtnUnClicked(){
		// Greys the icon, halves the badge's alpha and drops the click listener. Calling
		// setOnShareClickListener afterwards reattaches a listener but does not restore the icon
		// or alpha.
		if (shareIcon != null) {
			shareIcon.setImageDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.news_article_bottom_share_unclick));
		}

		if (shareCountTip != null) {
			shareCountTip.setAlpha(0.5f);
		}

		if (shareLayout != null) {
			shareLayout.setOnClickListener(null);
		}
	}

	private void setCountText(TextView tvCount, int num){
		if(tvCount!=null){
			// Example: 0 or −3 hides the badge with GONE, so it takes no space. 1234 shows the
			// badge with NumberFormatter.formatCount(1234).
			if(num>0){
				tvCount.setVisibility(View.VISIBLE);
				tvCount.setText(NumberFormatter.formatCount(num));
			}else{
				tvCount.setVisibility(View.GONE);
			}
		}
	}


	public void startLikeEffect(Activity activity){
        // Uses mLikeV and both the liked and unliked drawables, so the animation ends on the same
        // view and drawables that setLiked sets. The 25dp value is converted to pixels for the
        // current screen.
        GbLikeUtils.startLikeEffect(activity,mLikeV,
                ScreenUtils.dpToPx(25.0F),
                R.drawable.news_article_bottom_liked,
                R.drawable.news_article_bottom_like,
                true,0,2.5f);
    }
}
