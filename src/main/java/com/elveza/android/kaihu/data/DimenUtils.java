package com.elveza.android.kaihu.data;

import android.content.Context;
import android.util.TypedValue;

/**
 * 开户页面的尺寸换算
 */
public class DimenUtils {

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** sp换算为px(文字大小) */
    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
