/*
 * A crop overlay view that keeps the crop area as fractions (0 to 1) of a pixel rectangle it gets
 * through onBoundsChanged. It draws a translucent mask outside that area, a frame and four
 * L-shaped corner handles. Touches go through a GestureDetectorCompat: a down calls hitTest, which
 * records in dragMode whether the frame is being moved or which edges are being pulled. Scrolls
 * then move or resize the fractional rectangle through dragClip, within the minimum size from
 * setMinimumClipped. A confirmed single tap calls the cancel listener, and lifting or cancelling
 * the touch clears dragMode.
 */
package com.elveza.android.module.launcher.internal.imageeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * <pre>
 *
 * 裁切工具
 * 管理最小尺寸
 * 管理拖动点击事件
 *
 */
public class ImageClipper extends View implements ImageEditor.BorderListener {


    /**
     * Scratch rectangle shared by onDraw and hitTest, which each reset it from bounds before use.
     */
    private final Rect tempRect = new Rect();
    /**
     * Pixel area of the image in this view's coordinates, as given by onBoundsChanged; drawing,
     * hit testing and drag scaling all measure against it.
     */
    private final Rect bounds = new Rect();
    /**
     * Crop area as fractions of bounds, kept within 0..1 on each side; reset() sets it to the full
     * 0,0,1,1.
     */
    private final RectF clipRect = new RectF();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetectorCompat gestureDetector;

    private int maskColor;
    private int frameColor;

    private float borderWidth;

    private float handlebarWidth;
    private float handlebarHeight;

    /**
     * Gravity flags for the current touch: CENTER moves the whole frame, LEFT/RIGHT/TOP/BOTTOM
     * combinations pull edges, 0 means no drag.
     */
    private int dragMode;

    /**
     * Minimum crop width and height as fractions of bounds, clamped to 0..1; they default to 0.
     */
    private float minClipWidth;
    private float minClipHeight;

    private int edgeSlop; // 检测hitTest的边缘范围

    private ClipCancelListener cancelListener;

    interface ClipCancelListener {
        void onCancel();
    }

    public ImageClipper(Context context) {
        this(context, null);
    }

    public ImageClipper(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // All touch handling goes through this detector and the GestureListener below.
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());

        setMaskColor(0x33000000);
        setFrameColor(Color.WHITE);

        setBorderWidth(TypedValue.COMPLEX_UNIT_DIP, 4);
        setHandlebarWidth(TypedValue.COMPLEX_UNIT_DIP, 8);
        setHandlebarHeight(TypedValue.COMPLEX_UNIT_DIP, 20);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        edgeSlop = configuration.getScaledEdgeSlop();

