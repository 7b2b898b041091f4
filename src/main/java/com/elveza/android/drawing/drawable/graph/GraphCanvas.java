package com.elveza.android.drawing.drawable.graph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;

import com.elveza.android.util.ScreenUtils;

/**
 * 图形使用的画布：包装 {@link Canvas} 与绘图区域。with.../set... 方法返回带有该绘制选项的新画布，
 * 选项只作用于用它画出的内容：
 * <ul>
 * <li>lineStyle：线条使用图形的线型（虚线等）</li>
 * <li>solid：线条为实线</li>
 * <li>startCap/endCap：线条两端为圆头</li>
 * <li>clipped/clip：只画在绘图区域内</li>
 * <li>antiAliased：抗锯齿</li>
 * <li>convertX/convertY：坐标已是绘图区域的像素坐标，无需转换，保留以兼容调用</li>
 * </ul>
 */
public class GraphCanvas {
    private static final int KEY_POINT_RADIUS = ScreenUtils.dpToPx(3.0F);
    private static final int SELECTED_MARK_RADIUS = ScreenUtils.dpToPx(6.0F);
    private static final int ANCHOR_SIZE = ScreenUtils.dpToPx(4.0F);
    private static final int SELECTED_COLOR = 0xFF2196F3;

    private final Canvas canvas;
    private final Rect bounds;
    private final PathEffect lineEffect;
    private boolean lineStyle;
    private boolean solid;
    private boolean startCap;
    private boolean endCap;
    private boolean clipped;
    private boolean antiAliased;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PathEffect savedEffect;
    private Paint.Cap savedCap;

    GraphCanvas(Canvas canvas, Rect bounds, PathEffect lineEffect) {
        this.canvas = canvas;
        this.bounds = bounds;
        this.lineEffect = lineEffect;
    }

    private GraphCanvas copy() {
        GraphCanvas c = new GraphCanvas(canvas, bounds, lineEffect);
        c.lineStyle = lineStyle;
        c.solid = solid;
        c.startCap = startCap;
        c.endCap = endCap;
        c.clipped = clipped;
        c.antiAliased = antiAliased;
        return c;
    }

    public GraphCanvas withLineStyle(boolean enabled) {
        GraphCanvas c = copy();
        c.lineStyle = enabled;
        return c;
    }

    public GraphCanvas withStartCap(boolean enabled) {
        GraphCanvas c = copy();
        c.startCap = enabled;
        return c;
    }

    public GraphCanvas withEndCap(boolean enabled) {
        GraphCanvas c = copy();
        c.endCap = enabled;
        return c;
    }

    public GraphCanvas setSolid(boolean enabled) {
        GraphCanvas c = copy();
        c.solid = enabled;
        return c;
    }

    public GraphCanvas setClipped(boolean enabled) {
        GraphCanvas c = copy();
        c.clipped = enabled;
        return c;
    }

    public GraphCanvas clip(boolean enabled) {
        return setClipped(enabled);
    }

    public GraphCanvas setAntiAliased(boolean enabled) {
        GraphCanvas c = copy();
        c.antiAliased = enabled;
        return c;
    }

    public GraphCanvas convertX(boolean enabled) {
        return copy();
    }

    public GraphCanvas convertY(boolean enabled) {
        return copy();
    }

    public int save() {
        return canvas.save();
    }

    public void restore() {
        canvas.restore();
    }

    public void rotate(float degrees, float px, float py) {
        canvas.rotate(degrees, px, py);
    }

    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        int count = begin(paint);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
        end(count, paint);
    }

    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        int count = begin(paint);
        canvas.drawRect(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom), paint);
        end(count, paint);
    }

    public void drawPath(Path path, Paint paint) {
        int count = begin(paint);
        canvas.drawPath(path, paint);
        end(count, paint);
    }

    public void drawText(String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }

    /**
     * 关键点：实心小圆
     */
    public void drawKeyPoint(double x, double y, Paint paint) {
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle((float) x, (float) y, KEY_POINT_RADIUS, paint);
        paint.setStyle(style);
    }

    /**
     * 选中标记：关键点外的圆环
     */
    public void drawSelectedMark(double x, double y) {
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(ScreenUtils.dpToPx(1.0F));
        markPaint.setColor(SELECTED_COLOR);
        canvas.drawCircle((float) x, (float) y, SELECTED_MARK_RADIUS, markPaint);
    }

    /**
     * 锚点：以(x, y)为中心的小方块，用选中色
     */
    public void drawAnchor(double x, double y) {
        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setColor(SELECTED_COLOR);
        drawAnchorRect(x, y, markPaint);
    }

    /**
     * 锚点：以(x, y)为中心的小方块，用给定画笔的颜色
     */
    public void drawAnchor(double x, double y, Paint paint) {
        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setColor(paint.getColor());
        drawAnchorRect(x, y, markPaint);
    }

    private void drawAnchorRect(double x, double y, Paint paint) {
        float half = ANCHOR_SIZE / 2f;
        canvas.drawRect((float) x - half, (float) y - half, (float) x + half, (float) y + half, paint);
    }

    /**
     * 点(x, y)的标签，放在远离另一点(otherX, otherY)的一侧，并保持在绘图区域内
     */
    public void drawPointLabel(double x, double y, double otherX, double otherY, String text, Paint paint) {
        if (text == null) {
            return;
        }
        float width = paint.measureText(text);
        float gap = KEY_POINT_RADIUS * 2;
        float textX = (float) (x >= otherX ? x + gap : x - gap - width);
        float textY = (float) (y >= otherY ? y + gap + paint.getTextSize() : y - gap);
        if (!bounds.isEmpty()) {
            textX = Math.max(bounds.left, Math.min(textX, bounds.right - width));
            textY = Math.max(bounds.top + paint.getTextSize(), Math.min(textY, bounds.bottom));
        }
        canvas.drawText(text, textX, textY, paint);
    }

    private int begin(Paint paint) {
        int count = canvas.save();
        if (clipped && !bounds.isEmpty()) {
            canvas.clipRect(bounds);
        }
        savedEffect = paint.getPathEffect();
        savedCap = paint.getStrokeCap();
        if (solid) {
            paint.setPathEffect(null);
        } else if (lineStyle) {
            paint.setPathEffect(lineEffect);
        }
        if (startCap || endCap) {
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        if (antiAliased) {
            paint.setAntiAlias(true);
        }
        return count;
    }

    private void end(int count, Paint paint) {
        paint.setPathEffect(savedEffect);
        paint.setStrokeCap(savedCap);
        canvas.restoreToCount(count);
    }
}
