/*
 * Paints the cover color over the four corner areas that lie outside rounded corners, so content
 * beneath the view appears rounded against that color. On each size change with a positive width
 * and height, two bitmaps are built: an opaque quarter-disc mask for each corner, and a cover
 * bitmap with a radius-sized colored square at each corner. onDraw combines them in an offscreen
 * layer with SRC_OUT, keeping only the part of each square outside its quarter disc. The radius
 * and color setters take effect only when the bitmaps are next rebuilt, and detaching can recycle
 * the bitmaps if asked to.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.haitunutil.LogUtil;

/**
 * @desc: 圆角遮盖视图
 */

public class CircularCoverView extends View {

    /**
     * Corner radii in pixels; XML attributes override these 30-pixel defaults, and setRadians
     * replaces them.
     */
    private int leftTopRadius = 30;//左上圆角半径
    private int leftBottomRadius = 30;//左下圆角半径
    private int rightTopRadius = 30;//右上圆角半径
    private int rightBottomRadius = 30;//右下圆角半径
    private int coverColor = 0xffeaeaea;//遮罩颜色
    private boolean shouldRecycleBitmap = false;//当不再显示的时候，是否回收bitmap，对于回收后view还要复用的，就不要回收
    private Bitmap cornerMaskBitmap;//圆角遮罩
    private Bitmap coverBitmap;//颜色遮罩
    /**
     * Shared by onDraw, which switches its transfer mode for one draw and resets it every frame.
     */
    private Paint paint;//绘制画笔

    public CircularCoverView(Context context) {
        this(context, null, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularCoverView);
        leftTopRadius = typedArray.getDimensionPixelSize(R.styleable.CircularCoverView_left_top_radius, leftTopRadius);
        leftBottomRadius = typedArray.getDimensionPixelSize(R.styleable.CircularCoverView_left_bottom_radius, leftBottomRadius);
        rightTopRadius = typedArray.getDimensionPixelSize(R.styleable.CircularCoverView_right_top_radius, rightTopRadius);
        rightBottomRadius = typedArray.getDimensionPixelSize(R.styleable.CircularCoverView_right_bottom_radius, rightBottomRadius);
        coverColor = typedArray.getColor(R.styleable.CircularCoverView_cover_color, coverColor);
        typedArray.recycle();
        paint = new Paint();
        // The bitmaps are drawn at their own size, so no bitmap filtering is needed.
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置圆角的半径
     *
     * @param leftTopRadius     左上圆角半径
     * @param rightTopRadius    右上圆角半径
     * @param leftBottomRadius  左下圆角半径
     * @param rightBottomRadius 右下圆角半径
     */
    public void setRadians(int leftTopRadius, int rightTopRadius, int leftBottomRadius, int rightBottomRadius) {
        // Only stores the radii. The bitmaps keep their old shape until onSizeChanged rebuilds
        // them, and nothing here requests a redraw.
        this.leftTopRadius = leftTopRadius;
        this.rightTopRadius = rightTopRadius;
        this.leftBottomRadius = leftBottomRadius;
        this.rightBottomRadius = rightBottomRadius;
    }

    /**
     * 设置覆盖颜色
     *
     * @param coverColor 覆盖颜色
     */
    public void setCoverColor(@ColorInt int coverColor) {
        // As with the radii, the new color appears only once the cover bitmap is rebuilt on the
        // next size change.
        this.coverColor = coverColor;
    }

    /**
     * 设置是否回收bitmap
     *
     * @param shouldRecycleBitmap 不再显示的时候，是否回收bitmap
     */
    public void setShouldRecycleBitmap(boolean shouldRecycleBitmap) {
        this.shouldRecycleBitmap = shouldRecycleBitmap;
    }


    /**
     * 创建圆角遮罩bitmap
     *
     * @param width  View的宽度
     * @param height View的高度
     * @return 返回圆角遮罩bitmap
     */
    private Bitmap createCornerMask(int width, int height) {
        //创建一个圆角
        cornerMaskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cornerMaskBitmap);
        // Each arc is a pie slice (useCenter true) in a box twice the radius wide, so it fills
        // exactly the r-by-r corner square. For r = 30, the top-left slice spans 180 to 270
        // degrees around (30, 30) inside (0, 0)–(60, 60). Anti-aliasing gives its curved edge
        // partial alpha.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only this color's alpha matters: SRC_OUT in onDraw keeps none of the mask's own color,
        // so any opaque color works.
        paint.setColor(0xffffcc44);
        //左上圆角
        canvas.drawArc(new RectF(0, 0, leftTopRadius * 2, leftTopRadius * 2), 180, 90, true, paint);
        //左下圆角
        canvas.drawArc(new RectF(0, getHeight() - leftBottomRadius * 2, leftBottomRadius * 2, getHeight()), 90, 90, true, paint);
        //右上圆角
        canvas.drawArc(new RectF(getWidth() - rightTopRadius * 2, 0, getWidth(), rightTopRadius * 2), 270, 90, true, paint);
        //右下圆角
        canvas.drawArc(new RectF(getWidth() - rightBottomRadius * 2, getHeight() - rightBottomRadius * 2, getWidth(), getHeight()), 0, 90, true, paint);
        return cornerMaskBitmap;
    }

