/*
 * A view group that shows one image scaled to fit its padded area, optionally cropped to a
 * fractional rectangle, and that can reveal a pixelated copy of the image along stroke paths.
 * Measuring turns the image's intrinsic size and the crop fractions into a content size and into
 * insets for the uncropped image. Layout centers that content to get displayBounds, grows it by
 * the insets into drawingBounds, and builds the matrix that maps the cropped part of the image
 * onto displayBounds. Children are sized to the whole view, and those implementing BorderListener
 * are told the bounds and matrix after layout. Drawing clips to displayBounds, draws the image
 * through the matrix, then composites the mosaic strokes; save() renders the view into a bitmap at
 * the cropped image's pixel size.
 */
package com.elveza.android.module.launcher.internal.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.module.launcher.internal.imageeditor.layer.PenShape;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.ImageEditorConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * ImageView 默认实现：使用 Drawable 本身边界作为控件边界
 * 本控件实现：使用 Drawable 可以显示的内容作为控件边界
 */
public class ImageEditor extends ViewGroup {

    /**
     * Read once from the config flag at construction; when set, onDraw outlines displayBounds in
     * red.
     */
    protected boolean             debugBorder;         // debug mode
    private   Paint               borderPaint;         // paint for border

    private   Drawable            drawable;            // 显示图片
    /**
     * Intrinsic size of the current drawable, or -1 when there is none; measure, layout, draw and
     * save use the matrix path only when both are positive.
     */
    private   int                 drawableWidth;
    private   int                 drawableHeight;

    /**
     * Pixelated copy made by setImageBitmap; onDraw reveals it through the mosaic strokes, while
     * the drawable keeps the unpixelated source.
     */
    private   Bitmap              bitmap;

    /**
     * Stroke paint for mosaic paths; its width is reset per stroke in onDraw, and its transfer
     * mode is switched on and off around drawing the pixelated bitmap.
     */
    private   Paint               paint;

    /**
     * When true, onLayout recomputes bounds even if needsLayout() reports nothing to do.
     */
    private   boolean             forceLayout;

