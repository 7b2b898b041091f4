/*
 * A LinearLayout row that announces one gift: the sender's avatar and name, a message line, the
 * gift icon and a count number that pops in with a scale effect. setData fills the views and sets
 * the highest number to show, and show slides the row in from the left and then starts counting
 * from a given value. Each scale animation that ends without interruption adds one to the number
 * and starts again while the number stays at or below the maximum, which onContinueSend can raise.
 * Every count step restarts a 4 s removal timer whose exit animation ends by posting a RemoveEvent
 * on EventBus; after interrupt, the next step end posts an InterruptEvent and halves the timer.
 */
package com.elveza.emlive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.AnimatorRes;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.TagSequence;
import com.elveza.emlive.common.animation.ScaleInterpolator;
import com.elveza.emlive.common.widget.BorderTextView;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.common.widget.ViewWrapper;
import com.elveza.emlive.live.widget.frameanimation.IWebpPlayer;
import com.elveza.emlive.live.widget.frameanimation.WebpPlayListener;
import com.elveza.emlive.live.widget.frameanimation.WebpPlayerFactory;
import com.elveza.emlive.live.widget.gift.GiftDisplayInfo;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.user.presenter.UserPresenter;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.GiftCountView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elribex.android.util.haitunutil.ImageUrlBuilder;
import com.elribex.android.util.haitunutil.Logger;

import org.greenrobot.eventbus.EventBus;

public class GiftItemLayout extends LinearLayout implements GiftCountView.CountDownListener {

    private static final String TAG = GiftItemLayout.class.getSimpleName();

    /**
     * Milliseconds from the start of the latest count step to the exit animation; after an
     * interruption half of it, 2000 ms, is used.
     */
    private static final long TIME_DELAY_POST = 4000;

    private GiftDisplayInfo mDisplayInfo;

    private AvatarLevelViewFresco mUserImageView;
    private TextView mUserNameView;
    private TextView mMsgView;
    private SimpleDraweeView mGiftImageView;
    private TextView mGiftCountView;
    private View mGiftCountLayout;

    private FragmentManager mFragmentManager;
    private UserPresenter mReportUserPresenter;
    private PersonSheetDialog.OnAtPersonClickListener mAtPersonClickListener;
    private PersonSheetDialog.OnManagerClickListener mManagerClickListener;
    private boolean mIsAtPersonForbid;
    private int mChannelId;
    private String mAnchorId;

    /**
     * Only set from outside and carried unchanged into RemoveEvent.
     */
    private boolean mIsTop = false;
    private int mClickCount; // 该礼物连击次数

    private ScaleAnimation mScaleAnimation;
    /**
     * Incremented after each uninterrupted step, so once a run of 1..3 finishes it holds 4;
     * RemoveEvent reports that value.
     */
    private int mCurrentDisplayNumber = 0; // 当前礼物个数
    /**
     * Gate for runningAnim: true only between the end of one uninterrupted step and the start of
     * the next, and false at first, so runningAnim does nothing before the first step has
     * finished.
     */
    private boolean isEnd = false; // 当前礼物个数翻滚结束
    /**
     * Never cleared here; once set, the count chain stops at the next step end.
     */
    private boolean mIsInterrupt = false; // 是否被打断

    /**
     * Stays -1 until setData; runningAnim compares the current number against it with
     * less-or-equal, so the value itself is still shown.
     */
    private int mMaxDisplayNumber = -1; // 该礼物最大显示个数（由点击个数决定）
    /**
     * Volatile; written in onDetachedFromWindow and read by mRemoveRunnable.
     */
    private volatile boolean mIsDetached = false;

    /**
     * Uses the Looper of the thread that builds the view; carries the removal timer.
     */
    private Handler mHandler = new Handler();

