/*
 * Draws a 2px vertical line down the horizontal center of the view in a skin color, over the full
 * height or, in half mode, only over the lower half. Half mode comes from the boolean is_half
 * attribute in the app namespace or from setHalf.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.util.SkinColors;

/**
 * Description:  竖线
 */

public class PerpendicularLine extends View {
    /**
     * When true, the line starts at mid-height instead of the top.
     */
    private boolean half = false;
    private Paint paint;
    public PerpendicularLine(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public PerpendicularLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        half = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "is_half", false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public PerpendicularLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        half = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "is_half", false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Does not request a redraw; the new mode shows at the next onDraw.
     */
    public void setHalf(boolean half) {
        this.half = half;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The color is reread from the skin on every draw, so a skin change shows on the next
        // redraw.
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_10));
        paint.setStrokeWidth(2);
        if(half){
            // Integer halves: on a 10x40 canvas, half mode draws from (5,20) to (5,40), and full
            // mode draws from (5,0) to (5,40).
            canvas.drawLine(canvas.getWidth()/2,canvas.getHeight()/2,
                    canvas.getWidth()/2,canvas.getHeight(),paint);
        }else{
            canvas.drawLine(canvas.getWidth()/2,0,
                    canvas.getWidth()/2,canvas.getHeight(),paint);
        }
    }
}
