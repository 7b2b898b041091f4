/*
 * Builds a reward badge from a slice layout, plays a chained entry animation on it, and sends taps
 * to a task-center deep link, asking the user to log in first when needed. init is the entry
 * point: it builds the URL, inflates the layout, sets the click handler and binds the child views,
 * and only then calls showPostBtnAnim, which reads those fields. The animation is a series of
 * AnimatorSets linked by end or start listeners and by delayed posts on a main-thread Handler.
 * When a login is made from the click, a task-score request follows, and on success the locally
 * stored reading record is reset.
 */
package com.elveza.android.gubainfo.slice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.lib.content.slice.ViewSlice;
import com.elveza.android.lib_image.transform.rounded.RoundedImageView;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.news.activity.ArticleDetailBaseActivity;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.AddNewsDetailTaskScore;

import java.net.URLEncoder;

/**
 * 文档视图积分任务动画view
 */
public class DetailTaskIntegralSliceView extends ViewSlice {
    /**
     * Root view returned by getView after inflate; it is both the tap target and the view moved by
     * the first and last translations of the animation chain.
     */
    private View outView;
    private RoundedImageView bgView;
    private ImageView coinView1;
    private ImageView coinView2;
    private ImageView coinView3;
    private ImageView taskView;
    private RelativeLayout mIntegralLayout;
    private TextView mIntegralTV;
    /**
     * Filled lazily by initUrl and only when blank, so repeated init calls keep the first value.
     */
    private String taskCenterUrl;


