/*
 * Inflates and drives the top bar of a live room: the publisher's avatar and name, ticket count,
 * viewer count and horizontal viewer list, close and follow buttons, and an ad hand animation.
 * Callers fill it through setPublisherView or setSecretView and then push updates through
 * setViewerCount and setTicket. animateToHide, animateToShow, setTranslation and getClearAnimators
 * move the ticket view and the top view together. The hand animation loops between the listener
 * set in startHandAnim and AlphaAnimHandler, which share mHandAnimCount, mHandAnimIndex and
 * mIsAdAnimStop; stopAdHandAnim ends that loop. Every constructor calls init, which binds the
 * child views the other methods use.
 */
package com.elveza.emlive.live.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.user.AccountHelper;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.SimpleAnimationListener;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.ConfigHelper;
import com.elribex.android.util.haitunutil.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveTopLayout extends RelativeLayout {

    private TextView mTicketInfoView;
    private TextView mViewerCountView;
    private View mTopView;
    private LoadingButton mUserFollowBtn;
    private RecyclerView mViewerListView;
    private View mPublisherView;
    private AvatarLevelViewFresco mPublisherAvatar;
    private TextView mPublisherNickName;
    private UserInfoTipsView mInfoTipsView;
    private ImageView mCloseBtn;
    private View mMissionCountDownLayout;
    private ImageView mScreenshotLogoView;
    private RelativeLayout mRootView;
    private Channel mChannel;
    /**
     * Ticket count currently shown. setTicket only raises it, so an update with a lower count is
     * dropped.
     */
    private long mTickets;
    private boolean isShowDis;
    private boolean isShowHeight;
    //AD Hand Anim
    private static final int ALPHA_ANIM = 1;
    private ImageView mAdHand;
    private View mAdHandView;
    private AnimationSet mHandAnim;
    private AnimationSet mHandAlphaAnimShow;
    private AnimationSet mHandAlphaAnimHide;
    /**
     * Number of times mHandAnim has been started in the current burst; the third start leads to
     * the fade-out instead of a fourth play.
     */
    private int mHandAnimCount = 0;
    /**
     * Number of fade-in rounds AlphaAnimHandler has run since its last pause. It starts at 1
     * because startHandAnim plays the first burst itself: rounds 1→2 and 2→3 replay, then 3
     * triggers the long pause and a reset to 0, so each cycle plays three bursts.
     */
    private int mHandAnimIndex = 1;
    /**
     * Checked before each new step of the hand loop, so setting it stops the chain at the next
     * callback or message.
     */
    private boolean mIsAdAnimStop = false;
    /**
     * Holds only a weak reference to this layout, so queued messages do not keep the view alive.
     */
    private AlphaAnimHandler mHandler;
    private TextView mtvAnchorHeightTip;
    private TextView mTvDistance;
    /**
     * Duration in milliseconds shared by both animations started in animateTop.
     */
    private static final long OBJ_ANIMATION_TIME = 250;
    /**
     * Created once and reused by showItemDecoration.
     */
    private TranGradientDecoration mTranGradientDecoration;

    private ViewStub mMissionCountDownViewStub;

    private OnCloseClickListener mClickListener;

    public interface OnCloseClickListener {
        void onCloseClicked();
    }

    public LiveTopLayout(Context context) {
        super(context);
        init();
    }

    public LiveTopLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveTopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveTopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public RelativeLayout getRootView() {
        return mRootView;
    }

    /**
     * Fills the name and avatar from the channel's anchor. The name comes from UserManager, given
     * the anchor id and nickname. The ticket and viewer-count views are hidden, and only
     * setPublisherView(Channel) can show the viewer count again.
     */
    public void setSecretView(Channel mChannel) {
        mPublisherNickName.setText(UserManager.getInstance().getDisplayName(mChannel.getAnchor().getId(), mChannel.getAnchor().getNickname()));
        mPublisherAvatar.setIdentify(mChannel.getAnchor().getIdentify(), true, mChannel.getAnchor().getLevel());
        String avatarUrl = mChannel.getAnchor().getAvatarUrl();
        mPublisherAvatar.setAvatarUrl(avatarUrl);
        mTicketInfoView.setVisibility(View.GONE);
        mViewerCountView.setVisibility(View.GONE);
    }

    /**
     * Stores the channel and shows only the publisher identity; the viewer list visibility is left
     * as it is.
     */
    public void setPublisherViewSmallVideo(Channel channel) {
        mChannel = channel;
        setSecretView(channel);
    }

    /**
     * For channels whose type is not 2, the viewer list and count are hidden when viewType is 1
     * and the current user is not the anchor; otherwise both are shown. The ticket text and the
     * mTickets baseline are reset from the anchor even if lower, but the ticket view keeps the
     * GONE state set by setSecretView.
     */
    public void setPublisherView(Channel channel, boolean isShowDistance) {
        mChannel = channel;
        setSecretView(channel);
        if (mChannel.getType() != 2) {
            if (mChannel != null && mChannel.getViewType() == 1 && !mChannel.getAnchor().getId().equals(AccountHelper.getUid())) {
                mViewerListView.setVisibility(View.GONE);
                mViewerCountView.setVisibility(View.GONE);
            } else {
                mViewerListView.setVisibility(View.VISIBLE);
                mViewerCountView.setVisibility(View.VISIBLE);
            }
        }
        long tickets = channel.getAnchor().getTicket();
        mTicketInfoView.setText(Html.fromHtml(String.format(getResources().getString(R.string.live_ticket_info), tickets)));
        mTickets = tickets;
        mInfoTipsView.showDistance(isShowDistance, channel.getAnchor().getId(), channel.getDistance());
    }

    public void closeUserInfoTipsView(){
        if (mInfoTipsView != null) {
            mInfoTipsView.closeHandle();
        }
    }

    /**
     * Updates only the name, avatar and ticket text. It does not change mChannel or mTickets, so a
     * later setTicket still compares against the previous baseline.
     */
    public void setPublisherView(Anchor anchor, boolean isShowHeight) {
        mPublisherNickName.setText(UserManager.getInstance().getDisplayName(anchor.getId(), anchor.getNickname()));
        mPublisherAvatar.setIdentify(anchor.getIdentify(), true, anchor.getLevel());
        mPublisherAvatar.setAvatarUrl(anchor.getAvatarUrl());
        mTicketInfoView.setText(Html.fromHtml(String.format(AppContext.getContext().getString(R.string.live_ticket_info), anchor.getTicket())));
    }

    public LoadingButton getUserFollowButton() {
        return mUserFollowBtn;
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        mClickListener = listener;
    }

    public void setUserFollowButtonClickListener(OnClickListener onClickListener) {
        mUserFollowBtn.setOnClickListener(onClickListener);
    }

    public void showFollowLoading() {
        mUserFollowBtn.showLoading();
    }

    public void showButtonText() {
        mUserFollowBtn.showButtonText();
    }

    public void setPublisherClickListener(OnClickListener onClickListener) {
        mPublisherView.setOnClickListener(onClickListener);
        mPublisherAvatar.setOnClickListener(onClickListener);
    }

    public void setPublisherIdDisable() {
    }

    public void setFollowButtonVisibility(int visibility) {
    }

    public void setFollowButtonText(@StringRes int textId) {
        mUserFollowBtn.setButtonText(textId);
    }

    public void setViewerCount(int count) {
        mViewerCountView.setText(String.format(getResources().getString(R.string.live_viewer_count), count));
    }

    /**
     * Only increases are shown. With mTickets at 120, setTicket(100) is ignored, while
     * setTicket(150) shows 150 and stores it.
     */
    public void setTicket(long ticket) {
        if (ticket > mTickets) {
            mTicketInfoView.setText(Html.fromHtml(String.format(getResources().getString(R.string.live_ticket_info), ticket)));
            mTickets = ticket;
        }
    }

    /**
     * Replaces the publisher name text with a live or replay status string, overwriting the name
     * set by setPublisherView.
     */
    public void setIsLive(boolean isLiving) {
        if (isLiving) {
            mPublisherNickName.setText(R.string.on_live);
        } else {
            mPublisherNickName.setText(R.string.on_vod);
        }
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set first to a 13dp square;
     * without bounds the arrow would not show.
     */
    public void setTicketArrow() {
        Drawable arrow = ContextCompat.getDrawable(getContext(), R.drawable.btn_live_arrow);
        if (arrow != null) {
            arrow.setBounds(0, 0, DensityUtil.dp2px(13.0F), DensityUtil.dp2px(13.0F));
            mTicketInfoView.setCompoundDrawables(null, null, arrow, null);
        }
    }

    public void setTicketViewClickListener(OnClickListener onClickListener) {
        mTicketInfoView.setOnClickListener(onClickListener);
    }

    public void setTicketInfoDisable() {
        mTicketInfoView.setEnabled(false);
        mTicketInfoView.setFocusable(false);
    }

    public void setViewerAdapter(RecyclerView.Adapter adapter) {
        mViewerListView.setAdapter(adapter);
    }

    /**
     * The margins are changed in place on the existing params, so requestLayout is needed for the
     * new 5dp side margins to take effect.
     */
    public void onViewerListChange2Portrait() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewerListView.getLayoutParams();
        params.setMargins(DensityUtil.dp2px(5.0F), 0, DensityUtil.dp2px(5.0F), 0);
        mViewerListView.requestLayout();
    }

    /**
     * Same as the portrait version, but with a 54dp right margin.
     */
    public void onViewerListChange2Land() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewerListView.getLayoutParams();
        params.setMargins(DensityUtil.dp2px(5.0F), 0, DensityUtil.dp2px(54.0F), 0);
        mViewerListView.requestLayout();
    }

    /**
     * True while the bar is hidden by animateToHide; animateToShow does nothing unless it is set.
     */
    private boolean mIsTopAnim = false;

    /**
     * Moves the ticket view left by its width plus 10dp and the top view up by its height. For
     * example, a 200px-wide ticket view at density 3 gets toX = -(200 + 30) = -230.
     */
    public void animateToHide() {
        mIsTopAnim = true;
        int toX = -(mTicketInfoView.getWidth() + DensityUtil.dp2px(10.0F));
        int toY = -mTopView.getHeight();
        animateTop(0, toX, 0, toY);
    }

    /**
     * Starts the ticket view at minus its own width and the top view at minus its height, slides
     * both back to 0, then clears the hidden flag.
     */
    public void animateToShow() {
        if (mTicketInfoView != null && mIsTopAnim) {
            int fromX = -mTicketInfoView.getWidth();
            int fromY = -mTopView.getHeight();
            animateTop(fromX, 0, fromY, 0);
            mIsTopAnim = false;
        }
    }

    /**
     * The ticket view uses a view Animation with fillAfter, which keeps the moved drawing but not
     * its real position. The top view uses an ObjectAnimator on translationY, which changes the
     * actual property. Both run for 250 ms, and the ticket view moves only horizontally.
     */
    private void animateTop(float fromX, float toX, float fromY, float toY) {
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mTopView, "translationY", fromY, toY);
        objectAnimator.setDuration(OBJ_ANIMATION_TIME);
        translateAnimation.setDuration(OBJ_ANIMATION_TIME);
        translateAnimation.setFillAfter(true);

        mTicketInfoView.startAnimation(translateAnimation);
        objectAnimator.start();
    }

    /**
     * Returns three translationX animators over the same range, for the ticket view, top view and
     * hand view, for the caller to play together.
     */
    public List<Animator> getClearAnimators(float fromX, float toX) {
        List<Animator> animators = new ArrayList<>(2);
        animators.add(ObjectAnimator.ofFloat(mTicketInfoView, "translationX", fromX, toX));
        animators.add(ObjectAnimator.ofFloat(mTopView, "translationX", fromX, toX));
        animators.add(ObjectAnimator.ofFloat(mAdHand, "translationX", fromX, toX));
        return animators;
    }

    /**
     * Shifts each of the three views by offset but clamps its x at 0. For example, x = 20 with
     * offset -50 becomes 0, and with offset 30 becomes 50.
     */
    public void setTranslation(float offset) {
        if (mTicketInfoView.getX() + offset < 0) {
            mTicketInfoView.setX(0);
        } else {
            mTicketInfoView.setX(mTicketInfoView.getX() + offset);
        }
        if (mTopView.getX() + offset < 0) {
            mTopView.setX(0);
        } else {
            mTopView.setX(mTopView.getX() + offset);
        }
        if (mAdHand.getX() + offset < 0) {
            mAdHand.setX(0);
        } else {
            mAdHand.setX(mAdHand.getX() + offset);
        }
    }

    /**
     * Restores the empty state: zero viewers, blank name, default avatar, and hidden follow button
     * and viewer list.
     */
    public void reset() {
        mViewerCountView.setText(String.format(getResources().getString(R.string.live_viewer_count), 0));
        mPublisherNickName.setText("");
        mPublisherAvatar.setAvatarRes(R.drawable.avatar_default);
        mUserFollowBtn.setVisibility(View.GONE);
        mViewerListView.setVisibility(View.GONE);
    }

    public void setCloseBtnState(boolean enable) {
        mCloseBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void init() {
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and findViewById on the result finds them.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.partial_rtmp_top, this, true);
        mHandler = new AlphaAnimHandler(this);
        mTopView = view.findViewById(R.id.user_view);
        mRootView = (RelativeLayout) view.findViewById(R.id.live_top_root);
        mPublisherView = view.findViewById(R.id.shape_host_top_layout);
        mPublisherAvatar = (AvatarLevelViewFresco) view.findViewById(R.id.avatar_publisher);
        mUserFollowBtn = (LoadingButton) view.findViewById(R.id.user_follow_btn);
        mUserFollowBtn.setVisibility(View.GONE);
        mPublisherNickName = (TextView) view.findViewById(R.id.publisher_nick_name);
        mViewerCountView = (TextView) view.findViewById(R.id.publisher_watchers_num);
        mCloseBtn = (ImageView) view.findViewById(R.id.close_btn);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.onCloseClicked();
                }
            }
        });
        mTicketInfoView = (TextView) view.findViewById(R.id.publisher_ticket_view);
        mViewerListView = (RecyclerView) view.findViewById(R.id.avatar_list_player);
        mScreenshotLogoView = (ImageView) view.findViewById(R.id.screenshot_logo);
        mAdHand = (ImageView) view.findViewById(R.id.ad_anim);
        mAdHandView = view.findViewById(R.id.ad_anim_view);
        mtvAnchorHeightTip = (TextView) view.findViewById(R.id.tv_anchor_height);
        mTvDistance = (TextView) view.findViewById(R.id.tv_anchor_distance);
        // The viewer list scrolls horizontally. The fade decoration is added only after the list
        // is bound, because showItemDecoration skips a null list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mViewerListView.setLayoutManager(layoutManager);
        showItemDecoration();
        mInfoTipsView = (UserInfoTipsView) view.findViewById(R.id.info_tips);
    }

    /**
     * Swaps the viewer list and close button for the screenshot logo; INVISIBLE keeps their space
     * in the layout.
     */
    public void hideViewerList() {
        mViewerListView.setVisibility(View.INVISIBLE);
        mScreenshotLogoView.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * The reverse swap runs 50 ms later through post, so right after this call the screenshot
     * state is still showing.
     */
    public void showViewerList() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewerListView.setVisibility(View.VISIBLE);
                mScreenshotLogoView.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.VISIBLE);
            }
        }, 50);
    }

    /**
     * Compares the event's getX/getY with mTopView's on-screen bounds, so the event coordinates
     * must be in screen space. Points exactly on an edge count as outside.
     */
    public boolean isChannelViewerFocus(MotionEvent event) {
        int[] locationTopView;
        locationTopView = new int[]{0, 0};
        mTopView.getLocationOnScreen(locationTopView);
        int topX = locationTopView[0];
        int topY = locationTopView[1];
        int bottom = topY + mTopView.getHeight();
        int right = topX + mTopView.getWidth();
        return event.getX() > topX && event.getX() < right &&
                event.getY() > topY && event.getY() < bottom;
    }


    private static class AlphaAnimHandler extends Handler {
        WeakReference<LiveTopLayout> mReference;

        AlphaAnimHandler(LiveTopLayout holder) {
            this.mReference = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            final LiveTopLayout layout = mReference.get();
            // Once the layout has been collected, the queue is cleared so no further rounds are
            // scheduled.
            if (layout == null) {
                this.removeCallbacksAndMessages(null);
                return;
            }
            if (layout.mIsAdAnimStop) {
                return;
            }
            // Messages carry ALPHA_ANIM boxed in obj, which is unboxed here.
            switch ((int) msg.obj) {
                case ALPHA_ANIM:
                    // After three rounds the index resets to 0 and the next round is queued after
                    // 180000 ms.
                    if (layout.mHandAnimIndex >= 3) {
                        layout.mHandAnimIndex = 0;
                        final Message msgRestart = new Message();
                        msgRestart.obj = ALPHA_ANIM;
                        this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendMessage(msgRestart);
                            }
                        }, 180000L);
                        return;
                    }
                    layout.mHandAnimIndex++;
                    // Waits one second, then fades the hand in and restarts mHandAnim with a zero
                    // count. mHandAnim still carries the listener from startHandAnim, so the
                    // burst-then-fade chain repeats.
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            layout.mHandAlphaAnimShow = (AnimationSet)
                                    AnimationUtils.loadAnimation(layout.getContext(), R.anim.ad_view_alpha_show);
                            layout.mAdHand.startAnimation(layout.mHandAlphaAnimShow);
                            layout.mHandAlphaAnimShow.setAnimationListener(new SimpleAnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // stopAdHandAnim sets mHandAnim to null, so a fade-in that
                                    // ends after a stop does not restart the hand.
                                    if (layout == null || layout.mAdHand == null || layout.mHandAnim == null) {
                                        return;
                                    }
                                    layout.mHandAnimCount = 0;
                                    layout.mAdHand.startAnimation(layout.mHandAnim);
                                }
                            });
                        }
                    }, 1000);
                    break;
            }
        }
    }

    /**
     * The config key ad_view_anim_op set to 0 turns the feature off; missing values default to 1.
     * The hand view is made visible before the stop check, so after a stop it shows without
     * animating.
     */
    public void startHandAnim() {
        if (ConfigHelper.getInt("ad_view_anim_op", 1) == 0) {
            return;
        }

        mHandAnim = (AnimationSet)
                AnimationUtils.loadAnimation(getContext(), R.anim.anim_ad_view_set);
        mHandAnim.setRepeatCount(1);
        mAdHandView.setVisibility(View.VISIBLE);

        if (mIsAdAnimStop) {
            return;
        }
        mAdHand.startAnimation(mHandAnim);
        mHandAnimCount += 1;
        mHandAnim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // After the third play the hand fades out, and the end of the fade sends
                // ALPHA_ANIM to the handler to schedule the next round.
                if (mHandAnimCount >= 3) {
                    mHandAlphaAnimHide = (AnimationSet)
                            AnimationUtils.loadAnimation(getContext(), R.anim.ad_view_alpha_hide);
                    if (mIsAdAnimStop) {
                        return;
                    }
                    mAdHand.startAnimation(mHandAlphaAnimHide);
                    mHandAlphaAnimHide.setAnimationListener(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Message message = new Message();
                            message.obj = ALPHA_ANIM;
                            mHandler.sendMessage(message);
                        }
                    });
                } else {
                    // Below three plays the same AnimationSet is started again and counted, so one
                    // burst is three plays of mHandAnim.
                    if (mIsAdAnimStop) {
                        return;
                    }
                    mAdHand.startAnimation(mHandAnim);
                    mHandAnimCount += 1;
                }
            }
        });

    }

    /**
     * Gated by the same config key as startHandAnim, so nothing is cleared when the feature is
     * off. It sets the stop flag, drops pending handler work and cancels and releases all three
     * animation sets.
     */
    public void stopAdHandAnim() {
        if (ConfigHelper.getInt("ad_view_anim_op", 1) == 0) {
            return;
        }

        mIsAdAnimStop = true;
        mAdHand.clearAnimation();
        mAdHandView.setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mHandAnim != null) {
            mHandAnim.cancel();
            mHandAnim = null;
        }
        if (mHandAlphaAnimShow != null) {
            mHandAlphaAnimShow.cancel();
            mHandAlphaAnimShow = null;
        }
        if (mHandAlphaAnimHide != null) {
            mHandAlphaAnimHide.cancel();
            mHandAlphaAnimHide = null;
        }
    }

    /**
     * Hides everything except the publisher identity and follow button, for the small video view.
     */
    public void hideSmallVideoView() {
        mViewerListView.setVisibility(View.GONE);
        mTicketInfoView.setVisibility(View.GONE);
        mViewerCountView.setVisibility(View.GONE);
        mCloseBtn.setVisibility(View.GONE);
        mScreenshotLogoView.setVisibility(View.GONE);
    }

    public void showItemDecoration() {
        if (mTranGradientDecoration == null) {
            mTranGradientDecoration = new TranGradientDecoration();
        }
        if (mViewerListView != null) {
            // The list gets a hardware layer before the decoration is added, so the decoration's
            // blended drawing is composed with the list's own pixels.
            mViewerListView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mViewerListView.addItemDecoration(mTranGradientDecoration);
        }
    }

    public void showMissionCountDownView() {
        // After the first inflate the stub is replaced and this lookup returns null, but the stub
        // is only used while mMissionCountDownLayout is still null.
        mMissionCountDownViewStub = (ViewStub) findViewById(R.id.mission_count_down_view);
        if (mMissionCountDownLayout == null) {
            mMissionCountDownLayout = mMissionCountDownViewStub.inflate();
        } else {
            mMissionCountDownLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Requires a prior showMissionCountDownView call; until then mMissionCountDownLayout is null.
     */
    public void hideMissionCountDownView() {
        mMissionCountDownLayout.setVisibility(GONE);
    }

    /**
     * Fades out the right edge of the viewer list with a gradient drawn over the items.
     */
    public class TranGradientDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // The gradient runs from transparent white at the right edge to opaque white 50px
            // inward. Under MULTIPLY the result alpha is the source alpha times the existing
            // alpha, so items fade to transparent over the last 50 pixels and are unchanged to the
            // left. The 50 is in pixels, not dp.
            Paint paint = new Paint();
            PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
            paint.setXfermode(porterDuffXfermode);
            paint.setShader(new LinearGradient(
                    canvas.getWidth(), 0, canvas.getWidth() - 50, 0,
                    new int[]{Color.parseColor("#00FFFFFF"), Color.WHITE},
                    null, Shader.TileMode.CLAMP));
            // Covers the full height down to the parent's bottom, so every row gets the fade.
            canvas.drawRect(canvas.getWidth() - 50, 0, canvas.getWidth(), parent.getBottom(), paint);
            paint.setXfermode(null);
        }
    }


}
