package com.elribex.android.util.haitunutil;

import android.view.MotionEvent;
import android.view.View;

import com.elribex.android.util.AppContext;

/**
 * 触摸位置判断与按屏幕宽度缩放尺寸
 */
public class TouchUtil {

    /** 设计稿宽度(px) */
    private static final int DESIGN_WIDTH = 720;

    public static int getScreenWidth() {
        return DensityUtil.getScreenWidth(AppContext.getContext());
    }

    public static int getScreenHeight() {
        return DensityUtil.getScreenHeight(AppContext.getContext());
    }

    /**
     * 触摸点(屏幕坐标)是否落在view内
     */
    public static boolean isTouchInView(MotionEvent event, View view) {
        if (event == null || view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /**
     * 按设计稿宽度把尺寸缩放到当前屏幕, 0仍为0
     */
    public static int scaleSize(int size) {
        return (int) ((long) size * getScreenWidth() / DESIGN_WIDTH);
    }

    /**
     * 不超过屏幕宽度的宽度
     */
    public static int getResizeWidth(int width) {
        return Math.min(width, getScreenWidth());
    }
}
