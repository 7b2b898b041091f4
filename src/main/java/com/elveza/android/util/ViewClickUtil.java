/*
 * Short-lived guards against repeated taps, plus small view helpers. Each guard undoes itself by
 * posting a delayed Runnable to a handler on the main looper of the held application context.
 * disableClickTemporarily turns the view off, while interceptClick keeps a Boolean in a view tag.
 * Exceptions are swallowed throughout.
 */
package com.elveza.android.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class ViewClickUtil {

    /**
     * 临时禁用View点击
     *
     * @param view    需要临时禁用点击的View
     * @param delayMs 延迟时间
     */
    public static void disableClickTemporarily(final View view, final int delayMs) {
        if (view == null) {
            return;
        }

        try {
            // Clickable and enabled both go false and both return to true after delayMs, whatever
            // state the view had before.
            view.setClickable(false);
            view.setEnabled(false);
            Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        view.setClickable(true);
                        view.setEnabled(true);
                    } catch (Exception e) {
                    }
                }
            }, delayMs);
        } catch (Exception ignored) {
        }

    }

    public static void preventRepeatedClick(View view, int delayMs) {
        disableClickTemporarily(view, delayMs);
    }

    /**
     * 阻止View单击
     *
     * @param delayMs 防止重复点击的间隔时间
     * @return 是否阻止点击
     */
    public static boolean interceptClick(final View view, int delayMs) {
        if (view == null) {
            return false;
        }
        try {
            // Example with delayMs 500: a call at 0 ms sets the tag and returns false, a call at
            // 200 ms returns true, and a call at 600 ms finds the tag cleared and returns false.
            Object tag = view.getTag(R.id.util_intercept_view_click);
            if (tag instanceof Boolean && (Boolean) tag) {
                return true;
            }
            view.setTag(R.id.util_intercept_view_click, true);
            Handler handler = new Handler(AppContextHolder.getContext().getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        view.setTag(R.id.util_intercept_view_click, false);
                    } catch (Exception e) {
                    }
                }
            }, delayMs);
        } catch (Exception ignored) {
        }
        return false;
    }


    /**
     * 设置ImageView颜色效果
     */
    public static void setBrightness(ImageView view, int progress) {
        ColorMatrix matrix = new ColorMatrix();
        // Adds progress to the red, green and blue channels and leaves alpha unchanged. Progress
        // 40 turns (100, 100, 100) into (140, 140, 140); negative values darken, and results are
        // clamped to 0..255.
        matrix.set(new float[]{
                1, 0, 0, 0, progress,
                0, 1, 0, 0, progress,
                0, 0, 1, 0, progress,
                0, 0, 0, 1, 0
        });
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * 更改View的visible/gone属性
     */
    public static void setVisible(View view, boolean isVisible) {
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so a hidden view also gives up its layout space.
            view.setVisibility(View.GONE);
        }
    }
}
