/*
 * Sizes the view from its drawable's aspect ratio rather than its own layout mode, and falls back
 * to default measuring when no drawable is set. Only the sizes of the incoming measure specs are
 * read; their modes are ignored.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class AdaptiveImageView extends AppCompatImageView {
    public AdaptiveImageView(Context context) {
        super(context);
    }

    public AdaptiveImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // These are the bounds offered by the parent, used as the fixed side; the other side
            // is derived from the drawable's ratio.
            int originW = View.MeasureSpec.getSize(widthMeasureSpec);
            int originH = View.MeasureSpec.getSize(heightMeasureSpec);
            int finalW, finalH;

            float imgW = d.getIntrinsicWidth();
            float imgH = d.getIntrinsicHeight();

            // Keep the drawable's aspect ratio along its longer side
            if (imgH > imgW) {
                // Tall drawable: height is kept and width is scaled. For example, a 300 px height
                // and a 100x200 drawable give ceil(300 * 0.5) = 150 x 300.
                finalW = (int) Math.ceil(originH * (imgW / imgH));
                finalH = originH;
            } else {
                // Wide or square drawable: width is kept. For example, 400 px and 200x100 give 400
                // x ceil(400 * 0.5) = 200.
                finalW = originW;
                finalH = (int) Math.ceil(originW * (imgH / imgW));
            }

            setMeasuredDimension(finalW, finalH);
        }
    }
}
