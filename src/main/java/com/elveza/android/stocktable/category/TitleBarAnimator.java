/*
 * Starts and stops an endlessly spinning rotation on the title bar's right secondary view. Both
 * public methods do nothing for a null title bar. They run the work directly when called on the
 * main looper's thread, and otherwise wrap it in a Runnable passed to AppUtil2.post. In the posted
 * case the view is looked up only when the Runnable runs, and the private helpers ignore a null
 * view.
 */
package com.elveza.android.stocktable.category;

import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppUtil2;

/**
 * 标题栏动画工具类
 */
public class TitleBarAnimator {
    public static void startRefreshAnimation(final EMTitleBar titleBar) {
        if (titleBar != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                startRotation(titleBar.getRightSecondaryCtv());
            } else {
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        startRotation(titleBar.getRightSecondaryCtv());
                    }
                });
            }
        }
    }

    public static void stopRefreshAnimation(final EMTitleBar titleBar) {
        if (titleBar != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                stopRotation(titleBar.getRightSecondaryCtv());
            } else {
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        stopRotation(titleBar.getRightSecondaryCtv());
                    }
                });
            }
        }
    }

    private static void startRotation(View view) {
        if (view != null) {
            // A view that already has an animation is restarted with startNow rather than given a
            // second one.
            Animation anim = view.getAnimation();
            if (anim != null) {
                anim.startNow();
            } else {
                // One full turn every 700 ms, repeated without end at constant speed; the pivot
                // sits at the given fractions of the view's own width and height.
                RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.4596354f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.RESTART);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(700);
                view.startAnimation(animation);
            }
        }
    }

    private static void stopRotation(View view) {
        if (view != null) {
            Animation animation = view.getAnimation();
            if (animation != null) {
                // Only cancels the running animation, so a view without one is left untouched.
                animation.cancel();
            }
        }
    }
}
