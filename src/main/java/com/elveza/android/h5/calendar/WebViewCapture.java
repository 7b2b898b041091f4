/*
 * Builds one tall bitmap of a WebView page by scrolling it screen by screen and stacking each
 * drawing-cache capture on a canvas. An optional title bar is drawn above and an optional image
 * below. The content height is capped by a caller-given limit scaled by the page zoom. The
 * WebView's scroll position and scrollbar setting are restored afterwards, pieces and the bottom
 * image are recycled, and the caller owns the returned bitmap. Helpers also read a view's
 * background color and invert a color.
 */
package com.elveza.android.h5.calendar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;

import com.elveza.android.module.h5.api.R;

import skin.lib.SkinManager;

public class WebViewCapture {
    /**
     * @param webView          WebView
     * @param screenShotHeight 截屏内容的最大高度
     * @return 截屏的长图
     */
    public static Bitmap captureLongScreenshot(WebView webView, View titleBar, int screenShotHeight, Bitmap bottomImage) {
        return captureLongScreenshot(webView, titleBar, screenShotHeight, bottomImage, -1);
    }


    /**
     * @param webView          WebView
     * @param screenShotHeight 截屏内容的最大高度
     * @param heightLimit      未使用
     * @return 截屏的长图
     */
    public static Bitmap captureLongScreenshot(WebView webView, View titleBar, int screenShotHeight, Bitmap bottomImage, int heightLimit) {
        if (webView == null) {
            return null;
        }
        // 保存用于恢复的原本 y 坐标和显示模式
        int y = webView.getScrollY();
        boolean mode = webView.isVerticalScrollBarEnabled();

        //先移动到页面顶部
        webView.scrollTo(0, 0);

        webView.buildDrawingCache(true); // 创建缓存
        webView.setDrawingCacheEnabled(true); // 使能缓存

        // Hides the scrollbar so it does not appear in each captured slice.
        webView.setVerticalScrollBarEnabled(false);

        //可显示区域的高度，不包括上下内边距
        int showHeight = webView.getHeight() - webView.getPaddingTop() - webView.getPaddingBottom();
        int webWidth = webView.getWidth();

        //计算原始内容总高度，不超过限定的截屏高度
        int wholeContentHeight = (int) (webView.getContentHeight() * webView.getScale());
        int heightLimitDp = (int) (screenShotHeight * webView.getScale());
        if (wholeContentHeight > heightLimitDp) {
            wholeContentHeight = heightLimitDp;
        }
        //分批次截屏，拼接成一张长图
        Paint paint = new Paint();
        // The height is content plus bottom image plus title bar. RGB_565 has no alpha channel.
        Bitmap canvasBitmap = Bitmap.createBitmap(webWidth, wholeContentHeight + (bottomImage == null ? 0 : bottomImage.getHeight()) + (titleBar == null ? 0 : titleBar.getHeight()), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(canvasBitmap);
        if (titleBar != null) {
            titleBar.draw(canvas);
            // Shifts the origin below the title bar so the page pieces start under it.
            canvas.translate(0, titleBar.getHeight());
        }

        Bitmap bitmap;
        // The returned color is not used here.
        getPageBackgroundColor(webView);
        // 首先获取 WebView 最开始的内容
        bitmap = captureViewBitmap(webView);
        int scrolledWholeHeight;
        // When the page fits in one screen, the loop is skipped and only wholeContentHeight is
        // counted.
        if (wholeContentHeight > showHeight) {
            scrolledWholeHeight = bitmap.getHeight();
        } else {
            scrolledWholeHeight = wholeContentHeight;
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.translate(0, scrolledWholeHeight);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Example: content 4000, showHeight 1500 and a 1500-high first capture give 1500. A
        // full-screen step brings that to 3000, then a 1000 remainder is cropped, reaching 4000.
        while (scrolledWholeHeight < wholeContentHeight) {
            int restHeight = wholeContentHeight - scrolledWholeHeight;
            if (restHeight > showHeight) {
                //说明这一屏不能完全显示了，需要滑动
                //截取它的内容数据
                webView.scrollBy(0, showHeight);
                webView.invalidate();
                bitmap = captureViewBitmap(webView);
                scrolledWholeHeight += bitmap.getHeight();
            } else {
                //说明这一屏可以显示完了
                //截取它的内容数据
                webView.scrollBy(0, restHeight);
                webView.invalidate();
                // Scrolling by the remainder leaves only the last restHeight rows new, so only
                // those are cropped and drawn.
                bitmap = captureBottom(webView, restHeight);
                scrolledWholeHeight += bitmap.getHeight();
            }
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // Moving down by each piece's height stacks the next piece directly beneath it.
            canvas.translate(0, bitmap.getHeight());
            // 回收滚动时使用的截屏
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        webView.scrollTo(0, y);
        webView.setVerticalScrollBarEnabled(mode);
        webView.setDrawingCacheEnabled(false);
        webView.destroyDrawingCache();
        if (bottomImage != null) {
            // Drawn at the current translation, right under the last piece, then recycled, so
            // callers must not reuse bottomImage.
            canvas.drawBitmap(bottomImage, 0, 0, paint);
            if (!bottomImage.isRecycled()) {
                bottomImage.recycle();
            }
        }
        return canvasBitmap;
    }


    private static Bitmap captureViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        //应用缓存数据
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // Copying the cache lets the bitmap outlive destroyDrawingCache on the next line.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(true));
        view.destroyDrawingCache();
        return bitmap;
    }

    public static int getPageBackgroundColor(View view) {
        if (view == null) {
            return SkinManager.getResources().getColor(R.color.page_h5_bg);
        }

        // A solid color is returned unless it is 0, fully transparent, in which case the skin's
        // page color is used, as it is for null views and non-color backgrounds.
        if (view.getBackground() instanceof ColorDrawable) {
            int i = ((ColorDrawable) view.getBackground()).getColor();
            if (i == 0) {
                return SkinManager.getResources().getColor(R.color.page_h5_bg);
            }
            return i;
        }
        return SkinManager.getResources().getColor(R.color.page_h5_bg);
    }

    /**
     * 使颜色反色
     */
    public static int invertColor(int rgb) {
        // Each channel becomes 255 minus itself, and Color.rgb makes the result opaque. Example:
        // 0x336699 becomes 0xCC9966.
        return Color.rgb(255 - Color.red(rgb), 255 - Color.green(rgb), 255 - Color.blue(rgb));
    }

    private static Bitmap captureBottom(View view, int h) {
        Bitmap vistorBitmap = captureViewBitmap(view);
        // Keeps the bottom h rows. Example: a 1500-high capture with h 1000 keeps rows 500 to
        // 1499.
        Bitmap bitmap = Bitmap.createBitmap(vistorBitmap, 0, vistorBitmap.getHeight() - h, vistorBitmap.getWidth(), h);
        if (vistorBitmap != null && !vistorBitmap.isRecycled()) {
            vistorBitmap.recycle();
        }
        return bitmap;
    }
}
