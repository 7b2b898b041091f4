/*
 * Base class for option pages that shows a refresh spinner on a title bar and declares requestData
 * for subclasses. The title bar is held only through a weak reference. If it was never set or has
 * been collected, showing and hiding do nothing. Both calls can be made from any thread: off the
 * main looper they post the work through AppUtil2, since view animations must run on the main
 * thread.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppUtil2;

import java.lang.ref.WeakReference;

/**
 *   功能：所有期权页面基类
 */
public abstract class OptionTabFragment extends QuoteTabBaseFragment {
    private WeakReference<EMTitleBar> titleBarRef;

    public void setTitleBar(EMTitleBar titleBar) {
        this.titleBarRef = new WeakReference<>(titleBar);
    }

    private EMTitleBar getTitleBar() {
        return titleBarRef != null ? titleBarRef.get() : null;
    }

    protected void showRefreshAnimation() {
        final EMTitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            // On the main thread the animation starts at once. From any other thread it is posted.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                startRotateAnimation(titleBar.getRightSecondaryCtv());
            } else {
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        startRotateAnimation(titleBar.getRightSecondaryCtv());
                    }
                });
            }
        }
    }

    protected void hideRefreshAnimation() {
        final EMTitleBar titleBar = getTitleBar();
        if (titleBar != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                stopRotateAnimation(titleBar.getRightSecondaryCtv());
            } else {
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        stopRotateAnimation(titleBar.getRightSecondaryCtv());
                    }
                });
            }
        }
    }

    private void startRotateAnimation(View animView) {
        if (animView != null) {
            //当前animation没有结束，则启动已有的animation
            if (animView.getAnimation() != null) {
                animView.getAnimation().startNow();
            } else {
                // 实例化RotateAnimation对象
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.4596354f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                // The spin repeats with no end, at 700 ms per turn and constant speed, until
                // stopRotateAnimation cancels it.
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                // 设置插补器
                rotateAnimation.setInterpolator(new LinearInterpolator());
                // 设置动画执行时间
                rotateAnimation.setDuration(700);
                // 动画开始
                animView.startAnimation(rotateAnimation);
            }
        }
    }

    private void stopRotateAnimation(View animView) {
        if (animView != null) {
            final Animation rotateAnimation = animView.getAnimation();
            if (rotateAnimation != null) {
                // Cancelling stops the spin but keeps the Animation on the view, so the next start
                // reuses it.
                rotateAnimation.cancel();
            }
        }
    }

    /**
     * 加载数据
     */
    public abstract void requestData();
}
