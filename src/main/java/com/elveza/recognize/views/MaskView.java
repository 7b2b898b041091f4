/*
 * Darkens the area around a centred window, whose size comes from the maskWidth and maskHeight XML
 * attributes with dp defaults. onDraw fills four translucent black bands around the window and
 * strokes a fully transparent border on the window itself. Before drawing, it swaps the stored
 * width and height when their orientation differs from the view's.
 */
package com.elveza.recognize.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.recognize.R;
import com.elveza.recognize.util.DensityUtil;

public class MaskView extends View {

    /**
     * 绘制边框的画笔
     */
    private Paint borderPaint;
    /**
     * 扫描框外边框宽度
     */
    private int maskWidth;
    /**
     * 扫描框外边框高度
     */
    private int maskHeight;

    private int maskViewWidth;
    private int maskViewHeight;
    /**
     * 绘制周围区域的背景色画笔
     */
    private Paint fillPaint;

    /**
     * Paints and mask sizes are left unset here. Both sizes stay 0, so onDraw returns before
     * drawing anything.
     */
    public MaskView(Context context) {
        super(context);
    }

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaskView);
        maskWidth = (int) typedArray.getDimension(R.styleable.MaskView_maskWidth, DensityUtil.dpToPx(411.0f));
        maskHeight = (int) typedArray.getDimension(R.styleable.MaskView_maskHeight, DensityUtil.dpToPx(260.0f));
        typedArray.recycle();
    }


    private void initPaints() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.TRANSPARENT);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setAlpha(0);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);
        // An alpha of 153 out of 255 makes the bands about 60% opaque.
        fillPaint.setAlpha(153);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        maskViewWidth = getWidth();
        maskViewHeight = getHeight();
        // Nothing is drawn when a mask dimension is zero or exactly equals the view's.
        if (maskHeight == 0 || maskWidth == 0 || maskHeight == maskViewHeight || maskWidth == maskViewWidth) {
            return;
        } else {
            // Match the mask's orientation to the view's orientation
            if ((maskViewHeight > maskViewWidth && maskHeight < maskWidth) || (maskViewHeight < maskViewWidth && maskHeight > maskWidth)) {
                // The swap is written back to the fields, so later draws start from the already
                // swapped sizes.
                int id = maskHeight;
                maskHeight = maskWidth;
                maskWidth = id;
            }
        }
        // Example: a 1080x1920 view with a 1000x600 mask swaps the mask to 600x1000. That gives
        // offsetHeight (1920-1000)/2 = 460 and offsetWidth (1080-600)/2 = 240. The window then
        // spans x 240 to 840 and y 460 to 1460.
        int offsetHeight = Math.abs((maskViewHeight - maskHeight) / 2);
        int offsetWidth = Math.abs((maskViewWidth - maskWidth) / 2);
        // The top and bottom bands span the full width, while the right and left bands fill only
        // between them, so the bands do not overlap.
        canvas.drawRect(0, 0, maskViewWidth, offsetHeight, fillPaint);
        canvas.drawRect(maskViewWidth - offsetWidth, offsetHeight, maskViewWidth, maskViewHeight - offsetHeight, fillPaint);
        canvas.drawRect(0, maskViewHeight - offsetHeight, maskViewWidth, maskViewHeight, fillPaint);
        canvas.drawRect(0, offsetHeight, offsetWidth, maskViewHeight - offsetHeight, fillPaint);
        // borderPaint is transparent with alpha 0, so this rectangle leaves no visible mark.
        canvas.drawRect(offsetWidth, offsetHeight, maskWidth + offsetWidth, maskHeight + offsetHeight, borderPaint);
        canvas.save();
        super.onDraw(canvas);
    }

}
