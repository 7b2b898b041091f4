package com.elveza.android.ad;

import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;

/**
 * 按屏幕密度选择广告图片地址
 */
public class AdImageResolver {

    /**
     * imageUrl, imageUrl2 and imageUrl3 are the 1x, 2x and 3x images: the one for the screen's
     * density is taken, falling back to the next smaller one that is set.
     */
    public static String getImageUrl(AdEntry entry) {
        if (entry == null) {
            return null;
        }
        float density = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        String url = null;
        if (density > 2.5f) {
            url = entry.getImageUrl3();
        }
        if (TextUtils.isEmpty(url) && density > 1.5f) {
            url = entry.getImageUrl2();
        }
        if (TextUtils.isEmpty(url)) {
            url = entry.getImageUrl();
        }
        return url;
    }
}
