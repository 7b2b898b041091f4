package com.elveza.android.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp / sp / px 换算与屏幕尺寸. The methods without a Context use the application's
 * (AppContextHolder). Conversions to px round to the nearest whole pixel.
 */
public class DensityUtil {

    protected DensityUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        return c.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        return metrics(null);
    }

    // ---- dp -> px ----
    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(float dp) { return dip2px(null, dp); }
    public static int dp2px(float dp) { return dip2px(null, dp); }
    public static int dp2px(Context context, float dp) { return dip2px(context, dp); }
    public static int dpToPx(float dp) { return dip2px(null, dp); }
    public static int dpToPx(Context context, float dp) { return dip2px(context, dp); }
    public static int dipToPx(float dp) { return dip2px(null, dp); }
    public static int dipToPx(Context context, float dp) { return dip2px(context, dp); }
    public static int dpToPxDefault(float dp) { return dip2px(null, dp); }
    public static int dpToPxInt(float dp) { return dip2px(null, dp); }
    public static int dp(float dp) { return dip2px(null, dp); }
    public static int dp(Context context, float dp) { return dip2px(context, dp); }

    // ---- px -> dp ----
    public static int px2dip(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int px2dip(float px) { return px2dip(null, px); }
    public static int px2dp(float px) { return px2dip(null, px); }
    public static int pxToDp(float px) { return px2dip(null, px); }
    public static int pxToDp(Context context, float px) { return px2dip(context, px); }
    public static int pxToDip(float px) { return px2dip(null, px); }
    public static int pxToDip(Context context, float px) { return px2dip(context, px); }
    public static int toDp(float px) { return px2dip(null, px); }
    // column widths of the quote tables: a pixel width given in dp
    public static int toInt(float px) { return px2dip(null, px); }
    public static int toPx(float px) { return px2dip(null, px); }
    public static int round(float px) { return px2dip(null, px); }
    public static int roundToInt(float px) { return px2dip(null, px); }
    public static int scale(float px) { return px2dip(null, px); }
    public static int scaleWidth(float px) { return px2dip(null, px); }
    public static int convertWidth(float px) { return px2dip(null, px); }
    public static int toPixels(float px) { return px2dip(null, px); }
    public static int toPixelWidth(float px) { return px2dip(null, px); }

    // ---- sp <-> px ----
    public static int sp2px(float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()) + 0.5f);
    }

    public static int spToPx(float sp) { return sp2px(sp); }
    public static int getTextSizePx(float sp) { return sp2px(sp); }
    public static int scaleTextSize(float sp) { return sp2px(sp); }

    public static int pxToSp(float px) {
        return (int) (px / metrics().scaledDensity + 0.5f);
    }

    // ---- screen ----
    /**
     * The text size (px) at which the titles, sharing the screen width equally, each fit their
     * share with 8 dp to spare; never larger than textSize, never smaller than 8 sp.
     */
    public static float getFitTextSize(java.util.List<String> titles, float textSize) {
        if (titles == null || titles.isEmpty()) {
            return textSize;
        }
        float cell = (float) getScreenWidth() / titles.size() - dip2px(8);
        android.graphics.Paint paint = new android.graphics.Paint();
        float size = textSize;
        float min = sp2px(8);
        for (String title : titles) {
            if (title == null) {
                continue;
            }
            paint.setTextSize(size);
            while (size > min && paint.measureText(title) > cell) {
                size = Math.max(min, size - 1);
                paint.setTextSize(size);
            }
        }
        return size;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidth() { return getScreenWidth(null); }
    public static int getScreenHeight() { return getScreenHeight(null); }

    /** x = width, y = height, in px */
    public static Point getScreenSize() {
        DisplayMetrics dm = metrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        Context c = context != null ? context : AppContextHolder.getContext();
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : dip2px(c, 25);
    }

    /** Top of the content under the status bar. */
    public static int getTopOffset(Context context) {
        return getStatusBarHeight(context);
    }
}
