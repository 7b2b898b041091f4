/*
 * Makes a view draggable within the screen below the status bar. enableDrag stores the view size
 * in shared static bounds and installs a touch listener. On each move, the listener shifts the
 * view's edges by the finger's offset from the down point. Left and top are clamped to 0 through
 * screen minus size, and right and bottom to size through the screen limit, before layout is
 * called. Because the bounds are static, a later enableDrag call resets them for every listener,
 * and enableDragDelayed alone leaves them as they were.
 */
package com.elveza.lkvideo.util;

import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.util.log.Logger2;

public class DragHelper {
    /**
     *  可使用的最大区域
     */
    public static final int maxRight;
    public static final int maxBottom;

    /**
     * 可动的区域
     */
    public static int maxLeft;
    public static int maxTop;

    /**
     * 右下边界的最小值
     */
    public static int minRight;
    public static int minBottom;

    public static int minLeft = 0;
    public static int minTop = 0;

    static {
        // Computed once when the class loads; the bottom limit leaves out the status bar height.
        maxBottom = LkVideoUtils.getScreenHeight() - LkVideoUtils.getStatusBarHeight();
        maxRight = LkVideoUtils.getScreenWidth();
    }

    public static void enableDrag(View view, int width, int height) {
        minRight = width;
        minBottom = height;
        // Example: a screen width of 1080 and a view width of 300 give left 0 to 780 and right 300
        // to 1080.
        maxLeft = maxRight - width;
        maxTop = maxBottom - height;
        enableDragDelayed(view, 0);
    }

    /**
     * 按下后 delay 毫秒之内的移动不响应,之后的移动拖动 view
     */
    public static void enableDragDelayed(View view, final long delay) {
        view.setOnTouchListener(new DragTouchListener(delay));
    }

    private static class DragTouchListener implements View.OnTouchListener {
        private float downX;
        private float downY;
        private long downTime;
        /**
         * Milliseconds after down during which moves are ignored; enableDrag passes 0.
         */
        private long delay;

        private DragTouchListener() {
        }

        private DragTouchListener(long delay) {
            this.delay = delay;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int act = event.getAction();
            if (act == MotionEvent.ACTION_DOWN) {
                // getX and getY are relative to the view, and the view moves under the finger, so
                // each move's offset from this point is the step since the last layout.
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                Logger2.log("dev", "DOWN X:" + downX + ",Y:" + downY);
            } else if (act == MotionEvent.ACTION_MOVE) {
                long moveTime = System.currentTimeMillis() - downTime;
                //当按下时延迟一定时间才开始响应move操作
                if (moveTime < delay) {
                    // Moves inside the delay are consumed without moving the view.
                    return true;
                }
                float diffX = event.getX() - downX;
                float diffY = event.getY() - downY;
                //拖动
                if (diffX != 0 || diffY != 0) {
                    int left = (int) (view.getLeft() + diffX);
                    int right = (int) (view.getRight() + diffX);
                    int top = (int) (view.getTop() + diffY);
                    int bottom = (int) (view.getBottom() + diffY);
                    // Each edge is clamped against its own bound.
                    if (left < minLeft) {
                        left = minLeft;
                    }
                    if (left > maxLeft) {
                        left = maxLeft;
                    }
                    if (top < minTop) {
                        top = minTop;
                    }
                    if (top > maxTop) {
                        top = maxTop;
                    }
                    if (right < minRight) {
                        right = minRight;
                    }
                    if (right > maxRight) {
                        right = maxRight;
                    }
                    if (bottom < minBottom) {
                        bottom = minBottom;
                    }
                    if (bottom > maxBottom) {
                        bottom = maxBottom;
                    }
                    view.layout(left, top, right, bottom);
                    Logger2.log("@dev","L : " +left+",T : "+top+",r : "+right+",B : "+bottom);
                }
            }
            // Every event is consumed, so the view's own touch handling never sees it.
            return true;
        }
    }
}
