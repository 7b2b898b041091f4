package com.elveza.android.news.util;

import android.widget.ImageView;

import com.elveza.android.content.R;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.NetworkUtil;

/**
 * 资讯图片加载类
 * 根据网络状态决定是否加载远程图片
 */
public class NewsImageLoader {

    /**
     * 判断是否应该加载远程图片
     */
    public static boolean shouldLoadImages() {
        // Remote images load unless the Wi-Fi-only setting is on and Wi-Fi is not connected.
        return !WifiDownloadSetting.getInstance().isWifiDownloadEnabled() || NetworkUtil.isWifiConnectedWithAppContext();
    }

    /**
     * 加载图片到ImageView
     *
     * @param url 图片URL
     * @param imageView 目标ImageView
     * @param defaultRes 默认图片资源ID
     * @param errorRes 错误图片资源ID
     */
    public static void loadImage(String url, ImageView imageView, int defaultRes, int errorRes) {
        if (shouldLoadImages()) {
            ImageUtil.loadBitmapDirect(url, imageView, defaultRes, errorRes);
        } else {
            // When loading is suppressed, the default resource is shown and errorRes is not used.
            imageView.setImageResource(defaultRes);
        }
    }

    /**
     * 加载图片到ImageView (使用默认错误图标)
     *
     * @param url 图片URL
     * @param imageView 目标ImageView
     * @param defaultRes 默认图片资源ID
     * @param errorRes 错误图片资源ID
     */
    public static void loadImageWithDefault(String url, ImageView imageView, int defaultRes, int errorRes) {
        if (shouldLoadImages()) {
            // Also passes news_ic_cfh_list_default to ImageUtil as an extra fallback drawable.
            ImageUtil.loadImageWithErrorFallback(url, imageView, defaultRes, errorRes, R.drawable.news_ic_cfh_list_default);
        } else {
            imageView.setImageResource(defaultRes);
        }
    }

    /**
     * 加载图片到ImageView (简化版本)
     *
     * @param url 图片URL
     * @param imageView 目标ImageView
     * @param placeholderRes 占位符资源ID
     * @param errorRes 错误图片资源ID
     */
    public static void loadImageSimple(String url, ImageView imageView, int placeholderRes, int errorRes) {
        if (shouldLoadImages()) {
            ImageUtil.loadImageWithPlaceholders(url, imageView, placeholderRes, errorRes);
        } else {
            imageView.setImageResource(placeholderRes);
        }
    }
}
