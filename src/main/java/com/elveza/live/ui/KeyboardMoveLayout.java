/*
 * Shifts the whole layout up by translation instead of relaying out its children when its bottom
 * edge ends far above the screen bottom, and lays out normally with no shift otherwise.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.haitunutil.TouchUtil;

public class KeyboardMoveLayout extends FrameLayout{

    /**
     * 最大底部留出空间
     */
    private  static final int MAX_BOTTOM_GAP = DensityUtil.dpToPx(100.0F);

    public KeyboardMoveLayout(@NonNull Context context) {
        super(context);
    }

    public KeyboardMoveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardMoveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.e("bottom "+bottom+" screen height "+ TouchUtil.getScreenHeight()+" 16 "+DensityUtil.dpToPx(16.0F));
        // The gap is screen height minus a 16 dp margin minus bottom; with screen 2000, margin 48
        // and bottom 1200 it is 752, above a 300 px limit, so translationY becomes -752 and the
        // children are not laid out again.
        if(TouchUtil.getScreenHeight()-DensityUtil.dpToPx(16.0F)-bottom>MAX_BOTTOM_GAP){
            // 大于 100 才平移
            setTranslationY(-TouchUtil.getScreenHeight()+DensityUtil.dpToPx(16.0F)+bottom);
        }else{
            // Resetting first stops an earlier shift from staying once the gap is small again.
            setTranslationY(0);
            super.onLayout(changed, left, top, right, bottom);
        }

    }
}
