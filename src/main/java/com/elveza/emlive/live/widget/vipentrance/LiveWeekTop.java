/*
 * Plays the weekly-top entrance. After 500 ms it shows and starts an animated image picked by
 * rank. After 1300 ms it slides the content panel in fast, then drifts it 9dp further while a
 * light sweeps across and two stars pulse. Finally it slides the panel out to the left, hides the
 * root and posts SpecialUserEntranceEvent. The first two steps run from handler timers and the
 * rest chain through animator end listeners. mDis and mDisSlow hand positions between the slides,
 * so each starts where the previous one ended. mCurrentAnimator holds the slide in flight so
 * onDestroy can stop it.
 */
package com.elveza.emlive.live.widget.vipentrance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.resource.TopResources;
import com.elveza.live.ui.AnimatorEndAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.animated.base.a_2;
import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

class LiveWeekTop {

    private RelativeLayout mRelativeLayout;
    private ImageView mStarLeft;
    private ImageView mStarRight;
    private View mContentView;
    private View mWeekTopLight;
    private TextView mWeekTopName;
    private SimpleDraweeView mWeekTopGif;
    private View mRootView;
    private SpecialUserClickListener mListener;
    private View mBgView;
    private int mTopNum;
    /**
     * translationX where the fast slide ends; it is negative when the screen minus margins is
     * wider than the host layout.
     */
    private float mDis;
    /**
     * mDis moved a further 9dp to the left, where the slow drift ends and the leave slide starts.
     */
    private float mDisSlow;
    /**
     * Turns true only when showGif runs, which is 500 ms after playWeekTopEntrance.
     */
    private boolean mIsPlay = false;
    private Handler mHandler = new Handler();
    private Animator mCurrentAnimator;

    LiveWeekTop(RelativeLayout relativeLayout) {
        this.mRelativeLayout = relativeLayout;
        initViews();
    }

    /**
     * The rank picks both the animated image and the background; the type picks which background
     * table is used.
     */
    void playWeekTopEntrance(SpecialUserBean specialUserBean, int topNum) {
        setData(specialUserBean.getSender(), topNum, specialUserBean.getType());
        show();
    }

    public void onDestroy() {
        mWeekTopGif.clearAnimation();
        mRootView.clearAnimation();
        mHandler.removeCallbacksAndMessages(null);
        if (mCurrentAnimator != null) {
            // Listeners are removed first because cancel() still fires onAnimationEnd, which would
            // otherwise start the next stage.
            mCurrentAnimator.removeAllListeners();
            mCurrentAnimator.cancel();
            mCurrentAnimator = null;
        }
    }

    void setSpecialUserClickListener(SpecialUserClickListener listener) {
        mListener = listener;
    }

    boolean isPlaying() {
        return mIsPlay;
    }

