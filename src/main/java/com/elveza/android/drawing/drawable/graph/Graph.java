package com.elveza.android.drawing.drawable.graph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.coordinate.CoordinateConverter;
import com.elveza.android.drawing.coordinate.value.CoordinatePoint;
import com.elveza.android.drawing.drawable.graph.event.TouchEvent;
import com.elveza.android.drawing.drawable.graph.property.ColorScheme;
import com.elveza.android.drawing.drawable.graph.property.LineStyleProperty;
import com.elveza.android.drawing.drawable.graph.property.Property2;
import com.elveza.android.drawing.drawable.graph.property.StrokeWidthProperty;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;
import com.elveza.android.util.ScreenUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 画线工具图形的基类。图形用一组关键点（第一个点为position）描述，坐标为绘图区域内的像素坐标。
 * 子类负责绘制（{@link #onDraw(GraphCanvas)}）与拖动（{@link #onTouchEvent(TouchEvent)}）。
 */
public abstract class Graph {
    /**
     * 关键点的触及半径
     */
    private static final int TOUCH_RADIUS = ScreenUtils.dpToPx(15.0F);

    private Point position;
    private boolean selected;
    private final Rect bounds = new Rect();
    private CoordinateConverter<?> coordinateConverter;
    private final Paint graphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<Class<?>> unsupportedProperties = new HashSet<>();
    private LineStyleProperty lineStyle = LineStyleProperty.defaultLineStyle;
    private StrokeWidthProperty strokeWidth = StrokeWidthProperty.defaultWidth;
    private ColorScheme colorScheme = ColorScheme.defaultScheme;
    /**
     * 当前触摸点与上一个触摸点
     */
    private double touchX = Double.NaN;
    private double touchY = Double.NaN;
    private double lastTouchX = Double.NaN;
    private double lastTouchY = Double.NaN;

    public Graph() {
        textPaint.setTextSize(ScreenUtils.dpToPx(10.0F));
    }

    protected abstract void onDraw(GraphCanvas canvas);

    protected abstract void onTouchEvent(TouchEvent event);

    public abstract Point[] getKeyPoints();

    public abstract void setKeyPoints(Point[] keyPoints);

    /**
     * 在画布上绘制图形
     */
    public void draw(Canvas canvas) {
        onDraw(new GraphCanvas(canvas, bounds, lineStyle.value.pathEffect));
    }

    /**
     * 交给图形一个触摸事件
     */
    public void dispatchTouchEvent(TouchEvent event) {
        if (event.action == 0) {
            lastTouchX = event.x;
            lastTouchY = event.y;
        } else {
            lastTouchX = touchX;
            lastTouchY = touchY;
        }
        touchX = event.x;
        touchY = event.y;
        onTouchEvent(event);
    }

    public Point getPosition() {
        return position;
    }

    public void setPosition(Point position) {
        this.position = position;
    }

    public void setPosition(double x, double y) {
        this.position = new Point(x, y);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 绘图区域
     */
    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds.set(bounds);
    }

    /**
     * 接受触摸的区域，即绘图区域
     */
    protected Rect getTouchArea() {
        return bounds.isEmpty() ? null : bounds;
    }

    public CoordinateConverter getCoordinateConverter() {
        return coordinateConverter;
    }

    public void setCoordinateConverter(CoordinateConverter<?> coordinateConverter) {
        this.coordinateConverter = coordinateConverter;
    }

    /**
     * 设置图形属性（线型、线宽、颜色），图形不支持的属性被忽略
     */
    public void setGraphProperty(Property2<?> property) {
        if (property == null || unsupportedProperties.contains(property.getClass())) {
            return;
        }
        if (property instanceof LineStyleProperty) {
            lineStyle = (LineStyleProperty) property;
        } else if (property instanceof StrokeWidthProperty) {
            strokeWidth = (StrokeWidthProperty) property;
        } else if (property instanceof ColorScheme) {
            colorScheme = (ColorScheme) property;
        }
    }

    protected void notSupportGraphProperty(Class<? extends Property2<?>> propertyClass) {
        unsupportedProperties.add(propertyClass);
    }

    /**
     * 线的画笔，每次按图形属性重置
     */
    protected Paint getGraphPaint() {
        graphPaint.reset();
        graphPaint.setAntiAlias(true);
        graphPaint.setStyle(Paint.Style.STROKE);
        graphPaint.setColor(colorScheme.value);
        graphPaint.setStrokeWidth(ScreenUtils.dpToPx(strokeWidth.value));
        return graphPaint;
    }

    protected Paint getTextPaint() {
        textPaint.setColor(colorScheme.value);
        return textPaint;
    }

    /**
     * 点(x, y)是否在当前触摸点的触及范围内且在区域rect内
     */
    protected boolean isPointTouched(double x, double y, Rect rect) {
        if (Double.isNaN(touchX) || Double.isNaN(touchY)) {
            return false;
        }
        if (rect != null && !rect.contains((int) x, (int) y)) {
            return false;
        }
        return getDistanceOfTwoPoint(x, y, touchX, touchY) <= TOUCH_RADIUS;
    }

    /**
     * 把点限制在绘图区域内
     */
    protected Point getScopeLimitPoint(double x, double y) {
        double limitX = Math.max(bounds.left, Math.min(x, bounds.right));
        double limitY = Math.max(bounds.top, Math.min(y, bounds.bottom));
        return new Point(limitX, limitY);
    }

    /**
     * 按本次拖动的位移平移全部关键点；位移受限，使各点都留在绘图区域内
     */
    protected Point[] moveKeyPointsByEvent(TouchEvent event) {
        Point[] keyPoints = getKeyPoints();
        double dx = Double.isNaN(lastTouchX) ? 0 : event.x - lastTouchX;
        double dy = Double.isNaN(lastTouchY) ? 0 : event.y - lastTouchY;
        for (Point p : keyPoints) {
            if (p == null) {
                continue;
            }
            dx = Math.max(bounds.left - p.x, Math.min(dx, bounds.right - p.x));
            dy = Math.max(bounds.top - p.y, Math.min(dy, bounds.bottom - p.y));
        }
        Point[] moved = new Point[keyPoints.length];
        for (int i = 0; i < keyPoints.length; i++) {
            Point p = keyPoints[i];
            moved[i] = p == null ? null : new Point(p.x + dx, p.y + dy);
        }
        return moved;
    }

    /**
     * 各点均不为空、是有效数值且在绘图区域内
     */
    protected boolean isPointCoordinateValid(Point[] points) {
        for (Point p : points) {
            if (p == null || Double.isNaN(p.x) || Double.isNaN(p.y) || Double.isInfinite(p.x) || Double.isInfinite(p.y)) {
                return false;
            }
            if (p.x < bounds.left || p.x > bounds.right || p.y < bounds.top || p.y > bounds.bottom) {
                return false;
            }
        }
        return true;
    }

    /**
     * 点(x, y)在真实坐标系中的文本：[0] x方向的值，[1] 数据值；无坐标转换时为像素值
     */
    @SuppressWarnings("unchecked")
    protected String[] getGraphXYString(double x, double y) {
        CoordinateConverter<CoordinatePoint> converter = (CoordinateConverter<CoordinatePoint>) coordinateConverter;
        if (converter != null) {
            CoordinatePoint point = converter.fromGraph(x, y);
            if (point != null) {
                return new String[]{point.format(), point.asText()};
            }
        }
        return new String[]{String.valueOf(x), String.valueOf(y)};
    }

    protected static double getDistanceOfTwoPoint(double x1, double y1, double x2, double y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * 斜率，垂直线为无穷大
     */
    protected static double getLineSlope(double x1, double y1, double x2, double y2) {
        if (x1 == x2) {
            return y2 >= y1 ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
        }
        return (y2 - y1) / (x2 - x1);
    }

    /**
     * 过(x1,y1)(x2,y2)的直线与过(x3,y3)(x4,y4)的直线的交点，平行或重合时为null
     */
    protected static double[] getIntersectionPointOfTwoLine(double x1, double y1, double x2, double y2,
                                                            double x3, double y3, double x4, double y4) {
        double d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        if (d == 0) {
            return null;
        }
        double a = x1 * y2 - y1 * x2;
        double b = x3 * y4 - y3 * x4;
        double x = (a * (x3 - x4) - (x1 - x2) * b) / d;
        double y = (a * (y3 - y4) - (y1 - y2) * b) / d;
        return new double[]{x, y};
    }
}
