package com.elveza.android.h5.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop frame drawn over the picture: a square as wide as the view less the horizontal padding,
 * centred vertically, with the area outside it dimmed. Its position matches the square that
 * {@link CropZoomImageView} cuts out with the same padding.
 */
public class CropBorderView extends View {

    private static final int SHADE_COLOR = 0xAA000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int horizontalPadding;
    private final float borderWidth;

    public CropBorderView(Context context) {
        this(context, null);
    }

    public CropBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = context.getResources().getDisplayMetrics().density;
    }

    public void setHPadding(int hPadding) {
        this.horizontalPadding = hPadding;
        invalidate();
    }

    /**
     * Side of the crop square in pixels.
     */
    public int getCropWidth() {
        return getWidth() - horizontalPadding * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int side = getCropWidth();
        int verticalPadding = (height - side) / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SHADE_COLOR);
        canvas.drawRect(0, 0, width, verticalPadding, paint);
        canvas.drawRect(0, height - verticalPadding, width, height, paint);
        canvas.drawRect(0, verticalPadding, horizontalPadding, height - verticalPadding, paint);
        canvas.drawRect(width - horizontalPadding, verticalPadding, width, height - verticalPadding, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(Color.WHITE);
        canvas.drawRect(horizontalPadding, verticalPadding, width - horizontalPadding, height - verticalPadding, paint);
    }
}
