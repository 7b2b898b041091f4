/*
 * Collapsed form of the floating bar: a headphone icon that reopens the bar when tapped and can
 * spin. One class-wide animator starts when the class loads and runs forever, one linear turn
 * every ten seconds. It rotates whatever view the static weak reference holds, so animate(true)
 * attaches this instance's icon and animate(false) detaches it. init must run before animate;
 * otherwise the reference holds null and nothing turns.
 */
package com.elveza.android.news.floatlistener.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.slice.ViewSlice;

import java.lang.ref.WeakReference;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;
import skin.lib.Skinnable;

/**
 * 收起的视图区域
 */
public class FloatHideSliceView extends ViewSlice implements Skinnable {
    /**
     * The only link between the shared animator and an instance; being weak, it does not keep a
     * discarded icon alive.
     */
    private static volatile WeakReference<View> viewRef;
    private static ValueAnimator rotateAnimator = ValueAnimator.ofFloat(0, 360);

    static {
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(10000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // startAngle is the animator value when rotation stopped; offset is subtracted so the
            // view continues from that angle instead of jumping.
            private float startAngle = 0;
            private float offset = 0;
            private boolean tracking = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float angle = (Float) animation.getAnimatedValue();
                final WeakReference<View> ref = viewRef;
                if (ref != null) {
                    final View view = ref.get();
                    if (view != null) {
                        // resume rotation from the angle where it last stopped
                        if (!this.tracking) {
                            this.tracking = true;
                            // Example: rotation stops with offset 0, and the next update without a
                            // view records startAngle 90. Reattached at animator value 200, offset
                            // becomes 200 - 90 + 0 = 110, and the view shows 200 - 110 = 90.
                            this.offset = angle - this.startAngle + this.offset;
                        }
                        view.setRotation(angle - this.offset);
                        return;
                    }
                }

                // Runs on the first update after the view goes away, recording the angle at which
                // the visible rotation froze.
                if (this.tracking) {
                    this.startAngle = angle;
                    this.tracking = false;
                }
            }
        });
        rotateAnimator.start();
    }

    private View headphoneView;

    public FloatHideSliceView(Context context) {
        this(context, null);
    }

    public FloatHideSliceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatHideSliceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.slice_news_float_hide;
    }

    public void init(FloatListenerController controller) {
        // Inflates the layout and applies the current skin's headphone drawable.
        View view = inflate();

        this.headphoneView = view.findViewById(R.id.img_show);
        this.headphoneView.setBackgroundResource(SkinManager.getSkin().getId(R.drawable.news_audio_read_button_headphone));

        // The whole collapsed area, not just the icon, triggers the controller's appear action.
        view.setOnClickListener(controller.getAppearClickListener());
    }

    /**
     * Because the reference is static, the last instance to call this decides which view spins.
     */
    public void animate(boolean doAnim) {
        if (doAnim) {
            viewRef = new WeakReference<>(this.headphoneView);
        } else {
            viewRef = null;
        }
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Skipped while the icon is not visible.
        if (this.headphoneView != null && this.headphoneView.getVisibility() == View.VISIBLE) {
            this.headphoneView.setBackgroundResource(SkinManager.getSkin().getId(R.drawable.news_audio_read_button_headphone));
        }
    }
}
