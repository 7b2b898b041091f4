/*
 * Draws a white square outline marking a touch-focus point, shrinking it into place and hiding it
 * one second after the latest show call. It must be a child of a FrameLayout, since show casts its
 * layout params to FrameLayout.LayoutParams and positions it with margins.
 */
package com.elveza.emlivesdkandroid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

public final class EMTouchFocusView extends View {

    private ScaleAnimation focusAnimation; // 对焦框缩放动画

    private Paint paint = new Paint(); // 焦点框画笔
    private int size = 0;
    private int strokeWidth = 2;
    private Runnable hideTask = new HideTask(this);

    public EMTouchFocusView(Context context) {
        super(context);
        // Rounds one density-independent pixel to whole pixels: density 2.75 gives 3.25, truncated
        // to 3.
        strokeWidth = (int) (getContext().getResources().getDisplayMetrics().density * 1.0f + 0.5f);
        // Shrinks from 130% to 100% around the view's own centre.
        focusAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        focusAnimation.setDuration(200);
    }

    public final void show(int left, int top, int size) {
        // Cancelling the pending hide and the running animation lets repeated taps restart the
        // full one-second timer.
        this.removeCallbacks(hideTask);
        this.focusAnimation.cancel();
        this.size = size;

        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) this.getLayoutParams();
        p.setMargins(left, top, 0, 0);

        p.height = p.width = this.size;

        this.setVisibility(View.VISIBLE);
        this.requestLayout();
        this.focusAnimation.reset();
        this.startAnimation(this.focusAnimation);
        this.postDelayed(hideTask, 1000); // 1秒之后隐藏
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        canvas.save();

        Rect focusRect = new Rect(0, 0, this.size, this.size);
        this.paint.setColor(Color.argb(255, 255, 255, 255));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        canvas.drawRect(focusRect, this.paint);
        canvas.restore();
        super.onDraw(canvas);
    }

    /**
     * Posted with postDelayed on the view and removes the frame from layout by setting it GONE.
     */
    private static class HideTask implements Runnable {

        private View view = null;

        HideTask(View view) {
            this.view = view;
        }

        @Override
        public final void run() {
            this.view.setVisibility(View.GONE);
        }
    }
}
