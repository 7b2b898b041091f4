/*
 * Scrolls a RecyclerView on its own and can fade out its top edge. start() posts a task that
 * scrolls 2 px on each axis and reposts itself every 16 ms while both running and canRun hold.
 * When the list can scroll no further down, the task clears canRun and stops; stop() clears
 * running and removes any pending post. The view refuses all touch input.
 */
package com.elveza.emlive.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    /**
     * Delay between scroll steps in milliseconds, about one frame at 60 Hz.
     */
    private static final int TIME_AUTO_POLL = 16;
    public static final int PAGE_COUNT = 4;

    private boolean canRun;
    private boolean running; //标识是否正在运行
    AutoPollTask autoPollTask = new AutoPollTask(this);

    private TranGradientDecoration mTranGradientDecoration;

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Stopping first removes any post still queued, so a restart never leaves two task chains
        // scrolling at once.
        if (running) {
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means no touch reaches this view or its rows, so
        // the list can't be dragged or tapped.
        return false;
    }


    public void showItemDecoration() {
        if (mTranGradientDecoration == null) {
            mTranGradientDecoration = new TranGradientDecoration();
        }
        // The MULTIPLY pass changes alpha, and a hardware layer gives the list its own buffer so
        // the fade acts on the list's pixels only.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        addItemDecoration(mTranGradientDecoration);
    }

    static class AutoPollTask implements Runnable {

        /**
         * Holds the view weakly so that queued posts don't keep a detached list alive; once the
         * reference is cleared, run() does nothing.
         */
        private final WeakReference<AutoPollRecyclerView> mReference;

        public AutoPollTask(AutoPollRecyclerView reference) {
            this.mReference = new WeakReference<>(reference);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = mReference.get();
            if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                recyclerView.scrollBy(2, 2);
                if (recyclerView.canScrollVertically(1)) {
                    recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
                } else {
                    // At the bottom the chain ends here, and only start() sets canRun again.
                    recyclerView.canRun = false;
                }
            }
        }
    }

    protected boolean isSlideToBottom() {
        return computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange();
    }


    public class TranGradientDecoration extends RecyclerView.ItemDecoration {
        private Paint mPaint;

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {

            mPaint = new Paint();
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

            int[] mColors = new int[]{Color.parseColor("#00FFFFFF"), 0xFFFFFFFF};

            // The gradient runs from transparent white at y=0 to opaque white at y=50 and clamps
            // below that, so rows under 50 px are unchanged and the top band fades out.
            Shader shader = new LinearGradient(0, 0, 0, 50, mColors, null, Shader.TileMode.CLAMP);
            mPaint.setShader(shader);

            c.drawPaint(mPaint);
            mPaint.setXfermode(null);
        }
    }

}
