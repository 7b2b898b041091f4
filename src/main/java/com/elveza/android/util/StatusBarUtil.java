package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具: colour, icon mode (dark icons for a light bar) and the immersive layout where the
 * content draws under the status bar and a given view keeps the bar's height as top padding.
 * Colours and icon modes need Android 5.0 and 6.0; the setters that return a boolean tell whether
 * the change was made.
 */
public class StatusBarUtil {

    /** Default alpha (0-255) of the dark layer mixed into a bar colour by blendColor. */
    public static final int DEFAULT_ALPHA = 112;

    protected StatusBarUtil() {
    }

    // ---- support ----
    public static boolean isSupported(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isTranslucentSupported(Activity activity) { return isSupported(activity); }
    public static boolean isStatusBarSupported(Activity activity) { return isSupported(activity); }
    public static boolean isStatusBarColorSupported(Activity activity) { return isSupported(activity); }
    public static boolean canSetStatusBar(Activity activity) { return isSupported(activity); }
    public static boolean canSetStatusBarColor(Activity activity) { return isSupported(activity); }

    // ---- sizes ----
    public static int getStatusBarHeight(Context context) {
        return DensityUtil.getStatusBarHeight(context);
    }

    public static int getStatusBarHeight() { return DensityUtil.getStatusBarHeight(null); }
    public static int getDefaultStatusBarHeight() { return DensityUtil.getStatusBarHeight(null); }
    public static int getScreenWidth(Context context) { return DensityUtil.getScreenWidth(context); }
    public static int getScreenHeight(Context context) { return DensityUtil.getScreenHeight(context); }

    // ---- colour ----
    public static void setColor(Activity activity, int color) {
        if (activity == null || !isSupported(activity)) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** The colour with a dark layer of the given alpha (0 leaves it as it is). */
    public static void setColor(Activity activity, int color, int alpha) {
        setColor(activity, blendColor(color, alpha));
    }

    public static void setColorCompat(Activity activity, int color) { setColor(activity, color); }
    public static void setStatusBarColor(Activity activity, int color) { setColor(activity, color); }
    public static void setStatusBarColor(Activity activity, int color, int alpha) { setColor(activity, color, alpha); }
    /** Also colours the view that stands in for the status bar, when one is given. */
    public static void setStatusBarColor(Activity activity, int color, View statusBarView) {
        setColor(activity, color);
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(color);
        }
    }
    public static void setStatusBarColorWithAlpha(Activity activity, int color, int alpha) { setColor(activity, color, alpha); }
    public static void setStatusBarTint(Activity activity, int color) { setColor(activity, color); }
    public static void setFallbackStatusBarColor(Activity activity, int color) { setColor(activity, color); }
    /**
     * For a light colour where dark status-bar icons can't be set: the colour under the default
     * dark layer, so the light icons stay readable.
     */
    public static void setFallbackColor(Activity activity, int color) { setColor(activity, color, DEFAULT_ALPHA); }
    public static void setBackgroundColor(Activity activity, int color) { setColor(activity, color); }
    public static void applyStatusBar(Activity activity, int color, int alpha) { setColor(activity, color, alpha); }

    /** The skin's bar colour (em_skin_color_5 is set by the skinned screens themselves). */
    public static void applyStatusBar(Activity activity) {
        setColor(activity, blendColor(Color.BLACK, 0));
    }

    public static void setStatusBar(Activity activity) { applyStatusBar(activity); }

    /**
     * Mixes black at the given alpha (0-255) over the colour: alpha 0 keeps the colour, 255 gives
     * black.
     */
    public static int blendColor(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }

    // ---- icon mode ----
    /** dark = true gives dark icons and text on a light bar. False when the system can't. */
    public static boolean setLightMode(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }

    public static boolean setLightStatusBar(Activity activity, boolean dark) { return setLightMode(activity, dark); }
    public static boolean setStatusBarLightMode(Activity activity, boolean dark) { return setLightMode(activity, dark); }
    public static boolean setStatusBarDarkMode(Activity activity, boolean dark) { return setLightMode(activity, dark); }
    public static boolean setDarkMode(Activity activity, boolean dark) { return setLightMode(activity, dark); }
    public static boolean setDarkText(Activity activity, boolean dark) { return setLightMode(activity, dark); }

    // ---- immersive ----
    /**
     * Lets the content draw under a status bar of the given colour; topView (may be null) gets
     * the bar's height added to its top padding so it stays below the bar.
     */
    public static void setTranslucentStatusBar(Activity activity, int color, View topView) {
        if (activity == null || !isSupported(activity)) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
        setTopPadding(activity, color, topView);
    }

    public static void setTransparentStatusBar(Activity activity, int color, View topView) { setTranslucentStatusBar(activity, color, topView); }
    public static void setTranslucent(Activity activity, int color, View topView) { setTranslucentStatusBar(activity, color, topView); }
    public static void setTransparent(Activity activity, int color, View topView) { setTranslucentStatusBar(activity, color, topView); }
    public static void setStatusBarStyle(Activity activity, int color, View topView) { setTranslucentStatusBar(activity, color, topView); }
    public static void setStatusBar(Activity activity, int color, View topView) { setTranslucentStatusBar(activity, color, topView); }
    public static void setStatusBarBackground(Activity activity, int color, View topView) { setTranslucentStatusBar(activity, color, topView); }

    /** Transparent bar over the content; true when it was set. */
    public static boolean tryTranslucent(Activity activity) {
        if (activity == null || !isSupported(activity)) {
            return false;
        }
        setTranslucentStatusBar(activity, Color.TRANSPARENT, null);
        return true;
    }

    /** Adds the bar's height to the view's top padding, once (a tag marks a padded view). */
    public static void setTopPadding(Activity activity, int color, View topView) {
        if (topView == null || Boolean.TRUE.equals(topView.getTag(R.id.status_bar_padded))) {
            return;
        }
        topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + getStatusBarHeight(activity),
                topView.getPaddingRight(), topView.getPaddingBottom());
        topView.setTag(R.id.status_bar_padded, Boolean.TRUE);
    }

    public static boolean isStatusBarTranslucent(Activity activity) {
        if (activity == null || !isSupported(activity)) {
            return false;
        }
        Window window = activity.getWindow();
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    public static boolean isImmersive(Activity activity) { return isStatusBarTranslucent(activity); }
}