    public ImageEditor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        debugBorder = ImageEditorConfig.isTestEnable.get();
        borderPaint = new Paint();
        forceLayout = false;
        init();
    }

    public ImageEditor(Context context) {
        this(context, null);
    }

    private void init() {
        drawableWidth = -1;
        drawableHeight = -1;
        // A ViewGroup skips onDraw by default, so the image and mosaic would not be drawn without
        // this.
        setWillNotDraw(false);
        setClipToPadding(false);
        // clipRect starts as all zeros, so this reset to the full unit rectangle counts as a
        // change and requests a layout and redraw.
        clip(null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setAntiAlias(true);   //抗锯齿
        paint.setFilterBitmap(false); //关闭位图过滤
        paint.setAntiAlias(true);//抗锯齿
        paint.setDither(true);  //防抖动
        paint.setStyle(Paint.Style.STROKE);//描边模式
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);//圆角
        paint.setStrokeJoin(Paint.Join.ROUND);  //连接处设置为圆角
    }

    /**
     * In view pixels: where the cropped image is shown, centered in the padded area; onDraw clips
     * to it.
     */
    private final Rect displayBounds = new Rect();   // 原图片显示边界
    /**
     * displayBounds grown by drawingInsets, i.e. where the full uncropped image would lie at the
     * current scale; it may extend past the view.
     */
    private final Rect drawingBounds = new Rect();   // 绘制边界
    /**
     * Per-side distances in view pixels from displayBounds out to drawingBounds, computed in
     * onMeasure from the crop fractions.
     */
    private final Rect drawingInsets = new Rect();   // 绘制边界相对于原边界缩进量

    /**
     * Scratch rectangles shared by layoutContent and save() for building rect-to-rect matrices.
     */
    private final RectF srcRect      = new RectF();  // for ImageView::configureBounds()
    private final RectF dstRect      = new RectF();
    /**
     * Crop as fractions of the drawable's size, where (0,0,1,1) means uncropped; clipBy narrows it
     * relative to its current value.
     */
    private final RectF clipRect     = new RectF();  // 裁剪比例边界

    /**
     * Scratch buffer for getScale.
     */
    private final float[] matrixValues = new float[9];// 矩阵值
    /**
     * Maps drawable pixels to view pixels; rebuilt in layoutContent and changed in place by
     * postTranslate, postScale and any holder of getMatrix().
     */
    private final Matrix matrix = new Matrix(); // 变换矩阵

    /**
     * Pixelation block size in source pixels; see pixelate.
     */
    private final double mosaicSize = 20D;//打马赛克尺寸

    /**
     * Strokes whose area shows the pixelated bitmap; onDraw draws their paths in list order.
     */
    private List<PenShape.Stroke> mosaicPaths = new ArrayList<>();
    private PorterDuffXfermode    xfermode;
    {
        // SRC_IN keeps the drawn bitmap only where the stroke layer already has pixels, so the
        // pixelated image appears just under the strokes.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * @return scale
     */
    public final float getScale() {
        // Element 0 is the x scale factor; it equals the zoom only while the matrix has no
        // rotation or skew.
        matrix.getValues(matrixValues);
        return matrixValues[0];
    }

    public void postTranslate(float dx, float dy) {
        // Only changes the matrix; the next redraw uses it, and a later layoutContent run replaces
        // it.
        matrix.postTranslate(dx, dy);
    }

    public void postScale(float sx, float sy, float px, float py) {
        matrix.postScale(sx, sy, px, py);
    }


    public void updateDrawingBorder(Rect displayB, Rect drawingB) {
        // Copies the given rectangles rather than keeping them, then pushes them to each
        // BorderListener child; unlike layoutContent it notifies even when nothing changed and
        // leaves the matrix alone.
        this.displayBounds.set(displayB);
        this.drawingBounds.set(drawingB);
        int countView = this.getChildCount();
        for (int i = 0; i < countView; i++) {
            View view = this.getChildAt(i);
            if (view instanceof BorderListener) {
                BorderListener borderListener = (BorderListener) view;
                borderListener.onBoundsChanged(this.displayBounds, this.drawingBounds);
            }
        }
    }

    /**
     * 获取变化矩阵： 仅对原图作变换，clip 会影响矩阵数值，
     *
     * @see #clip
     *
     * @return matrix
     */
    @Override public Matrix getMatrix() {
        // Returns the live instance, not a copy, so changes made through it affect drawing
        // directly.
        return matrix;
    }

    /**
     * 设置图片
     *
     * @param bitmap bitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        // 打马赛克
        if(bitmap != null) {
            // Keeps a pixelated copy for the mosaic; the drawable below wraps the original bitmap.
            this.bitmap = pixelate(bitmap);
        }
        setImageDrawable( bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null);
    }

    private Bitmap pixelate(Bitmap src) {
        try {
            // Downscales by mosaicSize and upscales without filtering, so each block of about
            // 20x20 source pixels becomes one color; e.g. 100x60 becomes 5x3, then 100x60 again.
            // Ceil and the minimum of 1 keep images smaller than one block valid.
            double sw = src.getWidth() / mosaicSize;
            double sh = src.getHeight() / mosaicSize;
            int sw_ = (int) Math.ceil(sw);
            int sh_ = (int) Math.ceil(sh);
            sw_ = sw_ == 0 ? 1 : sw_;
            sh_ = sh_ == 0 ? 1 : sh_;
            Bitmap bm = Bitmap.createScaledBitmap(src, sw_, sh_, false);
            bm = Bitmap.createScaledBitmap(bm, src.getWidth(), src.getHeight(), false);
            return bm;
        }catch (Throwable e){
            e.printStackTrace();
            return src;
        }
    }

    public void addMosaicPath(PenShape.Stroke stroke){
        // Only records the stroke; no redraw is requested here.
        mosaicPaths.add(stroke);
    }

    public void removeMosaicPath(PenShape.Stroke stroke){
        mosaicPaths.remove(stroke);
        // A redraw is requested only when the last stroke is removed, so the mosaic disappears;
        // other removals show on the next redraw.
        if(mosaicPaths.isEmpty()) {
            invalidate();
        }
    }

    /**
     * 设置图片
     *
     * @param drawable 可以为null
     */
    private void setImageDrawable(@Nullable Drawable drawable) {
        // Same instance: nothing to rebind.
        if (this.drawable == drawable) {
            return;
        }
        Drawable oldDrawable = this.drawable;
        if (oldDrawable != null) {
            // Detach the old drawable so its invalidation and scheduling no longer reach this
            // view.
            oldDrawable.setCallback(null);
            unscheduleDrawable(oldDrawable);
        }
        int oldWidth = drawableWidth;
        int oldHeight = drawableHeight;
        this.drawable = drawable;

        if (drawable != null) {
            // Bind the new drawable so it can invalidate and schedule through this view, which
            // verifyDrawable accepts, and give it the current direction and state.
            drawable.setCallback(this);
            DrawableCompat.setLayoutDirection(drawable, ViewCompat.getLayoutDirection(this));
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
        } else {
            drawableWidth = -1;
            drawableHeight = -1;
        }
        // A size change alters measurement, so a full layout is needed; otherwise, once laid out,
        // bounds are set here because onLayout may skip layoutContent. This branch runs only with
        // unchanged sizes, so oldWidth equals the new width; with no intrinsic size the drawable
        // fills displayBounds.
        if (oldWidth != drawableWidth || oldHeight != drawableHeight) {
            requestLayout();
        } else if (drawable != null && layoutDone) {
            // 尺寸未变时直接同步 drawable 的边界
            if (oldWidth > 0 && oldHeight > 0) {
                drawable.setBounds(0, 0, oldWidth, oldHeight);
            } else {
                drawable.setBounds(displayBounds);
            }
        }
        invalidate();
    }

    /**
     * 裁剪： 按比例剪切
     *    （clip 会影响矩阵数值）
     *
     * @see #getMatrix()
     *
     * @param rect 为空时不裁剪，返回 false
     * @return 是否改变
     */
    public boolean clipBy(RectF rect) {
        // A null rect returns false without changing the crop.
        return rect != null && clipBy(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * 比例剪切：按比例（外加现有比例）裁剪
     *
     * @return 是否改变
     */
    public boolean clipBy(float left, float top, float right, float bottom) {
        // Fractions apply inside the current crop: from (0,0,1,1), clipBy(0.5,0,1,1) gives
        // (0.5,0,1,1); repeating it gives (0.75,0,1,1), since left is 0.5 + 0.5*0.5 and right
        // stays 1 - 0.5*0.
        final RectF rect = this.clipRect;
        float width = rect.width();
        float height = rect.height();

        return clip(
                rect.left + left * width,
                rect.top + top * height,
                rect.right - width * (1 - right),
                rect.bottom - height * (1 - bottom)
        );
    }

    /**
     * 比例单位裁剪矩形
     *
     * @param rect clip rect, null cancel the clip
     *
     * @return 是否改变
     */
    public boolean clip(RectF rect) {
        // Null resets to the uncropped unit rectangle.
        if (rect != null) {
            return clip(rect.left, rect.top, rect.right, rect.bottom);
        } else {
            return clip(0, 0, 1, 1);
        }
    }

    /**
     * 比例单位裁剪矩形
     *
     * @return 是否改变
     */
    public boolean clip(float left, float top, float right, float bottom) {
        RectF rect = clipRect;
        // Exact float comparison; layout and redraw are requested only when some edge differs.
        boolean modified = (left != rect.left
                || top != rect.top
                || right != rect.right
                || bottom != rect.bottom
        );
        if (modified) {
            rect.set(left, top, right, bottom);
            requestLayout();
            invalidate();
        }
        return modified;
    }

    /**
     * 当前是否被裁剪
     *
     * @return true 是
     */
    public boolean isClipped() {
        RectF rect = clipRect;
        // Any edge off the unit rectangle counts as cropped.
        return rect.left != 0 || rect.top != 0
                || rect.right != 1 || rect.bottom != 1;
    }

    /**
     * 获取裁剪的比例矩形
     *
     * @param rect out param
     */
    public void getClipped(RectF rect) {
        if (rect != null) {
            // A null out parameter is ignored.
            rect.set(clipRect);
        }
    }

    /**
     * <p> should call after layout measure
     *
     * @param rect out param
     */
    public void getDisplayBounds(Rect rect) {
        // Unlike getClipped there is no null check, so rect must be non-null.
        rect.set(displayBounds);
    }

    /**
     * <p> should call after layout measure
     *
     * @param rect out param
     */
    public void getDrawingBounds(Rect rect) {
        rect.set(drawingBounds);
    }

    /**
     * 保存为 bitmap
     */
    public Bitmap save() {
        int width, height;
        Rect bounds = displayBounds;
        final Drawable d = drawable;
        int dWidth = drawableWidth;
        int dHeight = drawableHeight;
        // Output size is the cropped area in drawable pixels: a 400x200 drawable cropped to
        // (0.25,0,1,1) gives 300x200. Without an intrinsic size the on-screen display size is
        // used.
        if (d != null && dWidth > 0 && dHeight > 0) {
            RectF rect = clipRect;
            width = Math.round(dWidth * rect.width());
            height = Math.round(dHeight * rect.height());
        } else {
            width = bounds.width();
            height = bounds.height();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // bitmap -> screen
        Matrix matrix = new Matrix();
        // Maps displayBounds onto the whole bitmap, so the displayed region fills it at image
        // resolution; draw() runs the full view drawing, so the mosaic and children are rendered
        // too.
        srcRect.set(bounds);
        dstRect.set(0, 0,  width, height);
        matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
        canvas.concat(matrix);
        this.draw(canvas);
        return bitmap;
    }

    /**
     * 按裁剪后的图片尺寸计算内容尺寸及绘制边界缩进量
     *
     * @param widthMeasureSpec the width measure spec
     * @param heightMeasureSpec the height measure spec
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int paddingHorizontal = getPaddingLeft() + getPaddingRight();
        final int paddingVertical = getPaddingTop() + getPaddingBottom();
        // UNSPECIFIED means the parent imposes no size, so that axis does not constrain the scale.
        final boolean horizontalFit  = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        final boolean verticalFit  = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
        // Available content size with padding removed, never negative.
        final int widthSize  = Math.max(((horizontalFit) ? MeasureSpec.getSize(widthMeasureSpec) : 0) - paddingHorizontal, 0);
        final int heightSize = Math.max(((verticalFit ) ? MeasureSpec.getSize(heightMeasureSpec) : 0) - paddingVertical, 0);

        int contentWidth = widthSize;
        int contentHeight = heightSize;
        final int dWidth = drawableWidth;
        final int dHeight = drawableHeight;
        // Fits the cropped image: a 400x200 drawable, no crop, a 300x300 exact spec and no padding
        // give scale min(0.75,1.5)=0.75 and content 300x150. With one fitted axis the content
        // follows that axis's scale; with none it keeps its pixel size.
        if (dWidth > 0 && dHeight > 0) {
            float cWidth = dWidth * clipRect.width();
            float cHeight = dHeight * clipRect.height();
            boolean cValid = !(cWidth <= 0 || cHeight <= 0);
            float scale = 0;
            if (cValid) {
                if (horizontalFit && verticalFit) {
                    scale = Math.min(widthSize / cWidth, heightSize / cHeight);    // inside
                    contentWidth = Math.round(cWidth * scale);
                    contentHeight = Math.round(cHeight * scale);
                } else if (horizontalFit) {
                    scale = widthSize / cWidth;
                    contentHeight = Math.round(cHeight * scale);
                } else if (verticalFit) {
                    scale = heightSize / cHeight;
                    contentWidth = Math.round(cWidth * scale);
                } else {
                    scale = 1.0f;
                    contentWidth = Math.round(cWidth);
                    contentHeight = Math.round(cHeight);
                }
            } else {
                // A zero-area crop collapses the content; scale stays 0, so the insets below are 0
                // too.
                contentWidth = 0;
                contentHeight = 0;
            }

            // The insets are the cropped-away parts at display scale, written through a local
            // alias into drawingInsets: with crop (0.25,0,1,1) on that 400x200 drawable, 300x200
            // fits at scale 1, giving a left inset of round(0.25*400)=100.
            float scaleXX = dWidth * scale, scaleYY = dHeight * scale;
            Rect drawingBounds = this.drawingInsets;
            drawingBounds.left = Math.round(clipRect.left * scaleXX);
            drawingBounds.top  = Math.round(clipRect.top * scaleYY);
            drawingBounds.right  = Math.round((1 - clipRect.right) * scaleXX);
            drawingBounds.bottom = Math.round((1 - clipRect.bottom) * scaleYY);
        } else {
            // drawing bounds minus display bounds
            drawingInsets.setEmpty();
        }

        // Stored for layoutContent, which centers this size.
        this.contentWidth  = contentWidth;
        this.contentHeight = contentHeight;
        // resolveSize then clamps to the spec, so the view may be larger than the content;
        // layoutContent centers it.
        final int measureWidth = Math.max(contentWidth + paddingHorizontal, getSuggestedMinimumWidth());
        final int measureHeight = Math.max(contentHeight + paddingVertical, getSuggestedMinimumHeight());
        final int width  = resolveSize(measureWidth, widthMeasureSpec);
        final int height = resolveSize(measureHeight, heightMeasureSpec);
        // Each non-GONE child is measured to exactly the view's size, as an overlay.
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0, count = getChildCount(); i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
        setMeasuredDimension(width, height);
        Logger2.log("dana", "onMeasure mw:" + width + " mh:" + height);
    }

    // content measure target bounds
    private int contentWidth;
    private int contentHeight;

    /**
     *  首次布局或强制布局时更新显示边界、绘制边界及变换矩阵
     * @see #clip(RectF)
     */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger2.log("dana", "onLayout changed:"+changed+ " left:"+l + " top:" + t +  " right:"+ r+ " bottom:"+ b);
        // Bounds are recomputed only when needsLayout() or forceLayout holds; otherwise the
        // earlier displayBounds, matrix and child positions are kept.
        if (needsLayout() || forceLayout) {
            layoutContent(r - l, b - t);
            for (int i = 0, count = getChildCount(); i < count; ++i) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    // Children are placed at the view origin and cover the view, since onMeasure
                    // sized them to it.
                    child.layout(0, 0,
                            child.getMeasuredWidth(),
                            child.getMeasuredHeight()
                    );
                }
            }
            // Set before notifying so setImageDrawable syncs bounds from now on;
            // onInitOriginalBorder receives the live rectangles and matrix, not copies.
            layoutDone = true;
            this.dispatchOriginalBorder(this.displayBounds, this.drawingBounds, this.matrix);
        }
        Logger2.log("dana", "displayBounds:" + this.displayBounds.toShortString() + " drawingBounds:" + this.drawingBounds.toShortString());
    }

    public void setForceToLayout(boolean forceToLayout){
        // Stays in effect until the caller resets it.
        this.forceLayout = forceToLayout;
    }

    /**
     * False until the first full layout; it also makes the first layoutContent run notify
     * listeners.
     */
    private boolean layoutDone;     // 使用 onLayout 作布局相关设置
    private boolean needsLayout() {
        // True before any layout, while bounds are empty, or when displayBounds starts right at
        // the top or left padding edge.
        return displayBounds.isEmpty() || displayBounds.top == getPaddingTop() || displayBounds.left == getPaddingLeft();
    }

    @Override protected void onDraw(Canvas canvas) {
        Drawable d = drawable;
        if (d != null) {
            // Saved so the clip and matrix apply only to the image and are dropped before the
            // mosaic pass.
            int saveCount = canvas.save();

            if (debugBorder) {
                borderPaint.setColor(Color.RED);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(2);
                canvas.drawRect(displayBounds, borderPaint);
            }

            // Cropping is done by clipping: the matrix maps the crop's source rectangle onto
            // displayBounds, and the rest of the drawable falls outside.
            canvas.clipRect(displayBounds);
            // Without an intrinsic size the drawable was bounded to displayBounds directly, so no
            // matrix is applied.
            if (drawableWidth > 0 && drawableHeight > 0) {
                canvas.concat(matrix);
            }
            d.draw(canvas);
            canvas.restoreToCount(saveCount);

            ////// 绘制 打马赛克效果
            int saveCount2 = canvas.save();
            canvas.clipRect(displayBounds);
            // An offscreen layer, so the SRC_IN step combines only with the strokes, not with the
            // image already drawn beneath.
            canvas.saveLayer(0,0,getWidth(),getHeight(),null, Canvas.ALL_SAVE_FLAG);
            // Strokes are drawn in view coordinates without the matrix; with no strokes the layer
            // stays empty and SRC_IN leaves it empty.
            for(PenShape.Stroke stroke : this.mosaicPaths){
                this.paint.setStrokeWidth(stroke.getWidth());
                canvas.drawPath(stroke.getPath(), paint);
            }
            paint.setXfermode(xfermode);
            // The pixelated bitmap gets the same matrix as the image, so its blocks line up with
            // it.
            canvas.drawBitmap(this.bitmap, matrix, paint);
            paint.setXfermode(null);
            // Restoring past the layer composites it onto the view and drops the clip.
            canvas.restoreToCount(saveCount2);
        }
    }

    @Override public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        final Drawable d = drawable;
        if (d != null) {
            // Keeps the drawable's layout direction in step with the view's.
            DrawableCompat.setLayoutDirection(d, layoutDirection);
        }
    }

    @Override protected void drawableStateChanged() {
        super.drawableStateChanged();
        final Drawable d = drawable;
        // Pushes the view's state, such as pressed or focused, to a stateful drawable.
        if (d != null && d.isStateful()) {
            d.setState(getDrawableState());
        }
    }

    @Override public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (drawable != null) {
            DrawableCompat.setHotspot(drawable, x, y);
        }
    }

    @Override protected boolean verifyDrawable(@NonNull Drawable who) {
        // Lets the current drawable's invalidate and animation callbacks reach this view.
        return (drawable == who) || super.verifyDrawable(who);
    }

    @Override public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    /**
     * 更新布局，注意不可调用 requestLayout()
     *
     * @param width 控件宽度
     * @param height 控件高度
     */
    private void layoutContent(int width, int height) {
        // The first run always counts as a change, so listeners get an initial onBoundsChanged.
        boolean changed = !layoutDone;
        final int cw = contentWidth;
        final int ch = contentHeight;
        // Centers the content inside the padded area: a width of 300, no padding and content
        // 300x200 in a height of 300 give display bounds (0,50,300,250).
        final int l = Math.round((width + getPaddingLeft() - getPaddingRight() - cw) * 0.5f);
        final int t = Math.round((height + getPaddingTop() - getPaddingBottom() - ch) * 0.5f);
        final int r = l + cw;
        final int b = t + ch;
        Rect rect = displayBounds;
        if (rect.left != l || rect.top != t || rect.right != r || rect.bottom != b) {
            rect.set(l, t, r, b);
            changed = true;
        }

        // Growing by the earlier example's insets gives drawingBounds (-100,50,300,250).
        int left = l - drawingInsets.left;
        int top = t - drawingInsets.top;
        int right  = r + drawingInsets.right;
        int bottom = b + drawingInsets.bottom;
        if (drawingBounds.left != left || drawingBounds.top != top ||
                drawingBounds.right != right || drawingBounds.bottom != bottom) {
            drawingBounds.set(left, top, right, bottom);
            changed = true;
        }

        Drawable d = drawable;
        if (d != null) {
            final int dw =  drawableWidth;
            final int dh = drawableHeight;
            if (dw > 0 && dh > 0) {
                // The drawable keeps its pixel bounds; the matrix maps the crop's source
                // rectangle, e.g. (100,0,400,200), onto displayBounds with FILL, so the axes may
                // scale slightly differently after rounding.
                d.setBounds(0, 0, dw, dh);
                RectF clip = clipRect;
                srcRect.set(clip.left * dw, clip.top * dh, clip.right * dw, clip.bottom * dh);
                dstRect.set(rect);
                matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
            } else {
                drawable.setBounds(rect);
            }
        }
        // Notifies only when a rectangle changed or on the first run; listeners receive the live
        // fields.
        if (changed) {
            for (int i = 0, count = getChildCount(); i < count; ++i) {
                View child = getChildAt(i);
                if (child instanceof BorderListener) {
                    BorderListener view = (BorderListener) child;
                    view.onBoundsChanged(rect, drawingBounds);
                }
            }
        }
    }

    /**
     * Called after every full layout in onLayout, even when layoutContent found nothing changed.
     */
    private void dispatchOriginalBorder(Rect displayBounds, Rect drawingBounds, Matrix matrix) {
        int countView = this.getChildCount();
        for (int i = 0; i < countView; i++) {
            View view = this.getChildAt(i);
            if (view instanceof BorderListener) {
                BorderListener borderListener = (BorderListener) view;
                borderListener.onInitOriginalBorder(displayBounds, drawingBounds, matrix);
            }
        }
    }

    /**
     * Implemented by children that track the image's coordinate space: onInitOriginalBorder comes
     * after each full layout with the bounds and matrix, and onBoundsChanged comes when
     * layoutContent changes the bounds or updateDrawingBorder sets them.
     */
    public interface BorderListener {

        /**
         * 布局更新坐标边界和变换矩阵回调
         * @param displayBounds display bounds
         * @param drawingBounds drawing bounds
         */
        void onInitOriginalBorder(Rect displayBounds, Rect drawingBounds, Matrix matrix);

        /**
         * 布局更新坐标边界回调
         * @param displayBounds display bounds
         * @param drawingBounds drawing bounds
         */
        void onBoundsChanged(Rect displayBounds, Rect drawingBounds);


    }
}
