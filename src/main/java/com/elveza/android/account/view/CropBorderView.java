/*
 * Covers the view with a translucent mask, cuts a transparent circle out of its middle and strokes
 * a ring around that hole. The circle's diameter is the view width minus twice the padding set
 * through setHPadding, so that padding sizes the crop circle. getCropWidth returns the diameter
 * from the last onDraw, so it reads 0 before the first draw. Mask and hole go into an offscreen
 * layer, so the CLEAR paint erases only the mask and not whatever lies under the view.
 */
package com.elveza.android.account.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * 剪切头像时的遮罩，中间留出圆形区域并绘制圆形边框
 */
public class CropBorderView extends View {
    private int hPadding; //指定左右基准边距
    private int cropTop = 0; // 显示框的上边距
    private int cropWidth = 0; // 显示框的宽度

    /**
     * Erases pixels inside the layer to full transparency, making the hole in the mask.
     */
    private Paint clearPaint;
    private Paint maskPaint;
    private Paint borderPaint; //圆形边框

    public CropBorderView(Context context) {
        this(context, null);
    }

    public CropBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(6);
        this.borderPaint.setARGB(200,118,207,224);

        this.maskPaint = new Paint();
        // The default Paint colour is black, so this draws black at alpha 100 of 255 over the
        // whole view.
        this.maskPaint.setAlpha(100);

        this.clearPaint = new Paint();
        this.clearPaint.setAlpha(0);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int canvasWidth = getWidth();
        int screenHeight = getHeight();

        if (canvasWidth <= 0 || screenHeight <= 0) {
            return;
        }

        // E.g. width 1080 and hPadding 60 give a 960 px diameter; with height 1920, cropTop is
        // (1920 - 960) / 2 = 480.
        this.cropWidth = canvasWidth - this.hPadding * 2;
        this.cropTop = (screenHeight - cropWidth) / 2;
        // A view shorter than the diameter makes cropTop negative; the diameter is then set to the
        // full width and cropTop to 0.
        if (this.cropTop < 0) {
            this.cropWidth = canvasWidth;
            this.cropTop = 0;
        }

        // The layer isolates the CLEAR circle; drawn straight onto the view canvas, it would erase
        // everything beneath as well.
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        //绘制阴影部分
        canvas.drawRect(0, 0, canvasWidth, screenHeight, this.maskPaint);

        //清空中间圆形区域
        canvas.drawCircle(getWidth()/2,getHeight()/2,this.cropWidth / 2f,this.clearPaint);

        //画一个圆圈
        canvas.drawCircle(getWidth()/2,getHeight()/2,this.cropWidth / 2f,this.borderPaint);

        // Restoring composites the layer, with its mask, hole and ring, back onto the view.
        canvas.restoreToCount(saveCount);
    }

    /**
     * 设置左右的间距
     * 同时控制剪切的大小
     *
     * @param hPadding 左右间距
     */
    public void setHPadding(int hPadding) {
        // Takes effect at the next onDraw; nothing here requests a redraw.
        this.hPadding = hPadding;
    }


    public int getCropWidth() {
        return cropWidth;
    }
}
