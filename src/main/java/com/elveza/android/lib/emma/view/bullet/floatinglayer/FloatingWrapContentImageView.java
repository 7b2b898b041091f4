/*
 * An ImageView that sizes itself from its drawable's intrinsic size instead of the parent's
 * measure specs, capping the width at 90 dp. If the image is wider than the cap, the height
 * shrinks by the same ratio. Each constructor converts the cap to pixels once.
 */
package com.elveza.android.lib.emma.view.bullet.floatinglayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elveza.android.lib.emma.util.DeviceUtils;

@SuppressLint("AppCompatCustomView")
public class FloatingWrapContentImageView extends ImageView {
    /**
     * The cap in dp; maxWidth holds it in pixels for this view's context.
     */
    public static final int MAX_WIDTH_DIP = 90;
    private final int maxWidth;

    public FloatingWrapContentImageView(Context context) {
        super(context);
        maxWidth = DeviceUtils.dpToPx(context, MAX_WIDTH_DIP);
    }

    public FloatingWrapContentImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxWidth = DeviceUtils.dpToPx(context, MAX_WIDTH_DIP);
    }

    public FloatingWrapContentImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxWidth = DeviceUtils.dpToPx(context, MAX_WIDTH_DIP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // Without a drawable the standard ImageView measurement applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int wSize = MeasureSpec.getSize(widthMeasureSpec);
            int hSize = MeasureSpec.getSize(heightMeasureSpec);

            float realWidth = drawable.getIntrinsicWidth();
            float realHeight = drawable.getIntrinsicHeight();
            // Wider than the limit: scale down to maxWidth, keeping the aspect ratio
            if (realWidth <= maxWidth) {
                // The parent's size limits are not applied; e.g. a 200×100 px drawable under a 270
                // px cap measures exactly 200×100.
                setMeasuredDimension(Math.round(realWidth), Math.round(realHeight));
            } else {
                int scaleSize = maxWidth;
                // E.g. a cap of 270 px (90 dp at density 3) and a 540×300 drawable give a scale of
                // 0.5, so the view measures 270×150.
                float scale = scaleSize / realWidth;
                setMeasuredDimension(scaleSize, Math.round(realHeight * scale));
            }
        }
    }
}
