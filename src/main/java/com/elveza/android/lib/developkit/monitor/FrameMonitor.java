package com.elveza.android.lib.developkit.monitor;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.lib.developkit.framemonitor.R;

/**
 * 帧率检测: 运行时在悬浮窗(需要悬浮窗权限)里每秒显示一次主线程的帧率
 */
public class FrameMonitor implements Choreographer.FrameCallback {

    private static final long WINDOW_NANOS = 1000000000L;

    private static FrameMonitor instance;

    private final Context context;
    private View overlay;
    private TextView rateText;
    private boolean running;
    private long windowStart;
    private int frames;

    private FrameMonitor(Context context) {
        this.context = context;
    }

    public static synchronized FrameMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new FrameMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        windowStart = 0;
        frames = 0;
        showOverlay();
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
        if (overlay != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            try {
                wm.removeView(overlay);
            } catch (RuntimeException ignored) {
                // already gone
            }
            overlay = null;
            rateText = null;
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        if (windowStart == 0) {
            windowStart = frameTimeNanos;
        }
        frames++;
        long elapsed = frameTimeNanos - windowStart;
        if (elapsed >= WINDOW_NANOS) {
            int fps = Math.round(frames * (float) WINDOW_NANOS / elapsed);
            if (rateText != null) {
                rateText.setText(context.getString(R.string.em_frame_rate, fps));
            }
            windowStart = frameTimeNanos;
            frames = 0;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void showOverlay() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        overlay = LayoutInflater.from(context).inflate(R.layout.layout_frame_rate, null);
        rateText = (TextView) overlay.findViewById(R.id.frame_tv);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.END;
        try {
            wm.addView(overlay, lp);
        } catch (RuntimeException e) {
            // no overlay permission: keep counting without a window
            overlay = null;
            rateText = null;
        }
    }
}
