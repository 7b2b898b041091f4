/*
 * Draws a bitmap rotated about its centre and animates the angle on a Handler, adding 7.2 degrees
 * every 15 ms, so a full turn takes 50 steps, about 750 ms. setTargetProgress maps 0-100 to a
 * target of 0-360 degrees, and outside rotating mode the angle is clamped at that target.
 * startRotating wraps the angle into 0-360 and aims at 360. Reaching 360 with a 360 target calls
 * stopRotating, which resets to 0 and notifies the StopListener.
 */
package com.elveza.android.h5.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.lib.h5.util.H5Logger;

import java.lang.ref.WeakReference;

public class RotateBitmapDrawable2 extends BitmapDrawable {

    private float rotation; //当前旋转角度
    private float targetRotation; //目标旋转角度
    private boolean rotating = false;
    private float pivotX;
    private float pivotY;
    private Handler handler;
    private StopListener stopListener;

    /**
     * Holds the drawable weakly so queued messages do not keep it alive; once the drawable is
     * collected, the handler drains its queue and ends the loop.
     */
    private static class RotateHandler extends Handler {

        private WeakReference<RotateBitmapDrawable2> drawableRef;

        private RotateHandler(RotateBitmapDrawable2 drawable) {
            this.drawableRef = new WeakReference<RotateBitmapDrawable2>(drawable);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RotateBitmapDrawable2 drawable = drawableRef.get();
            if (drawable == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            float rotation = drawable.getRotation();
            float targetRotation = drawable.getTargetRotation();
            rotation += 7.2f;
            // Outside rotating mode the angle stops at the target: with a target of 180, an angle
            // of 176.4 becomes 180. While the angle is clamped below 360, the loop keeps posting
            // every 15 ms without change until the target rises or reset is called.
            if (rotation > targetRotation && !drawable.isRotating()) {
                rotation = targetRotation;
            }
            drawable.setRotation(rotation);
            // In rotating mode with a target under 360, the angle wraps at 360 through
            // startRotating, which aims at 360 again. A target of 360 ends at 360 through
            // stopRotating in either mode.
            if (targetRotation < 360) {
                if (rotation >= 360 && drawable.isRotating()) {
                    drawable.startRotating();
                    return;
                }
            } else {
                if (rotation >= 360) {
                    drawable.stopRotating();
                    return;
                }
            }
            sendEmptyMessageDelayed(0, 15);
        }
    }

    public RotateBitmapDrawable2(Resources res, Bitmap bitmap) {
        this(res, bitmap, null);
    }

    public RotateBitmapDrawable2(Resources res, Bitmap bitmap, StopListener stopListener) {
        super(res, bitmap);
        // Integer division: a 45-pixel-wide bitmap pivots at x 22.
        pivotX = bitmap.getWidth() / 2;
        pivotY = bitmap.getHeight() / 2;
        this.stopListener = stopListener;
        handler = new RotateHandler(this);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring keeps the rotation from affecting later drawing on the same canvas.
        canvas.save();
        //设置开始旋转的位置属性
        canvas.rotate(rotation, pivotX, pivotY);
        super.draw(canvas);
        canvas.restore();
    }

    public void setRotation(float rotation) {
        if (this.rotation != rotation) {
            this.rotation = rotation;
            invalidateSelf();
        }
    }

    public void setTargetProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        H5Logger.log("RotateBitmapDrawable setTargetProgress " + progress);

        // Progress 50 gives 180 degrees. The loop starts only when the target is ahead of the
        // angle and no step is already queued, so a lower target never moves the angle backwards.
        this.targetRotation = progress / 100f * 360f;
        if (targetRotation > rotation) {
            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessageDelayed(0, 15);
            }
        }
    }

    public void reset() {
        H5Logger.log("RotateBitmapDrawable reset");
        handler.removeCallbacksAndMessages(null);
        targetRotation = 0;
        rotating = false;
        setRotation(targetRotation);
    }

    public float getRotation() {
        return rotation;
    }

    public float getTargetRotation() {
        return targetRotation;
    }

    public void startRotating() {
        H5Logger.log("RotateBitmapDrawable startRotating  mRotate:" + rotation);
        this.rotating = true;
        // Assigned directly, without invalidateSelf; the next step's setRotation triggers the
        // redraw.
        rotation = rotation%360;
        H5Logger.log("change mRotate:" + rotation);

        setTargetProgress(100);
    }

    public void stopRotating() {
        H5Logger.log("RotateBitmapDrawable stopRotating");
        reset();
        if (stopListener != null) {
            stopListener.onStopped();
        }
    }

    /**
     * Removes pending steps only and leaves the angle and target as they are.
     */
    public void destroy() {
        H5Logger.log("RotateBitmapDrawable onDestroy");
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isRotating() {
        return rotating;
    }

    public interface StopListener {

        void onStopped();

    }
}