    /**
     * Skips the exit animation once the view is detached; otherwise plays the same translation and
     * alpha pair as countDown and ends with a RemoveEvent.
     */
    private Runnable mRemoveRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsDetached) {
                AnimatorSet set = new AnimatorSet();
                Animator transAnimator = getAnimator(R.animator.gift_remove_trans_animator, GiftItemLayout.this);
                Animator alphaAnimator = getAnimator(R.animator.gift_alpha_animator, GiftItemLayout.this);
                set.playTogether(transAnimator, alphaAnimator);
                set.addListener(new RemoveListener());
                set.start();
            }
        }
    };

    /**
     * Created by loadIcon for animated icons and stopped in onDetachedFromWindow.
     */
    private IWebpPlayer mPlayer;

    public GiftItemLayout(Context context) {
        super(context);
        init();
    }

    public GiftDisplayInfo getDisplayInfo() {
        return mDisplayInfo;
    }

    /**
     * Takes effect only when the running scale step ends, in CountDownListener.
     */
    public void interrupt() {
        mIsInterrupt = true;
    }

    public void setTop(boolean isTop) {
        mIsTop = isTop;
    }

    public boolean isTop() {
        return mIsTop;
    }

    /**
     * mDisplayInfo is null until setData has run.
     */
    public String getCacheKey() {
        return mDisplayInfo.getDisplayKey();
    }

    public void setClickCount(int clickCount) {
        mClickCount = clickCount;
    }

    public int getClickCount() {
        return this.mClickCount;
    }

    /**
     * Raises the limit to the new click count. If the chain had stopped (say it showed 3 with
     * limit 3, so the number is 4 and isEnd is true), a call with 5 restarts at 4 right away; if a
     * step is still running, isEnd is false and the running chain reads the new limit when that
     * step ends.
     */
    public void onContinueSend(final int giftCount, final int clickCount) {
        mDisplayInfo.setClickCount(clickCount);
        mDisplayInfo.setGiftCount(giftCount);
        this.mMaxDisplayNumber = clickCount;
        Logger.d(TAG, "em_gift onContinueSend giftCount:" + giftCount + ", clickCount:" + clickCount);
        if (!mIsInterrupt) {
            runningAnim();
        }
    }

    /**
     * The slide runs on the given itemLayout, but ShowListener is bound to this instance, so
     * counting starts here. It moves from -600 px to 0 in 400 ms; only the end callback is used.
     */
    public void show(final GiftItemLayout itemLayout, final int mStart) {
        ObjectAnimator enterAnimator = ObjectAnimator.ofFloat(itemLayout, "translationX", -600f, 0f);
        enterAnimator.setDuration(400);
        enterAnimator.start();
        enterAnimator.addListener(new ShowListener(mStart));
    }

    /**
     * The message always shows a count of 1 here; the number view is filled later by the count
     * animation.
     */
    public void setData(final GiftDisplayInfo displayInfo) {
        mDisplayInfo = displayInfo;
        mMaxDisplayNumber = displayInfo.getClickCount();
        Logger.d(TAG, "em_gift set mMaxDisplayNumber:" + mMaxDisplayNumber);

        mUserImageView.setAvatarUrl(ImageUrlBuilder.build(displayInfo.getAvatarURL()));
        mUserImageView.setIdentify(displayInfo.getIdentify());
        mUserNameView.setText(UserManager.getInstance().getDisplayName(displayInfo.getSenderId(), displayInfo.getSenderName()));
        mUserImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "em_gift gift from:" + displayInfo.getSenderName() + " clicked");
                // Senders for whom SpannableUtil.isSNH48 is true get no profile sheet.
                if (!SpannableUtil.isSNH48(displayInfo.getSenderId())) {
                    PersonSheetDialog dialog = PersonSheetDialog.newInstance(
                            displayInfo.getSenderId(),
                            mAnchorId,
                            new UserHeadInfo(
                                    displayInfo.getAvatarURL(),
                                    0,
                                    0,
                                    displayInfo.getSenderName()
                            ),
                            mChannelId
                    );
                    dialog.setReportUserPresenter(mReportUserPresenter);
                    dialog.setOnAtPersonClickListener(mAtPersonClickListener);
                    dialog.setOnManagerClickListener(mManagerClickListener);
                    dialog.isAtPersonForbid(mIsAtPersonForbid);
                    // Without a FragmentManager the sheet is built but not shown; incrementing
                    // TagSequence.value gives each shown sheet a new tag.
                    if (mFragmentManager != null)
                        dialog.show(mFragmentManager, String.valueOf(TagSequence.value++));
                }
            }
        });
        mMsgView.setText(String.format(getResources().getString(R.string.show_gift_message), 1, displayInfo.getGiftName()));
        if (!displayInfo.isUnknown()) {
            loadIcon(displayInfo);
        } else {
            // Unknown gifts get the bundled default drawable through a res:/ URI.
            mGiftImageView.setImageURI(Uri.parse("res:/" + R.drawable.icon_gift_default));
        }
    }

    /**
     * An empty icon URL leaves the image unchanged. Decoded frames are pushed into the drawee as
     * bitmaps; if loading fails, the URL is handed to the drawee to load directly.
     */
    private void loadIcon(final GiftDisplayInfo displayInfo) {
        String url = displayInfo.getGiftIconUrl();
        if (TextUtils.isEmpty(url))
            return;
        mPlayer = WebpPlayerFactory.createPlayer(url, displayInfo.getGiftName(), 1);
        mPlayer.play(new WebpPlayListener() {
            @Override
            public void onLoadSucceed() {

            }

            @Override
            public void onLoadFailed() {
                mGiftImageView.setImageURI(displayInfo.getGiftIconUrl());
            }

            @Override
            public void onFrameUpdate(Bitmap bitmap) {
                mGiftImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onPlayFinished() {

            }
        });
    }

    public void setFragmentManager(FragmentManager mFragmentManager) {
        this.mFragmentManager = mFragmentManager;
    }

    public void setReportUserPresenter(UserPresenter reportUserPresenter) {
        this.mReportUserPresenter = reportUserPresenter;
    }

    public void setAtPersonClickListener(PersonSheetDialog.OnAtPersonClickListener listener) {
        this.mAtPersonClickListener = listener;
    }

    public void setManagerClickListener(PersonSheetDialog.OnManagerClickListener managerClickListener) {
        this.mManagerClickListener = managerClickListener;
    }

    public void isAtPersonForbid(boolean isAtPersonForbid) {
        this.mIsAtPersonForbid = isAtPersonForbid;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setAnchorId(String anchorId) {
        mAnchorId = anchorId;
    }

    /**
     * Unlike runningAnim, this checks neither isEnd nor the limit, so the start value is always
     * shown once.
     */
    private void startCountAnimation(int start) {
        mCurrentDisplayNumber = start;
        Logger.e("em_gift set mCurrentDisplayNumber:" + mCurrentDisplayNumber);
        mGiftImageView.setVisibility(View.VISIBLE);
        ScaleAnimation animation = createCountAnimator();
        mGiftCountView.setText(String.valueOf(mCurrentDisplayNumber));
        mGiftCountLayout.startAnimation(animation);
    }

    /**
     * Carries the start value from show to startCountAnimation when the slide-in ends.
     */
    private class ShowListener implements Animator.AnimatorListener {

        private int mStart;

        ShowListener(int start) {
            this.mStart = start;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            startCountAnimation(mStart);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Signals, once the exit animation ends, that the row can be taken away, with its top flag and
     * final count.
     */
    private class RemoveListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            EventBus.getDefault().post(new RemoveEvent(GiftItemLayout.this, mIsTop, mCurrentDisplayNumber));
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * One instance, attached to the shared scale animation in createCountAnimator; that first runs
     * after init has inflated the layout, so findViewById here finds the hint view.
     */
    private class CountDownListener implements Animation.AnimationListener {
        BorderTextView tvHint = (BorderTextView) findViewById(R.id.count_hint);

        @Override
        public void onAnimationStart(Animation animation) {
            // Hardware layers are kept only for the duration of a step and dropped when it ends
            // uninterrupted.
            tvHint.setLayerType(LAYER_TYPE_HARDWARE, null);
            mGiftCountView.setLayerType(LAYER_TYPE_HARDWARE, null);
            // Restarting the timer on each step keeps the row visible until 4 s after the last
            // step began.
            mHandler.removeCallbacks(mRemoveRunnable);
            mHandler.postDelayed(mRemoveRunnable, TIME_DELAY_POST);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Example with limit 3: the step for 2 ends, the number becomes 3 and runningAnim
            // starts the step for 3; when that ends the number becomes 4 and the chain stops.
            if (!mIsInterrupt) {
                tvHint.setLayerType(LAYER_TYPE_NONE, null);
                mGiftCountView.setLayerType(LAYER_TYPE_NONE, null);
                mCurrentDisplayNumber++;
                isEnd = true;
                runningAnim();
            } else {
                // On interruption the number is not incremented, so the event carries the number
                // on screen, and the row leaves after 2000 ms instead.
                mHandler.removeCallbacks(mRemoveRunnable);
                mHandler.postDelayed(mRemoveRunnable, TIME_DELAY_POST / 2);
                EventBus.getDefault().post(new InterruptEvent(mDisplayInfo, mCurrentDisplayNumber, mMaxDisplayNumber));
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Posted by RemoveListener; currentCount is one past the last number shown when the chain
     * finished normally.
     */
    public static class RemoveEvent {

        private GiftItemLayout itemLayout;

        private boolean isTop;

        private int currentCount;

        RemoveEvent(GiftItemLayout itemLayout, boolean isTop, int currentCount) {
            this.itemLayout = itemLayout;
            this.isTop = isTop;
            this.currentCount = currentCount;
        }

        public GiftItemLayout getItemLayout() {
            return itemLayout;
        }

        public boolean isTop() {
            return isTop;
        }

        public int getCurrentCount() {
            return currentCount;
        }
    }

    /**
     * lastCount is the number that was on screen when the interrupted step ended; totalCount is
     * the limit at that moment.
     */
    public static class InterruptEvent {
        private GiftDisplayInfo displayInfo;

        private int lastCount;

        private int totalCount;

        InterruptEvent(GiftDisplayInfo info, int lastCount, int totalCount) {
            this.displayInfo = info;
            this.lastCount = lastCount;
            this.totalCount = totalCount;
        }

        public GiftDisplayInfo getDisplayInfo() {
            return displayInfo;
        }

        public int getLastCount() {
            return lastCount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    /**
     * Built once and reused for every step: it scales the count layout from 1.8 to 0.8 about its
     * centre over 600 ms, and fillAfter keeps it at 0.8 between steps.
     */
    private ScaleAnimation createCountAnimator() {
        if (mScaleAnimation == null) {
            mScaleAnimation = new ScaleAnimation(1.8f, 0.8f, 1.8f, 0.8f, Animation.RELATIVE_TO_SELF
                    , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mScaleAnimation.setDuration(600);
            mScaleAnimation.setFillAfter(true);
            mScaleAnimation.setInterpolator(new ScaleInterpolator(2, 0.3f));
            mScaleAnimation.setAnimationListener(new CountDownListener());
        }
        return mScaleAnimation;
    }

    /**
     * Starts the next step only when the previous one has ended (isEnd) and the current number is
     * within the limit; clearing isEnd first stops a second call from restarting the same step.
     */
    private void runningAnim() {
        if (mCurrentDisplayNumber <= mMaxDisplayNumber && isEnd) {
            isEnd = false;
            ScaleAnimation animation = createCountAnimator();
            mGiftCountView.setText(String.valueOf(mCurrentDisplayNumber));
            mGiftCountLayout.startAnimation(animation);
        }
    }

    /**
     * Inflates the row layout into this view, so initViews can find the children directly.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.present_msg_list_item, this, true);
        initViews();
    }

    private void initViews() {
        mUserImageView = (AvatarLevelViewFresco) findViewById(R.id.image_view_user);
        mUserNameView = (TextView) findViewById(R.id.text_view_user_name);
        mMsgView = (TextView) findViewById(R.id.text_view_present_msg);
        mGiftImageView = (SimpleDraweeView) findViewById(R.id.image_view_present);
        mGiftCountView = (TextView) findViewById(R.id.text_view_present_count);
        mGiftCountLayout = findViewById(R.id.gift_count_layout);
    }

    /**
     * Inflates a new animator on each call and points it at a ViewWrapper around the target rather
     * than the view itself.
     */
    private Animator getAnimator(@AnimatorRes int id, View target) {
        Animator animator = AnimatorInflater.loadAnimator(getContext(), id);
        animator.setTarget(new ViewWrapper(target));
        return animator;
    }

    /**
     * The flag makes mRemoveRunnable skip its animation; removeCallbacksAndMessages(null) also
     * drops any pending removal timer, and the icon player is stopped.
     */
    @Override
    protected void onDetachedFromWindow() {
        mIsDetached = true;
        super.onDetachedFromWindow();
        Logger.d(TAG, "em_gift GiftItemLayout onDetachedFromWindow");
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * Callback from GiftCountView; posts the same exit animation as mRemoveRunnable onto this
     * view's message queue, ending with a RemoveEvent.
     */
    @Override
    public void countDown() {
        GiftItemLayout.this.post(new Runnable() {
            @Override
            public void run() {
                AnimatorSet set = new AnimatorSet();
                Animator transAnimator = getAnimator(R.animator.gift_remove_trans_animator, GiftItemLayout.this);
                Animator alphaAnimator = getAnimator(R.animator.gift_alpha_animator, GiftItemLayout.this);
                set.playTogether(transAnimator, alphaAnimator);
                set.addListener(new RemoveListener());
                set.start();
            }
        });
    }

}
