/*
 * Plays the daily-top entrance for one user inside a host RelativeLayout. The content fades in,
 * the nickname bounces in, a light runs around AnimationView, a frame animation plays, and then
 * the whole banner fades out and SpecialUserEntranceEvent is posted. Each stage starts the next
 * from its end callback: BgAlphaListener, NameScaleListener, AnimationView's onAnimationEnd, a
 * handler delay, then the fade-out listener. mIsPlay is true from show() until the fade-out ends,
 * so callers can check isPlaying before starting another entrance. The view is inflated once in
 * the constructor, added to the layout, and reused for every play.
 */
package com.elveza.emlive.live.widget.vipentrance;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.AppContext;
import com.elveza.emlive.R;
import com.elveza.live.ui.AnimationEndAdapter;
import de.greenrobot.event.EventBus;

/**
 * 观众达到每日富豪榜时
 */
class LiveDayTop implements AnimationView.AnimationEndListener {

    /**
     * The part that fades out at the end and is hidden afterwards, inside the inflated mRootView.
     */
    private View mRootLayout;
    private View mContentView;
    private View mRootView;
    private View mEnterHintView;
    private RelativeLayout mRelativeLayout;
    private ImageView mLightBling;
    private TextView mNickName;
    private SpecialUserClickListener mListener;
    private AnimationView mAnimationView;
    private boolean mIsPlay = false;
    /**
     * The Handler binds to the looper of the thread that builds this object, which is where the
     * fade-out runs.
     */
    private Handler mHandler = new Handler();

    LiveDayTop(RelativeLayout relativeLayout) {
        this.mRelativeLayout = relativeLayout;
        initView();
    }

    /**
     * A click listener must be set beforehand, because a click on the banner calls it.
     */
    void playDayTopEntrance(SpecialUserBean specialUserBean) {
        setData(specialUserBean.getSender());
        show();
    }

    public void onDestroy() {
        mRootLayout.clearAnimation();
        if (mHandler != null) {
            // Dropping callbacks cancels a pending showAlphaLeave, so no fade-out or end event
            // follows.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        // With a null parent, the root's layout_* attributes are ignored, and addView gives it the
        // RelativeLayout default params.
        mRootView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.partial_live_day_top, null, false);
        mRootLayout = mRootView.findViewById(R.id.root_layout);
        mLightBling = (ImageView) mRootView.findViewById(R.id.light_bling);
        mEnterHintView = mRootView.findViewById(R.id.day_top_nickname);
        mNickName = (TextView) mRootView.findViewById(R.id.nick_name);
        mContentView = mRootView.findViewById(R.id.day_top_content);
        mAnimationView = (AnimationView) mRootView.findViewById(R.id.animation_view);
        mRelativeLayout.addView(mRootView);
    }

    private void setData(final LvbIM_UserInfo sender) {
        mNickName.setText(sender.Nickname);
        // The listener is replaced on each play, so a click reports the latest user. mListener is
        // read at click time.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSpecialUserClicked(sender);
            }
        });
    }

    public void setSpecialUserClickListener(SpecialUserClickListener listener) {
        mListener = listener;
    }

    private void show() {
        mIsPlay = true;
        showBg();
    }

    private void showBg() {
        mRootView.setVisibility(View.VISIBLE);
        // Visibility must be restored because the previous fade-out leaves the root layout
        // INVISIBLE.
        mRootLayout.setVisibility(View.VISIBLE);
        mRootLayout.setAlpha(1);
        mContentView.setVisibility(View.VISIBLE);
        // The light and the nickname stay hidden until their own stages begin.
        mLightBling.setVisibility(View.INVISIBLE);
        mEnterHintView.setVisibility(View.INVISIBLE);
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(600);
        mContentView.startAnimation(alpha);
        // The listener is attached after startAnimation; the view animation only begins on the
        // next draw, so the end callback still arrives.
        alpha.setAnimationListener(new BgAlphaListener());
    }

    private void showNickName() {
        mEnterHintView.setVisibility(View.VISIBLE);
        mEnterHintView.setAlpha(1);
        // Scales from 1.5x down to 1x about the view's centre, and the bounce interpolator
        // overshoots on the way.
        ScaleAnimation nickNameScale = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        nickNameScale.setInterpolator(new BounceInterpolator());
        // Keeps the final 1x scale applied after the animation ends.
        nickNameScale.setFillAfter(true);
        nickNameScale.setDuration(800);
        mEnterHintView.startAnimation(nickNameScale);
        nickNameScale.setAnimationListener(new NameScaleListener());
    }

    private void showLightMove() {
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.setAlpha(1);
        mAnimationView.setAnimationEndListener(this);
        // The arguments are in the order left, top, height, width. The rectangle spans x 0 to
        // 256dp and y 14dp to 42dp.
        mAnimationView.setCoordinate(0, DensityUtil.dp2px(14), DensityUtil.dp2px(28), DensityUtil.dp2px(174 + 82));
        mAnimationView.start();
    }

    @Override
    public void onAnimationEnd() {
        showLightBling();
    }

    private void showLightBling() {
        mLightBling.setVisibility(View.VISIBLE);
        mLightBling.setBackgroundResource(R.drawable.bg_day_top_light);
        // The cast requires bg_day_top_light to be an animation-list drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) mLightBling.getBackground();
        animationDrawable.start();
        Long duration = 0L;
        // The frame durations are summed to get one pass; for example, 10 frames of 50 ms give 500
        // ms, after which the fade-out starts.
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            duration += animationDrawable.getDuration(i);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAlphaLeave();
            }
        }, duration);

    }

    private void showAlphaLeave() {
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(600);
        mRootLayout.startAnimation(alpha);
        // On end, the banner is hidden, the play flag is cleared, and the bus is told the entrance
        // has finished.
        alpha.setAnimationListener(new AnimationEndAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mIsPlay = false;
                mRootLayout.setVisibility(View.INVISIBLE);
                EventBus.getDefault().post(new SpecialUserEntranceEvent());
            }
        });
    }

    public boolean isPlaying() {
        return mIsPlay;
    }

    public void setVisibility(int visibility) {
        // Applies to the whole inflated banner, not only the part that animates.
        mRootView.setVisibility(visibility);
    }

    /**
     * Chains the nickname bounce to the light run.
     */
    private class NameScaleListener extends AnimationEndAdapter {
        @Override
        public void onAnimationEnd(Animation animation) {
            showLightMove();
        }
    }

    /**
     * Chains the content fade-in to the nickname bounce.
     */
    private class BgAlphaListener extends AnimationEndAdapter {
        @Override
        public void onAnimationEnd(Animation animation) {
            showNickName();
        }
    }
}
