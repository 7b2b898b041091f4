/*
 * Supplies pixel sizes and height splits for chart panes. Five dp sizes are turned into pixels
 * once and handed out by getters. getTopOffset reuses the 21dp size as the top margin that both
 * scale methods take off the available height before dividing it. getImmersiveTopGap reads the
 * front activity's window flags on each call.
 */
package com.elveza.android.stockdetail.chart.layout;

import android.app.Activity;
import android.view.WindowManager;

import com.elveza.android.berlin.startup.ActivityLifecycleManager;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StatusBarUtil;

/**
 * ChartMode的缩放比例
 */
public class ChartMetrics {

    /**
     * Computed once when the class loads; every getter returns these stored pixel values.
     */
    private static final int dp33 = ScreenUtils.dpToPx(33.0F);
    private static final int dp44 = ScreenUtils.dpToPx(44.0F);
    private static final int dp51 = ScreenUtils.dpToPx(51.0F);
    private static final int dp15 = ScreenUtils.dpToPx(15.0F);
    private static final int dp21 = ScreenUtils.dpToPx(21.0F);

    public static int getDp21() {
        return dp21;
    }

    public static int getDp15() {
        return dp15;
    }

    public static int getDp33() {
        return dp33;
    }

    public static int getDp44() {
        return dp44;
    }

    public static int getDp51() {
        return dp51;
    }

    /**
     * 获取视图顶部偏移值
     */
    public static int getTopOffset() {
        return dp21;
    }


    /**
     * The status-bar gap of an immersive screen: the status bar height when the screen in front
     * draws under a translucent status bar, 0 otherwise.
     */
    public static int getImmersiveTopGap() {
        Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
        if (activity == null) {
            return 0;
        }
        int flags = activity.getWindow().getAttributes().flags;
        // Only the translucent-status flag counts; without it the gap is 0.
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            return StatusBarUtil.getStatusBarHeight(activity);
        }
        return 0;
    }

    /**
     * Example: with erlieHeight minus the 21dp offset at 340 px and num 3, a non-compare mode
     * gives 340*2.4/5.4 = 151 after truncation. A num of 0 or 1, or either compare mode, gives
     * 340*2.4/3.4 = 240 whatever num is.
     */
    public static int scaleValue(ChartFragment.ChartMode chartMode, int erlieHeight, int num) {
        int scaleValue;
        if (chartMode != ChartFragment.ChartMode.COMPARE_CHART_NO1 && chartMode != ChartFragment.ChartMode.COMPARE_CHART_NO2) {
            if (num > 1) {
                scaleValue = (int) ((erlieHeight - ChartMetrics.getTopOffset()) * 2.4f / (num + 2.4f));
            } else {
                scaleValue = (int) ((erlieHeight - ChartMetrics.getTopOffset()) * 2.4f / 3.4f);
            }
        } else {
            scaleValue = (int) ((erlieHeight - ChartMetrics.getTopOffset()) * 2.4f / 3.4f);
        }
        return scaleValue;
    }

    /**
     * Same split as scaleValue without the 2.4 factor, but only MAIN_CHART with isKLine and num >
     * 1 divides by num + 2.4, so 340 px and num 3 give 62. Every other case divides by 3.4, giving
     * 100.
     */
    public static int scaleValueMain(ChartFragment.ChartMode chartMode, boolean isKLine, int erlieHeight, int num) {
        int scaleValueMain;
        if (chartMode != ChartFragment.ChartMode.COMPARE_CHART_NO1 && chartMode != ChartFragment.ChartMode.COMPARE_CHART_NO2) {
            if (chartMode == ChartFragment.ChartMode.MAIN_CHART && isKLine && num > 1) {
                scaleValueMain = (int) ((erlieHeight - ChartMetrics.getTopOffset()) / (num + 2.4f));
            } else {
                scaleValueMain = (int) ((erlieHeight - ChartMetrics.getTopOffset()) / 3.4f);
            }
        } else {
            scaleValueMain = (int) ((erlieHeight - ChartMetrics.getTopOffset()) / 3.4f);
        }
        return scaleValueMain;
    }
}