    /**
     * 创建圆角外部覆盖bitmap
     *
     * @param width  View的宽度
     * @param height View的高度
     * @return 返回覆盖bitmap
     */
    private Bitmap createCoverBitmap(int width, int height) {
        //创建一个颜色bitmap
        coverBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(coverBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Each square is exactly radius by radius, matching the quarter disc drawn at the same
        // corner of the mask.
        paint.setColor(coverColor);
        //左上角圆角
        canvas.drawRect(new RectF(0, 0, leftTopRadius, leftTopRadius), paint);
        //左下角圆角
        canvas.drawRect(new RectF(0, getHeight() - leftBottomRadius, leftBottomRadius, getHeight()), paint);
        //右上角圆角
        canvas.drawRect(new RectF(getWidth() - rightTopRadius, 0, getWidth(), rightTopRadius), paint);
        //右下角圆角
        canvas.drawRect(new RectF(getWidth() - rightBottomRadius, getHeight() - rightBottomRadius, getWidth(), getHeight()), paint);
        return coverBitmap;
    }

    /**
     * 尺寸变化时重新创建遮罩bitmap
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects zero or negative sizes, so a collapsed view keeps whatever
        // bitmaps it already had.
        if (w > 0 && h > 0) {
            // This is the only place new radii or a new color are picked up.
            coverBitmap = createCoverBitmap(w, h);
            cornerMaskBitmap = createCornerMask(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Compositing happens in a layer opened below, so SRC_OUT sees only the mask as its
        // destination. Restoring the layer then blends the result normally over whatever is
        // beneath.
        super.onDraw(canvas);
        // The bitmaps are missing before the first positive size and after a recycling detach; in
        // that case the view draws nothing until onSizeChanged runs again.
        if (coverBitmap == null || cornerMaskBitmap == null || coverBitmap.isRecycled() || cornerMaskBitmap.isRecycled()) {
            LogUtil.d("circularcoverview bitmap null");
            return;
        }
        //第一步创建一个新的画布
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        //第二步绘制圆角遮罩
        canvas.drawBitmap(cornerMaskBitmap, 0, 0, paint);
        //第三步，设置paint为PorterDuff.Mode.SRC_OUT，绘制颜色遮罩，正好绘制剩余的部分
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // SRC_OUT keeps cover pixels only where the layer is still transparent. Inside each
        // quarter disc the result is cleared, and only the area between the arc and the square's
        // outer corner keeps the color.
        canvas.drawBitmap(coverBitmap, 0, 0, paint);
        // Resetting the mode keeps the next frame's mask draw in normal mode.
        paint.setXfermode(null);
        //提交画图
        canvas.restoreToCount(saved);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //不再显示的时候，判断是否回收bitmap
        if (shouldRecycleBitmap) {
            // The bitmaps are also nulled so that onDraw skips them. After reattaching, the view
            // stays blank until its size changes.
            if (coverBitmap != null) {
                coverBitmap.recycle();
                coverBitmap = null;
            }
            if (cornerMaskBitmap != null) {
                cornerMaskBitmap.recycle();
                cornerMaskBitmap = null;
            }
        }
    }

}