        // Runs last so the view starts with the full crop area, after the size fields it draws
        // with are set.
        reset();
    }

    @Override
    public void onInitOriginalBorder(Rect raw, Rect offset, Matrix transform) {

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Only has an effect when the direct parent is an ImageEditor; it is told to force layout
        // while this overlay is visible and not otherwise.
        ImageEditor imageEditor = getImageEditor();
        if (imageEditor != null) {
            if (visibility == View.VISIBLE) {
                imageEditor.setForceToLayout(true);
            } else {
                imageEditor.setForceToLayout(false);
            }
        }

    }

    private ImageEditor getImageEditor() {
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ImageEditor) {
            return (ImageEditor) parent;
        }
        return null;
    }

    public void setOnClipCancelClickListener(final ClipCancelListener clipCancelListener) {
        this.cancelListener = clipCancelListener;
    }

    public void setMaskColor(int color) {
        if (maskColor != color) {
            maskColor = color;
            invalidate();
        }
    }


    public void setFrameColor(int color) {
        if (frameColor != color) {
            frameColor = color;
            invalidate();
        }
    }


    public void setBorderWidth(int unit, float value) {
        float px = TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
        setBorderWidth(px);
    }


    public void setBorderWidth(float width) {
        if (borderWidth != width) {
            borderWidth = width;
            invalidate();
        }
    }

    /**
     * The intervals array is converted to pixels in place, so the caller's array ends up in pixels
     * too.
     */
    public void setBorderDashEffect(int unit, float... intervals) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        for (int i = 0; i < intervals.length; i++) {
            float px = TypedValue.applyDimension(unit, intervals[i], dm);
            intervals[i] = px;
        }
        setBorderDashEffect(intervals);
    }


    public void setBorderDashEffect(float... intervals) {
        setBorderEffect(new DashPathEffect(intervals, 0));
    }


    public void setBorderEffect(PathEffect effect) {
        paint.setPathEffect(effect);
        invalidate();
    }


    public void setHandlebarWidth(int unit, float value) {
        float px = TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
        setHandlebarWidth(px);
    }


    public void setHandlebarWidth(float width) {
        if (handlebarWidth != width) {
            handlebarWidth = width;
            invalidate();
        }
    }


    public void setHandlebarHeight(int unit, float value) {
        float px = TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
        setHandlebarHeight(px);
    }


    public void setHandlebarHeight(float height) {
        if (handlebarHeight != height) {
            handlebarHeight = height;
            invalidate();
        }
    }

    /**
     * 设置裁切最小区域，基于所给参数计算实际比例
     *
     * @param minClipWidth        裁切区域最小宽度
     * @param minClipHeight       裁切区域最小高度
     * @param referenceClipBounds 用于计算实际比率的边界，可以为null
     */
    public void setMinimumClipped(float minClipWidth, float minClipHeight, RectF referenceClipBounds) {
        if (referenceClipBounds != null) {
            float refWidth = referenceClipBounds.width();
            float refHeight = referenceClipBounds.height();
            // Converts an absolute minimum into a fraction, e.g. 50 over a reference width of 200
            // gives 0.25; an empty reference side, or a null reference, gives 1.0, which forces
            // the crop to the full extent.
            float ratioWidth = refWidth > 0 ? (minClipWidth / refWidth) : 1.0f;
            float ratioHeight = refHeight > 0 ? (minClipHeight / refHeight) : 1.0f;

            setMinimumClipped(ratioWidth, ratioHeight);
        } else {
            setMinimumClipped(1.0f, 1.0f);
        }
    }

    /**
     * 设置裁切最小区域，基于图片宽高的百分比
     *
     * @param minClipWidth  裁切区域最小宽度
     * @param minClipHeight 裁切区域最小高度
     */
    public void setMinimumClipped(float minClipWidth, float minClipHeight) {
        // Values outside 0..1 are clamped, so the minimum can never exceed the whole image.
        minClipWidth = clamp01(minClipWidth);
        minClipHeight = clamp01(minClipHeight);

        this.minClipWidth = minClipWidth;
        this.minClipHeight = minClipHeight;

        final RectF clipRect = this.clipRect;

        // Half of the missing width and height; a positive value means the current crop is smaller
        // than the new minimum on that axis.
        float insetX = ((minClipWidth - clipRect.width()) / 2.0f);
        float insetY = ((minClipHeight - clipRect.height()) / 2.0f);

        boolean needInset = (insetX > 0 || insetY > 0);

        if (needInset) {
            // Grows the crop evenly around its centre, e.g. 0.45..0.5 with a minimum of 0.3
            // becomes 0.325..0.625; an axis already large enough is left as is because its
            // negative inset is replaced by 0.
            clipRect.inset(-Math.max(insetX, 0), -Math.max(insetY, 0)); // inset负数为放大
            float translateX = 0, translateY = 0;

            // Growing may push an edge past 0 or 1, so the rectangle is shifted back inside; e.g.
            // 0..0.1 with minimum 0.3 becomes -0.1..0.2 and is shifted by 0.1 to 0..0.3. Since the
            // width is at most 1, one shift is enough.
            if (clipRect.left < 0) {
                // 超出左边界，向右移动，移动距离为超出部分
                translateX = -clipRect.left;
            } else if (clipRect.right > 1.0f) {
                // 超出右边界，向左移动，移动距离为超出部分
                translateX = 1.0f - clipRect.right;
            }

            if (clipRect.top < 0) {
                // 超出上边界，向下移动，移动距离为超出部分
                translateY = -clipRect.top;
            } else if (clipRect.bottom > 1.0f) {
                // 超出下边界，向上移动，移动距离为超出部分
                translateY = 1.0f - clipRect.bottom;
            }

            clipRect.offset(translateX, translateY);
            invalidate();
        }
    }

    /**
     * 重置裁切区域
     */
    public void reset() {
        // A full-image crop; it only invalidates if the rectangle actually changes.
        setClipRect(0.0f, 0.0f, 1.0f, 1.0f);
    }

    /**
     * 获取裁切区域
     *
     * @param out 保存结果，基于图片宽高的百分比
     */
    public void getClipped(RectF out) {
        if (out != null) {
            out.set(clipRect);
        }
    }

    @Override
    public void onBoundsChanged(Rect raw, Rect destination) {
        // Only the raw rectangle is kept; destination is not used here.
        bounds.set(raw);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Paint paint = this.paint;

        final Rect inner = this.tempRect;
        inner.set(bounds);

        // 外框
        int outerLeft = inner.left;
        int outerTop = inner.top;
        int outerRight = inner.right;
        int outerBottom = inner.bottom;

        // 内框
        applyClipTo(inner);

        // 绘制遮罩
        final int saveCount = canvas.save();
        // XOR with the current clip leaves drawable only the area outside the crop, so the mask
        // fill below covers the image except the crop window.
        canvas.clipRect(inner, Region.Op.XOR);
        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(outerLeft, outerTop, outerRight, outerBottom, paint);
        canvas.restoreToCount(saveCount);

        // 绘制外边框
        float borderWidth = this.borderWidth;
        paint.setColor(frameColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(inner, paint);

        // 绘制把柄
        final float hbWidth = handlebarWidth;
        final float hbHeight = handlebarHeight;

        // 缩小一半borderWidth, 使handlebarWidth内外宽一致
        float hbClipLeft = inner.left + (borderWidth / 2.0f) - hbWidth;
        // The handle clip starts at the inner edge of the centred border stroke and reaches
        // hbWidth outward; with a border of 4 and a handle width of 8 the bar spans from 6 outside
        // the crop edge to 2 inside it.
        float hbClipTop = inner.top + (borderWidth / 2.0f) - hbWidth;
        float hbClipRight = inner.right - (borderWidth / 2.0f) + hbWidth;
        float hbClipBottom = inner.bottom - (borderWidth / 2.0f) + hbWidth;

        // 限定把柄绘制范围
        final int handlebarSaveCount = canvas.save();
        canvas.clipRect(hbClipLeft, hbClipTop, hbClipRight, hbClipBottom);
        paint.setStyle(Paint.Style.FILL);

        // Inner edges of the handle bars; each corner below draws one bar along each of its two
        // sides, hbHeight long, and the clip above trims them to the bar thickness.
        float hbInnerLeft = hbClipLeft + hbWidth;
        float hbInnerRight = hbClipRight - hbWidth;
        float hbInnerTop = hbClipTop + hbWidth;
        float hbInnerBottom = hbClipBottom - hbWidth;

        // 左上角
        canvas.drawRect(hbClipLeft, hbClipTop, hbInnerLeft, hbClipTop + hbHeight, paint);
        canvas.drawRect(hbInnerLeft, hbClipTop, hbClipLeft + hbHeight, hbInnerTop, paint);

        // 右上角
        canvas.drawRect(hbInnerRight, hbClipTop, hbClipRight, hbClipTop + hbHeight, paint);
        canvas.drawRect(hbClipRight - hbHeight, hbClipTop, hbInnerRight, hbInnerTop, paint);

        // 左下角
        canvas.drawRect(hbClipLeft, hbClipBottom - hbHeight, hbInnerLeft, hbClipBottom, paint);
        canvas.drawRect(hbInnerLeft, hbInnerBottom, hbClipLeft + hbHeight, hbClipBottom, paint);

        // 右下角
        canvas.drawRect(hbInnerRight, hbClipBottom - hbHeight, hbClipRight, hbClipBottom, paint);
        canvas.drawRect(hbClipRight - hbHeight, hbInnerBottom, hbInnerRight, hbClipBottom, paint);

        canvas.restoreToCount(handlebarSaveCount);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value is ignored and true is always returned, so this view keeps
        // receiving the whole gesture even when the down lands outside the frame; later scrolls
        // with dragMode 0 then change nothing.
        gestureDetector.onTouchEvent(event);

        int action = event.getActionMasked();
        // Clearing the mode here ends a drag, so a scroll in a later gesture cannot reuse the old
        // mode without a new hit test.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragMode = 0;
        }

        return true;
    }

    @SuppressLint("RtlHardcoded")
    private boolean hitTest(int x, int y) {
        // Gets the crop frame in pixels: bounds scaled by clipRect.
        final Rect rect = this.tempRect;
        rect.set(bounds);
        applyClipTo(rect);

        int mode = 0;

        int slop = this.edgeSlop;
        // Core size of the handle zone: the part of the handle length beyond its thickness, but at
        // least the system edge slop.
        int inset = Math.max((int) (handlebarHeight - handlebarWidth), slop);

        // A touch well inside the frame, at least inset from every edge, moves the whole frame.
        rect.inset(inset, inset);
        if (rect.contains(x, y)) {
            mode = Gravity.CENTER;
        } else {
            // The shrunken rectangle is grown by inset plus slop, so the outer test area is the
            // frame widened by slop on each side. E.g. a frame of 100..300 with inset and slop
            // both 12: the centre zone is 112..288, and the outer zone is 88..312 with a 24-pixel
            // band on each side.
            inset += slop;
            rect.inset(-inset, -inset);
            if (rect.contains(x, y)) {
                // 左
                if (x - rect.left <= inset) {
                    // Left is checked before right and top before bottom, so in a very narrow
                    // frame the left or top edge wins; a touch in the band away from a corner sets
                    // only one axis.
                    mode |= Gravity.LEFT;
                } else if (rect.right - x <= inset) {
                    // 右
                    mode |= Gravity.RIGHT;
                }
                // 上
                if (y - rect.top <= inset) {
                    mode |= Gravity.TOP;
                } else if (rect.bottom - y <= inset) {
                    // 下
                    mode |= Gravity.BOTTOM;
                }
            }
        }

        // Stored for dragClip; true tells the detector the down hit the frame or a handle.
        this.dragMode = mode;
        return mode != 0;
    }

    @SuppressLint("RtlHardcoded")
    private boolean dragClip(float dragX, float dragY) {
        Rect cropBounds = bounds;

        int refWidth = cropBounds.width();
        int refHeight = cropBounds.height();

        // Pixel drags become fractions of the image, e.g. a drag of -150 over a width of 500 gives
        // -0.3; an empty bounds side gives 0 so nothing moves on that axis.
        float horizontalDistance = refWidth > 0 ? (dragX / refWidth) : 0.0f;
        float verticalDistance = refHeight > 0 ? (dragY / refHeight) : 0.0f;

        final RectF clipRect = this.clipRect;
        float left = clipRect.left;
        float top = clipRect.top;
        float right = clipRect.right;
        float bottom = clipRect.bottom;

        int mode = dragMode;
        // Moving keeps the size: the leading edge is clamped and the other follows. E.g. 0.2..0.6
        // moved by -0.3 gives left clamp(-0.1)=0, right 0.4.
        if (mode == Gravity.CENTER) {
            float dx = horizontalDistance;
            if (dx < 0.0f) {
                left = clamp01(left + dx);
                right = left + clipRect.width();
            } else {
                right = clamp01(right + dx);
                left = right - clipRect.width();
            }

            float dy = verticalDistance;
            if (dy < 0.0f) {
                top = clamp01(top + dy);
                bottom = top + clipRect.height();
            } else {
                bottom = clamp01(bottom + dy);
                top = bottom - clipRect.height();
            }
        } else {
            // Each pulled edge stops at the minimum size from the opposite edge, e.g. left 0.2,
            // right 0.6, min 0.1, drag +0.5 gives min(0.7, 0.5)=0.5; it is then clamped to 0..1.
            if ((mode & Gravity.LEFT) == Gravity.LEFT) {
                left = clamp01(Math.min(left + horizontalDistance, right - minClipWidth));
            } else if ((mode & Gravity.RIGHT) == Gravity.RIGHT) {
                right = clamp01(Math.max(right + horizontalDistance, left + minClipWidth));
            }

            if ((mode & Gravity.TOP) == Gravity.TOP) {
                top = clamp01(Math.min(top + verticalDistance, bottom - minClipHeight));
            } else if ((mode & Gravity.BOTTOM) == Gravity.BOTTOM) {
                bottom = clamp01(Math.max(bottom + verticalDistance, top + minClipHeight));
            }
        }

        // Always reports the scroll as handled, even when the rectangle is unchanged.
        setClipRect(left, top, right, bottom);
        return true;
    }

    private boolean onCancelTap(int x, int y) {
        final ClipCancelListener cancelListener = this.cancelListener;

        // The tap coordinates are not used; any confirmed single tap on the view calls the
        // listener, if one is set.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        return true;
    }

    private void applyClipTo(Rect out) {
        final int w = out.width();
        final int h = out.height();
        final RectF clipRect = this.clipRect;

        // Maps fractions to pixels inside out, rounding each edge, e.g. a width of 400 with a crop
        // of 0.25..0.75 gives 100..300 relative to out.left.
        out.left += Math.round(w * clipRect.left);
        out.top += Math.round(h * clipRect.top);
        out.right -= Math.round(w * (1.0f - clipRect.right));
        out.bottom -= Math.round(h * (1.0f - clipRect.bottom));
    }

    private void setClipRect(float left, float top, float right, float bottom) {
        final RectF clipRect = this.clipRect;
        // Invalidates only when a side really changes, so scrolls that hit the limits cause no
        // redraws.
        if (left != clipRect.left || top != clipRect.top || right != clipRect.right || bottom != clipRect.bottom) {
            clipRect.set(left, top, right, bottom);
            invalidate();
        }
    }


    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Decides the drag mode for the gesture that starts here.
            return hitTest((int) e.getX(), (int) e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The detector reports scroll distance as the previous position minus the current one,
            // so it is negated to get the finger movement.
            return dragClip(-distanceX, -distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Called only once the detector has ruled out a double tap.
            return onCancelTap((int) e.getX(), (int) e.getY());
        }
    }


    private static float clamp01(float value) {
        // Limits a value to the range 0 to 1, e.g. -0.1 becomes 0 and 1.2 becomes 1.
        return Math.max(Math.min(value, 1.0f), 0.0f);
    }

}
