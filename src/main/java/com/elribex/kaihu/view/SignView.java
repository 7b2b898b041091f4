/*
 * A signature pad view. Touches build one Path of strokes, drawn with one shared Paint, and
 * getSign renders that path onto a white bitmap. A down event starts a sub-path with moveTo and
 * each move extends it with lineTo. An optional listener is told when signing starts and receives
 * each point scaled to 0..1 of the view size. reset discards the path, which also makes hasDraw
 * false again.
 */
package com.elribex.kaihu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 签名画板
 */
public class SignView extends View {

    // 历史路径
    private Path     path;
    /**
     * One Paint for every stroke, so a color or width change applies to all strokes already drawn
     * on the next redraw.
     */
    private Paint    paint;
    // 画笔颜色
    private int      color       = 0xFF000000;
    // 画笔宽度
    private int      strokeWidth = 5;
    private OnSignListener signListener;

    public SignView(Context context) {
        this(context,null);
    }

    public SignView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SignView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * The STROKE style with round joins and caps draws each segment as a line with rounded corners
     * and ends, not a filled shape.
     */
    private void initPaint() {
        paint = new Paint();
        // 指定是否使用抗锯齿功能,会使绘图速度变慢
        paint.setAntiAlias(true);
        // 设定是否使用图像抖动处理，会使绘制出来的图片颜色更加平滑和饱满，图像更加清晰
        paint.setDither(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 获取签名
     *
     * @return
     */
    public Bitmap getSign() {
        if (path == null) {
            return null;
        }
        // The bitmap takes the view's current size, so the view must already be laid out with
        // nonzero width and height.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    /**
     * Becomes true on the first down or move event, even for a tap that leaves no visible line.
     */
    public boolean hasDraw() {
        return path != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (path != null) {
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // A cancel is not consumed and leaves the path as it is.
        if (action == MotionEvent.ACTION_CANCEL) {
            return false;
        }
        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A move with no path yet, such as after a reset during a gesture, starts the path
                // at this point so that lineTo has an origin.
                if (path == null) {
                    path = new Path();
                    path.moveTo(x, y);
                    if (signListener != null) {
                        signListener.onSignStart();
                    }
                }
                if (signListener != null) {
                    // Coordinates are divided by the view size, so x = 100 in a 400-pixel-wide
                    // view is reported as 0.25.
                    signListener.onSignPathMove(x / (float) getWidth(), y / (float) getHeight());
                }
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_DOWN:
                // onSignStart fires only when the path is created, so once per signature until
                // reset.
                if (path == null) {
                    path = new Path();
                    if (signListener != null) {
                        signListener.onSignStart();
                    }
                }
                if (signListener != null) {
                    signListener.onSignPathDown(x / (float) getWidth(), y / (float) getHeight());
                }
                path.moveTo(x, y);
                break;
            default:
                // Up and other actions are consumed without a redraw, since they add no points.
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * 重置签名
     */
    public void reset() {
        // Redraws only when there was something drawn to clear.
        if (path != null) {
            path = null;
            invalidate();
        }
    }

    /**
     * 设置画笔颜色
     *
     * @param color
     */
    public void setColor(int color) {
        // Nothing is invalidated here, so the new color appears on the next redraw and recolors
        // the whole existing path.
        this.color = color;
        paint.setColor(this.color);
    }

    public void setSignListener(OnSignListener listener) {
        signListener = listener;
    }

    /**
     * 设置画笔宽度
     *
     * @param strokeWidth
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
    }
}
