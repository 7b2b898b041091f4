/*
 * A bar of like, comment, gift and share controls for one record. After inflation it looks up its
 * child views and sends taps on each button, icon or count label to the caller's
 * BottomActionListener. setFunctionBottomClickListener must supply the entity before any click
 * arrives, because onClick reads it directly. Comment, like and reward taps first pass
 * Navigator.checkLogin, while share does not. A like tap also notifies a separate
 * LikeClickListener and updates the heart icon locally.
 */
package com.elveza.emlive.svod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.animation.ScaleInterpolator;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elribex.android.util.haitunutil.ViewClickThrottle;

/**
 * 点赞、评论、礼物、分享操作栏
 */
public class SocialFunctionDetailBottom extends LinearLayout implements View.OnClickListener {
    /**
     * Receives the bar's actions; while it is null, taps still pass the login check but only the
     * LikeClickListener can fire.
     */
    private BottomActionListener actionListener;

    /**
     * Row index handed back unchanged in onLikeClick so the caller can tell which list item was
     * liked.
     */
    private int position;
    /**
     * Source of the id, type and anchor id sent to the listeners; onClick dereferences it, so it
     * must be bound before the bar is tappable.
     */
    private RecordEntity entity;

    private TextView likeCountText;
    private TextView commentCountText;
    private TextView giftCountText;

    private View shareButton;
    private View likeButton;
    private View commentButton;
    private View rewardButton;

    private ImageView commentImage;
    private ImageView likeImage;
    private ImageView rewardImage;
    public SocialFunctionDetailBottom(Context context) {
        this(context, null);
    }

    public SocialFunctionDetailBottom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialFunctionDetailBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children only exist after inflation, so they are looked up here rather than in the
        // constructors, where findViewById would return null.
        initViews();
    }

    private void initViews() {
        shareButton = findViewById(R.id.social_do_share);
        likeButton = findViewById(R.id.social_do_like);
        commentButton = findViewById(R.id.social_do_comment);
        rewardButton = findViewById(R.id.social_do_reward);

        likeCountText = (TextView) findViewById(R.id.tv_like_num);
        commentCountText = (TextView) findViewById(R.id.tv_comment_num);

        likeImage = (ImageView) findViewById(R.id.social_like_img);
        commentImage = (ImageView) findViewById(R.id.social_comment_img);
        rewardImage = (ImageView) findViewById(R.id.social_reward_img);

        giftCountText = (TextView) findViewById(R.id.tv_gift_num);

        shareButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);

        likeCountText.setOnClickListener(this);
        likeImage.setOnClickListener(this);
        commentImage.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        rewardImage.setOnClickListener(this);
        giftCountText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ViewClickThrottle.lockFor(v, 1000);
        // Each action is matched against three views, so tapping the button, its icon or its count
        // label behaves the same.
        if (v.getId() == commentButton.getId() || v.getId() == commentImage.getId() || v.getId() == commentCountText.getId()) {
            if (Navigator.checkLogin(getContext()) && actionListener != null) {
                actionListener.onCommentClick(String.valueOf(entity.getId()), entity.getType(), entity.getAnchor().getId(), entity);
            }
        } else if (v.getId() == shareButton.getId()) {
            if (actionListener != null) {
                actionListener.onShareClick(entity);
            }
        } else if (v.getId() == likeButton.getId() || v.getId() == likeImage.getId() || v.getId() == likeCountText.getId()) {
            if (Navigator.checkLogin(getContext())) {
                if (actionListener!= null) {
                    // Only an unliked entity gets the pressed icon and the animation. The entity's
                    // own like flag is not changed here, so onLikeClick receives the state before
                    // the tap: false for a new like and true for a repeat tap.
                    if (!entity.isLike()) {
                        setLikeState(true);
                        startLikeAnimation();
                    }
                    // reviewSource is always 0 from this bar.
                    actionListener.onLikeClick(String.valueOf(entity.getId()), 0, entity.getType(), entity.isLike(), position);
                }
                // Fires whether or not actionListener is set, but only after the login check
                // passes.
                if (likeClickListener != null){
                    likeClickListener.onLikeClick(entity.getId());
                }
            }
        } else if (v.getId() == rewardButton.getId() || v.getId() == rewardImage.getId() || v.getId() == giftCountText.getId()) {
            if (Navigator.checkLogin(getContext())) {
                if (actionListener != null) {
                    actionListener.onRewardClick(String.valueOf(entity.getId()), entity.getAnchor().getId());
                }
            }
        }
    }

    public void setFunctionEnable() {
        setVisibility(View.VISIBLE);
    }

    public void setFunctionDisable() {
        setVisibility(View.GONE);
    }

    public void setFunctionBottomClickListener(BottomActionListener listener, RecordEntity recordEntity, int position) {
        actionListener = listener;
        entity = recordEntity;
        this.position = position;
    }

    /**
     * A positive count is shown as a number, and zero or a negative count falls back to the label
     * string. For example, like=12 shows "12", and like=0 shows the like_title text.
     */
    public void setBottomActionNum(int like, int comment, int gift) {
        if (like > 0) {
            likeCountText.setText(String.valueOf(like));
        } else {
            likeCountText.setText(R.string.like_title);
        }

        if (comment > 0) {
            commentCountText.setText(String.valueOf(comment));
        } else {
            commentCountText.setText(R.string.comment);
        }

        if (gift > 0) {
            giftCountText.setText(String.valueOf(gift));
        } else {
            giftCountText.setText(R.string.gift);
        }
    }

    /**
     * Only swaps the icon drawable and leaves the entity's like flag untouched.
     */
    public void setLikeState(boolean isPraise) {
        if (isPraise) {
            likeImage.setImageResource(R.drawable.btn_circle_support_pressed);
        } else {
            likeImage.setImageResource(R.drawable.btn_circle_support_normal);
        }
    }

    private LikeClickListener likeClickListener;

    public void setLikeClick(LikeClickListener l){
        likeClickListener = l;
    }

    private void startLikeAnimation() {
        ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_stock_video);
        // The 800 ms set here overrides any duration in the animation resource, and fillAfter
        // keeps the last scaled frame on the icon.
        animation.setDuration(800);
        animation.setFillAfter(true);
        animation.setInterpolator(new ScaleInterpolator(2, 0.3f));
        likeImage.startAnimation(animation);
    }

    public interface LikeClickListener{
        void onLikeClick(int recordId);
    }

    /**
     * onShareClick is handed the RecordEntity, so RecordEntity must be a subtype of Channel for
     * this to compile.
     */
    public interface BottomActionListener {
        void onShareClick(Channel channel);
        void onLikeClick(String reviewId, int reviewSource, int type, boolean isLike, int position);
        void onCommentClick(String reviewId, int type, String uid, RecordEntity entity);
        void onRewardClick(String id,String aid);
    }
}
