package com.elribex.android.util.haitunutil;

import android.graphics.Paint;

/**
 * 文字宽度测量
 */
public class TextWidthUtil {

    /**
     * text 用 paint 绘制时的宽度(px), 空文字为0
     */
    public static float getTextWidth(Paint paint, String text) {
        if (paint == null || text == null || text.isEmpty()) {
            return 0f;
        }
        return paint.measureText(text);
    }
}
