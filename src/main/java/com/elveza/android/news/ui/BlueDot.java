/*
 * Draws a filled circle in a skin color that is looked up again on every draw, so a theme change
 * shows on the next redraw.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.util.SkinColors;

public class BlueDot extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlueDot(Context context) {
        super(context);
    }

    public BlueDot(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlueDot(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21_3));
        paint.setStyle(Paint.Style.FILL);
        // Both sides use getWidth(), so the circle stays round with a diameter equal to the width;
        // any height beyond that is left empty.
        RectF rectF = new RectF(0, 0, getWidth(), getWidth());
        canvas.drawArc(rectF, 360, 360, true, paint);
    }
}
