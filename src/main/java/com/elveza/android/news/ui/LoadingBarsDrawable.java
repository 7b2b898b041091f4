/*
 * Animated loading indicator that draws four rounded vertical bars in a row, each centered on one
 * horizontal line. Two ValueAnimators start in the constructor and write per-bar offsets into
 * shared fields: the shake animator moves bars one and four, and the wave animator moves bars two
 * and three in opposite directions. draw reads those offsets to stretch or shrink each bar around
 * the line. Callers stop the motion with stopAnimators and restart it, with a fresh skin color,
 * through resetAndStart.
 */
package com.elveza.android.news.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.content.R;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

public class LoadingBarsDrawable extends Drawable {
    private Paint paint;

    //尺寸
    private int width = 160;
    private int height = 50;

    //各个bar的间隙
    private int gap = ScreenUtils.dpToPx(5);

    //圆角半径
    private int cornerRadius = ScreenUtils.dpToPx(5);
    private int startX = ScreenUtils.dpToPx(5);//第一个bar的起始x坐标
    private int baseY = ScreenUtils.dpToPx(15);//中间水平线的y坐标值
    private int barWidth = ScreenUtils.dpToPx(2);
    /**
     * Half-heights: each bar reaches this far above and below baseY before its offset is added.
     */
    private int bar1Height = ScreenUtils.dpToPx(4);
    private int bar2Height = ScreenUtils.dpToPx(7);
    private int bar3Height = ScreenUtils.dpToPx(7);
    private int bar4Height = ScreenUtils.dpToPx(6);
    private int strokeWidth = ScreenUtils.dpToPx(1);

    //各个bar的y方向上下晃动
    private int bar1Offset = 0;
    private int bar2Offset = 0;
    private int bar3Offset = 0;
    private int bar4Offset = 0;

    //各个bar的矩形
    private RectF bar1Rect = new RectF();
    private RectF bar2Rect = new RectF();
    private RectF bar3Rect = new RectF();
    private RectF bar4Rect = new RectF();

    //上下晃动动画
    private ValueAnimator shakeAnimator;

    //波浪动画
    private ValueAnimator waveAnimator;

    /**
     * The animators start here, so the drawable is moving as soon as it is built.
     */
    public LoadingBarsDrawable(int width,int height) {
        this.width = width;
        this.height = height;
        initAnimators();
    }

    /**
     * 处理动画（波浪和上下抖动）
     */
    private void initAnimators(){
        paint = new Paint();
        // The color is read from the current skin at construction, and resetAndStart reads it
        // again after later skin changes.
        paint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_2));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);

        //第一个和第四个bar上下跳动shake动画
        shakeAnimator = ValueAnimator.ofInt(-ScreenUtils.dpToPx(2), ScreenUtils.dpToPx(2));
        shakeAnimator.setDuration(500);
        shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // REVERSE makes the value swing back and forth between -2dp and +2dp.
        shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (Integer) animation.getAnimatedValue();
                // Bar one moves half as far as bar four; integer division truncates toward zero,
                // so an offset of 3 px gives 1 px and -3 px gives -1 px.
                bar1Offset = offset / 2;
                bar4Offset = offset;
                // This listener is the one that requests a redraw on each frame.
                invalidateSelf();
            }
        });
        shakeAnimator.start();

        //第二个和第三个bar上下波浪动画
        waveAnimator = ValueAnimator.ofInt(-ScreenUtils.dpToPx(2), ScreenUtils.dpToPx(2));
        waveAnimator.setDuration(800);
        waveAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (Integer) animation.getAnimatedValue();
                // Bars two and three get opposite signs, so one grows while the other shrinks. For
                // example, an offset of 2 px makes bar two 2 px longer at each end and bar three 2
                // px shorter. These offsets show at the next draw, which the shake listener
                // requests.
                bar2Offset = offset;
                bar3Offset = -offset;
            }
        });
        waveAnimator.start();

    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        //各个bar的位置和高度
        bar1Rect.set(startX, baseY - bar1Height - bar1Offset, startX + barWidth, baseY + bar1Height + bar1Offset);
        bar2Rect.set(startX + gap, baseY - bar2Height - bar2Offset, startX + gap + barWidth, baseY + bar2Height + bar2Offset);
        bar3Rect.set(startX + gap * 2, baseY - bar3Height - bar3Offset, startX + gap * 2 + barWidth, baseY + bar3Height + bar3Offset);
        bar4Rect.set(startX + gap * 3, baseY - bar4Height - bar4Offset, startX + gap * 3 + barWidth, baseY + bar4Height + bar4Offset);

        //绘制圆角bar
        canvas.drawRoundRect(bar1Rect, cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(bar2Rect, cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(bar3Rect, cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(bar4Rect, cornerRadius, cornerRadius, paint);

    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the bars leave the space around them unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    /**
     * 停止动画
     */
    public void stopAnimators() {
        // Cancelling leaves the offsets at their last values, so a later draw shows the bars
        // frozen where they stopped.
        if (null != shakeAnimator) {
            shakeAnimator.cancel();
        }

        if (null != waveAnimator) {
            waveAnimator.cancel();
        }
    }

    /**
     * 重新开始动画
     */
    public void resetAndStart(){
        if(null != paint){
            // Re-reads the skin color so a theme switch made while the animation was stopped is
            // applied on restart.
            paint.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_2));
        }

        if (null != shakeAnimator) {
            // start() runs each animator again from its beginning value.
            shakeAnimator.start();
        }

        if (null != waveAnimator) {
            waveAnimator.start();
        }
    }
}