    /**
     * Bound to the main looper so the delayed animation steps run on the UI thread, where view
     * properties must be changed.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());


    public DetailTaskIntegralSliceView(Context context) {
        super(context);
    }

    public DetailTaskIntegralSliceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailTaskIntegralSliceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.slice_detail_task_integral_view;
    }

    /**
     * Order matters: the view fields must be assigned before showPostBtnAnim builds animators on
     * them. A non-blank integral is shown with a leading plus, so "10" becomes "+10"; a null or
     * blank value leaves the layout's own text.
     */
    public void init(String integral) {
        initUrl();
        View view = inflate();
        outView = getView();
        outView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user jumps directly and no score request is sent on this path.
                if (BaseActivity.isLogin()) {
                    jumpToTaskCenter();
                } else {
                    // The cast requires the hosting context to be a BaseActivity; any other
                    // context throws ClassCastException on tap.
                    final BaseActivity activity = (BaseActivity) v.getContext();
                    activity.openLoginDialog(new RouteCallback() {
                        @Override
                        public void callBack(Bundle bundle) {

                            // Login state is read again when the callback runs, so the jump and
                            // the score request happen only if the user is actually logged in by
                            // then.
                            if (!BaseActivity.isLogin()) {
                                return;
                            }
                            // Skipping a finishing activity avoids opening the task center and
                            // sending the request from a screen that is closing.
                            if (activity != null && !activity.isFinishing()) {
                                jumpToTaskCenter();
                                // Failure is ignored, so the stored reading record stays unchanged
                                // when the request fails.
                                NewsApiImpl.getInstance().addTaskScore("9", new EMCallback<AddNewsDetailTaskScore.Resp>() {
                                    @Override
                                    public void onSuccess(Call<AddNewsDetailTaskScore.Resp> call, Response<AddNewsDetailTaskScore.Resp> response) {
                                        //重置本地阅读任务记录
                                        PrefsHelper.putInt(ArticleDetailBaseActivity.KEY_READ_PROGRESS, 0);
                                        PrefsHelper.putInt("readCount", 0);
                                        // Stores the current time, formatted with
                                        // DateUtils.DATE_FORMAT, as the read date, next to the two
                                        // counters zeroed just above.
                                        PrefsHelper.putString(ArticleDetailBaseActivity.KEY_READ_DATE, DateUtils.format2(System.currentTimeMillis(), DateUtils.DATE_FORMAT));
                                    }
                                    @Override
                                    public void onFail(Call<AddNewsDetailTaskScore.Resp> call, Throwable e) {

                                    }
                                });

                            }
                        }
                    });

                }
            }
        });
        coinView1 = (ImageView) view.findViewById(R.id.coin1);
        coinView2 = (ImageView) view.findViewById(R.id.coin2);
        coinView3 = (ImageView) view.findViewById(R.id.coin3);
        bgView = (RoundedImageView) view.findViewById(R.id.cycle_bg);
        taskView = (ImageView) view.findViewById(R.id.task);
        mIntegralLayout = (RelativeLayout) view.findViewById(R.id.layout_integral);
        mIntegralTV = (TextView) view.findViewById(R.id.tv_integral);
        // StringUtil.isNotBlank guards against null or whitespace amounts, which would otherwise
        // show as "+null" or "+ ".
        if (StringUtil.isNotBlank(integral)) {
            mIntegralTV.setText("+" + integral);
        }
        showPostBtnAnim();
    }

    /**
     * Both query values go through the one-argument URLEncoder.encode, which uses the platform
     * default charset; this lets the non-ASCII title travel as a percent-encoded query value.
     */
    private void initUrl() {
        if (StringUtil.isBlank(taskCenterUrl)) {
            taskCenterUrl = "dfcft://emrn?id=" + URLEncoder.encode("jfsc") + "&title=" + URLEncoder.encode("任务中心");
        }
    }

    private void jumpToTaskCenter() {
        // The blank check only matters if jumpToTaskCenter runs before initUrl; init always calls
        // initUrl first.
        if (StringUtil.isNotBlank(taskCenterUrl)) {
            CustomURL.handle(taskCenterUrl);
        }
    }

    /**
     * Timeline of the chain, traced from the durations and delays below: the entry runs 0–500 ms,
     * the background pulse 500–1100 ms, and the coins start at 1100 ms. The amount fades in at
     * 1600 ms and pulses until 2100 ms. The first flip runs 2600–2900 ms, the second flip
     * 2900–3200 ms, and the final slide 4200–4800 ms.
     */
    private void showPostBtnAnim() {
        // The view starts 80 dp right of its rest position and one full turn rotated, then reaches
        // rest on both at once within 500 ms, speeding up toward the end.
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(outView, "translationX", new float[]{ScreenUtils.dpToPx(80f), 0});
        ObjectAnimator rotation = ObjectAnimator.ofFloat(outView, "rotation", new float[]{360, 0});
        final AnimatorSet set = new AnimatorSet();
        set.play(translationXAnim).with(rotation);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(500);
        set.start();

        // The four scale keyframes are evenly spaced over 600 ms, so each segment (0.8→1.1,
        // 1.1→0.9, 0.9→1) takes 200 ms, giving an overshoot-and-settle pulse.
        final ObjectAnimator bgAnimX = ObjectAnimator.ofFloat(bgView, "scaleX", new float[]{0.8f, 1.1f, 0.9f, 1f});
        final ObjectAnimator bgAnimY = ObjectAnimator.ofFloat(bgView, "scaleY", new float[]{0.8f, 1.1f, 0.9f, 1f});
        final AnimatorSet bgAnimatorSet = new AnimatorSet();
        bgAnimatorSet.play(bgAnimX).with(bgAnimY);
        bgAnimatorSet.setInterpolator(new LinearInterpolator());
        bgAnimatorSet.setDuration(600);


        // Only the end callback acts: the background fades in with the animator's default 300 ms
        // duration while its scale pulse starts at the same moment.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator.ofFloat(bgView, "alpha", new float[]{0f, 1f}).start();
                if (bgAnimatorSet != null) {
                    bgAnimatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The field names do not match the properties: the "AnimX" animators drive translationY.
        // Coin 1 rises 100 dp and drifts 20 dp left, coin 2 rises straight, and coin 3 mirrors
        // coin 1 to the right; every coin fades to transparent.
        final ObjectAnimator coin1AnimX = ObjectAnimator.ofFloat(coinView1, "translationY", new float[]{0, -ScreenUtils.dpToPx(100f)});
        final ObjectAnimator coin1AnimY = ObjectAnimator.ofFloat(coinView1, "translationX", new float[]{0, -ScreenUtils.dpToPx(20f)});
        final ObjectAnimator coin1Alpha = ObjectAnimator.ofFloat(coinView1, "alpha", new float[]{1f, 0f});

        final ObjectAnimator coin2AnimX = ObjectAnimator.ofFloat(coinView2, "translationY", new float[]{0, -ScreenUtils.dpToPx(100f)});
        final ObjectAnimator coin2Alpha = ObjectAnimator.ofFloat(coinView2, "alpha", new float[]{1f, 0f});

        final ObjectAnimator coin3AnimX = ObjectAnimator.ofFloat(coinView3, "translationY", new float[]{0, -ScreenUtils.dpToPx(100f)});
        final ObjectAnimator coin3AnimY = ObjectAnimator.ofFloat(coinView3, "translationX", new float[]{0, ScreenUtils.dpToPx(20f)});
        final ObjectAnimator coin3Alpha = ObjectAnimator.ofFloat(coinView3, "alpha", new float[]{1f, 0f});


        // The three coin durations differ (300, 800 and 500 ms), so the coins start together but
        // vanish one after another.
        final AnimatorSet coin1AnimatorSet = new AnimatorSet();
        coin1AnimatorSet.play(coin1AnimY).with(coin1AnimX).with(coin1Alpha);
        coin1AnimatorSet.setInterpolator(new AccelerateInterpolator());
        coin1AnimatorSet.setDuration(300);

        final AnimatorSet coin2AnimatorSet = new AnimatorSet();
        coin2AnimatorSet.play(coin2AnimX).with(coin2Alpha);
        coin2AnimatorSet.setInterpolator(new AccelerateInterpolator());
        coin2AnimatorSet.setDuration(800);

        final AnimatorSet coin3AnimatorSet = new AnimatorSet();
        coin3AnimatorSet.play(coin3AnimX).with(coin3AnimY).with(coin3Alpha);
        coin3AnimatorSet.setInterpolator(new AccelerateInterpolator());
        coin3AnimatorSet.setDuration(500);


        // When the background pulse ends, all three coin sets start together.
        bgAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (coin1AnimatorSet != null) {
                    coin1AnimatorSet.start();
                }
                if (coin2AnimatorSet != null) {
                    coin2AnimatorSet.start();
                }
                if (coin3AnimatorSet != null) {
                    coin3AnimatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        //积分
        final ObjectAnimator integralX = ObjectAnimator.ofFloat(mIntegralTV, "scaleX", new float[]{1f, 1.2f, 1f});
        final ObjectAnimator integralY = ObjectAnimator.ofFloat(mIntegralTV, "scaleY", new float[]{1f, 1.2f, 1f});

        // The amount text grows to 1.2 times its size and back within 500 ms; the keyframes
        // 1→1.2→1 take 250 ms per half.
        final AnimatorSet integralAnimatorSet = new AnimatorSet();
        integralAnimatorSet.play(integralX).with(integralY);
        integralAnimatorSet.setInterpolator(new AccelerateInterpolator());
        integralAnimatorSet.setDuration(500);

        // The trigger is coin 2's start, not its end: 500 ms later, while coin 2 (800 ms) is still
        // rising, the amount layout fades in and its pulse begins.
        coin2AnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (uiHandler != null) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            ObjectAnimator.ofFloat(mIntegralLayout, "alpha", new float[]{0f, 1f}).start();
                            if (integralAnimatorSet != null) {
                                integralAnimatorSet.start();
                            }

                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


        // Turning the amount layout and the background to 90 degrees leaves them edge-on, which
        // hides them before the task icon appears.
        final ObjectAnimator layoutRotationY = ObjectAnimator.ofFloat(mIntegralLayout, "rotationY", new float[]{0, 90});
        final ObjectAnimator bgRotationY = ObjectAnimator.ofFloat(bgView, "rotationY", new float[]{0, 90});
        final AnimatorSet rotationAnimatorSet = new AnimatorSet();
        rotationAnimatorSet.play(layoutRotationY).with(bgRotationY);
        rotationAnimatorSet.setInterpolator(new LinearInterpolator());
        rotationAnimatorSet.setDuration(300);


        // A 500 ms pause after the amount pulse ends keeps the amount readable before the flip.
        integralAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (uiHandler != null) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rotationAnimatorSet != null) {
                                rotationAnimatorSet.start();
                            }
                        }
                    }, 500);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The task icon turns from 270 to 360 degrees, that is from edge-on to facing front, while
        // the background goes on from 90 to 180. Together with the previous set this reads as one
        // card flip that swaps the amount for the icon.
        final ObjectAnimator taskRotationY = ObjectAnimator.ofFloat(taskView, "rotationY", new float[]{270, 360});
        final ObjectAnimator bgRotationY2 = ObjectAnimator.ofFloat(bgView, "rotationY", new float[]{90, 180});
        final AnimatorSet taskAnimatorSet = new AnimatorSet();
        taskAnimatorSet.play(taskRotationY).with(bgRotationY2);
        taskAnimatorSet.setInterpolator(new LinearInterpolator());
        taskAnimatorSet.setDuration(300);

        rotationAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon fades in with the default 300 ms duration, which matches this 300 ms
                // flip, so it becomes visible as it turns to face the user.
                ObjectAnimator.ofFloat(taskView, "alpha", new float[]{0f, 1f}).start();
                taskAnimatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


        // One second after the flip ends, the whole view slides from rest to 100 dp right within
        // 600 ms; this is the last step, and no listener follows it.
        taskAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (uiHandler != null) {
                    uiHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // 最后进行右移动画
                            ObjectAnimator slideRightAnimator = ObjectAnimator.ofFloat(outView, "translationX", new float[]{0, ScreenUtils.dpToPx(100f)});
                            slideRightAnimator.setDuration(600).start();

                        }
                    }, 1000);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


    }
}