    private void initViews() {
        mRootView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.partial_live_week_top, null, false);
        mWeekTopGif = (SimpleDraweeView) mRootView.findViewById(R.id.week_top_gif);
        mWeekTopName = (TextView) mRootView.findViewById(R.id.week_top_name);
        mWeekTopLight = mRootView.findViewById(R.id.week_top_light);
        mContentView = mRootView.findViewById(R.id.content_view);
        mStarLeft = (ImageView) mRootView.findViewById(R.id.week_top_star_left);
        mStarRight = (ImageView) mRootView.findViewById(R.id.week_top_star_right);
        mBgView = mRootView.findViewById(R.id.bg_view);
        mRelativeLayout.addView(mRootView);
    }

    private void setData(final LvbIM_UserInfo weekTopUser, int topNum, int type) {
        this.mTopNum = topNum;
        mWeekTopName.setText(weekTopUser.Nickname);
        // An unknown type yields -1, and the background from the previous play is left in place.
        if (-1 != getResByTopNum(topNum, type)) {
            mBgView.setBackgroundResource(getResByTopNum(topNum, type));
        }
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is read at click time, so it must be set before the banner can be
                // clicked.
                mListener.onSpecialUserClicked(weekTopUser);

            }
        });
    }

    private void show() {
        // Both timers are posted together, so the content arrives 800 ms after the image, however
        // long the image plays.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGif();
            }
        }, 500);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showContentView();
            }
        }, 1300);
    }

    private void showGif() {
        mIsPlay = true;
        mRootView.setVisibility(View.VISIBLE);
        // The content panel is INVISIBLE rather than GONE, so it is still measured and
        // showContentView can read its width.
        mContentView.setVisibility(View.INVISIBLE);
        initGif();
    }

    private void showContentView() {
        mRootView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.VISIBLE);
        mStarLeft.setAlpha(0.8f);
        mStarRight.setAlpha(0.8f);
        // Half the space between the screen minus two 18dp margins and the host width, negated.
        // For example, with a screen of 1080, dp2px(18) of 54 and a host of 900, mDis = -(1080 -
        // 108 - 900) / 2 = -36.
        mDis = -(StatusBarUtil.getScreenWidth(AppContext.getContext()) - DensityUtil.dp2px(18) * 2 - mRelativeLayout.getMeasuredWidth()) / 2;
        // Starts shifted right by the panel's own width and accelerates to mDis over 500 ms.
        ObjectAnimator transAnimator = getTransAnimator(mContentView, 1f * mContentView.getMeasuredWidth(), mDis, 500, new AccelerateInterpolator());
        mCurrentAnimator = transAnimator;
        transAnimator.start();
        // The end callback, the only one FastListener handles, comes on a later frame, so adding
        // the listener after start still catches it.
        transAnimator.addListener(new FastListener(mContentView));
    }

    private class FastListener extends AnimatorEndAdapter {
        View weekTopUser;

        FastListener(View weekTopUser) {
            this.weekTopUser = weekTopUser;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Only the slow drift is chained onward; the light and the stars run alongside it
            // untracked.
            showSlow(weekTopUser);
            lightAnim(weekTopUser);
            starAnim();
        }
    }

    private void showSlow(View view) {
        mDisSlow = mDis - DensityUtil.dp2px(9);
        // Decelerates over 2500 ms, long enough to cover the light sweep and the star pulse.
        ObjectAnimator transAnimator = getTransAnimator(view, mDis, mDisSlow, 2500, new DecelerateInterpolator());
        mCurrentAnimator = transAnimator;
        transAnimator.start();
        transAnimator.addListener(new SlowAnimatorListener(view));
    }

    private class SlowAnimatorListener extends AnimatorEndAdapter {
        private View weekTopUser;

        SlowAnimatorListener(View weekTopUser) {
            this.weekTopUser = weekTopUser;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Only the slow drift's end leads to the exit.
            showLeaveAnim(weekTopUser);
        }

    }

    private void starAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Each star scales from 1 to 0.5 in 800 ms. The repeat count of 1 with mode 2 (reverse)
        // brings it back to 1, for 1600 ms in total. The alpha goes 0.8 to 1.0 and back over 1000
        // ms.
        ObjectAnimator scaleX_left = getScaleAnimator(mStarLeft, "scaleX", 1f, 0.5f, 800, 1, 2);
        ObjectAnimator scaleY_left = getScaleAnimator(mStarLeft, "scaleY", 1f, 0.5f, 800, 1, 2);
        ObjectAnimator scaleX_right = getScaleAnimator(mStarRight, "scaleX", 1f, 0.5f, 800, 1, 2);
        ObjectAnimator scaleY_right = getScaleAnimator(mStarRight, "scaleY", 1f, 0.5f, 800, 1, 2);
        ObjectAnimator alpha_left = getAlphaAnimator(mStarLeft, 0.8f, 1.0f, 500, 1, 2);
        ObjectAnimator alpha_right = getAlphaAnimator(mStarRight, 0.8f, 1.0f, 500, 1, 2);
        animatorSet.playTogether(scaleX_left, scaleX_right, scaleY_left, scaleY_right, alpha_left, alpha_right);
        animatorSet.start();
    }

    private void lightAnim(View view) {
        mWeekTopLight.setVisibility(View.VISIBLE);
        // Sweeps from 0.2 * mDis (e.g. -7.2 when mDis is -36) to the panel width while fading from
        // 1 to 0. Both animators play twice with RESTART, for 1600 ms.
        ObjectAnimator animator1 = getTransAnimator(mWeekTopLight, 0.2f * mDis, view.getWidth(), 800, new DecelerateInterpolator());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mWeekTopLight, "alpha", 1.0f, 0.0f);
        animator2.setDuration(800);
        animator2.setRepeatCount(1);
        animator2.setRepeatMode(ObjectAnimator.RESTART);
        animator1.setRepeatCount(1);
        animator1.setRepeatMode(ObjectAnimator.RESTART);
        animator1.start();
        animator2.start();
    }

    private int getResByTopNum(int topNum, int type) {
        int resLevelId;
        // Only types 10, 5, 9 and 8 have background tables; any other type returns -1.
        switch (type) {
            case 10:
                resLevelId = TopResources.getBgResForType10(topNum);
                break;
            case 5:
                resLevelId = TopResources.getBgResForType5(topNum);
                break;
            case 9:
                resLevelId = TopResources.getBgResForType9(topNum);
                break;
            case 8:
                resLevelId = TopResources.getBgResForType8(topNum);
                break;
            default:
                resLevelId = -1;
                break;
        }
        return resLevelId;
    }

    private int getGifByTopNum(int topNumber) {
        int resId;
        // Ranks 1 to 3 have their own image, and any other rank falls back to the rank-1 image.
        switch (topNumber) {
            case 1:
                resId = R.drawable.week_001;
                break;
            case 2:
                resId = R.drawable.week_002;
                break;
            case 3:
                resId = R.drawable.week_003;
                break;
            default:
                resId = R.drawable.week_001;
                break;
        }
        return resId;
    }

    private void initGif() {
        // Fresco's res scheme loads a local resource whose id is the path.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(getGifByTopNum(mTopNum)))
                .build();
        BaseControllerListener baseControllerListener = new BaseControllerListener<Object>() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                // animatable is null when the decoded image is not animated, so nothing is
                // started.
                if (animatable != null) {
                    animatable.start();
                    try {
                        // By reflection, writes 1 into field g of a_2 on the started animatable.
                        // Any exception is only printed, and the image keeps playing as before.
                        Field mLoopCount = a_2.class.getDeclaredField("g");
                        mLoopCount.setAccessible(true);
                        mLoopCount.set(animatable, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(false);
        builder.setControllerListener(baseControllerListener);
        AbstractDraweeController controller = builder.build();
        mWeekTopGif.setController(controller);

    }

    private void showLeaveAnim(View weekTopUser) {
        // Slides from mDisSlow to twice the panel width to the left, off the visible area, over
        // 300 ms.
        ObjectAnimator leaveAnimator =
                ObjectAnimator.ofFloat(weekTopUser, "translationX", mDisSlow, -2 * (weekTopUser.getWidth()));
        leaveAnimator.setDuration(300);
        leaveAnimator.setInterpolator(new AccelerateInterpolator());
        mCurrentAnimator = leaveAnimator;
        leaveAnimator.start();
        leaveAnimator.addListener(new LeaveListener());
    }

    private class LeaveListener extends AnimatorEndAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Clears the play flag, hides the banner, and tells the bus that the entrance has
            // finished.
            mIsPlay = false;
            mRootView.setVisibility(View.INVISIBLE);
            EventBus.getDefault().post(new SpecialUserEntranceEvent());
        }

    }

    private ObjectAnimator getTransAnimator(View view, float from, float to, long duration, TimeInterpolator
            timeInterpolator) {
        // translationX is relative to the view's laid-out position, so from and to are offsets,
        // not absolute x values.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", from, to);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(timeInterpolator);
        return objectAnimator;
    }

    private ObjectAnimator getAlphaAnimator(View view, float from, float to, long
            duration, int repeatCount, int repeatMode) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        objectAnimator.setDuration(duration);
        objectAnimator.setRepeatCount(repeatCount);
        objectAnimator.setRepeatMode(repeatMode);
        return objectAnimator;
    }

    private ObjectAnimator getScaleAnimator(View view, String dimension, float from, float to, long
            duration, int repeatCount, int repeatMode) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, dimension, from, to);
        objectAnimator.setDuration(duration);
        objectAnimator.setRepeatCount(repeatCount);
        objectAnimator.setRepeatMode(repeatMode);
        return objectAnimator;
    }
}
