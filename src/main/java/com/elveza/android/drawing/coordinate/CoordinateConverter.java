/*
 * Abstract base for mapping points between a real coordinate system, with point type O, and a
 * pixel graph coordinate system. Subclasses supply toGraph, fromGraph and the axis scopes. The
 * graph size comes from setGraphSize or, while that is unset (NaN), from the bound view's measured
 * size. The static convertPoint chains one converter's fromGraph with another converter's toGraph
 * to move a pixel point from one graph to another.
 */
package com.elveza.android.drawing.coordinate;

import android.graphics.Canvas;
import android.view.View;

import com.elveza.android.drawing.coordinate.value.CoordinatePoint;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;

import java.io.Serializable;

/**
 * 用于变换坐标系的基类<br>
 * 调用者实现后需要和需要Drawable绘制的View进行绑定 通过{@link #bindDrawingView(View)}
 */
public abstract class CoordinateConverter<O extends CoordinatePoint> implements Serializable {
    /**
     * 如果绑定，可直接获取绘图view的宽、高
     */
    private transient View drawingView;
    /**
     * NaN means unset and makes the getters fall back to the bound view.
     */
    private double graphWidth = Double.NaN;
    private double graphHeight = Double.NaN;

    public void bindDrawingView(View drawingView) {
        this.drawingView = drawingView;
    }

    public void setGraphSize(double graphWidth, double graphHeight) {
        this.graphWidth = graphWidth;
        this.graphHeight = graphHeight;
    }

    /**
     * 目标坐标系的宽度，也就是x的最大值 默认取绘图view的getMeasuredWidth
     */
    public double getGraphWidth() {
        // The view is used only when bound and already measured to a nonzero width; before layout
        // the result stays NaN.
        if (Double.isNaN(graphWidth)) {
            if (drawingView != null && drawingView.getMeasuredWidth() != 0) {
                return drawingView.getMeasuredWidth();
            }
        }
        return graphWidth;
    }

    /**
     * 目标坐标系的高度，也就是y的最大值 默认取绘图view的getMeasuredHeight
     */
    public double getGraphHeight() {
        // Same fallback rule as the width: NaN unless the bound view has a nonzero measured
        // height.
        if (Double.isNaN(graphHeight)) {
            if (drawingView != null && drawingView.getMeasuredHeight() != 0) {
                return drawingView.getMeasuredHeight();
            }
        }
        return graphHeight;
    }

    /**
     * 目标坐标系：x轴范围
     */
    public abstract double[] getGraphXScope();

    /**
     * 目标坐标系：y轴范围
     */
    public abstract double[] getGraphYScope();

    /**
     * 判断这个参数指定的点是否在 xScope,yScope指定的范围内
     *
     * @param graphX
     * @param graphY
     * @return true 超出范围 ； false 未超出范围
     */
    public boolean isGraphPointOutofRange(double graphX, double graphY) {
        // The base class treats every point as in range; subclasses narrow this.
        return false;
    }

    /**
     * 从 真实坐标系 到 目标坐标系<br>
     *
     * @param coordinate 真实坐标系的点
     * @return 目标坐标系的点
     */
    public abstract double[] toGraph(O coordinate);

    /**
     * 从 目标坐标系 到 真实坐标系<br>
     * 逆向转换
     *
     * @param graphX 目标坐标系：点X
     * @param graphY 目标坐标系：点Y
     * @return 真实坐标系：点
     */
    public abstract O fromGraph(double graphX, double graphY);

    /**
     * 将 this 的业务属性：<坐标系变换规则> 用另一个坐标系的：<真实坐标系>来新建一个
     *
     * @param context 提供业务相关属性
     * @return 新建的<坐标系变换规则>
     */
    public CoordinateConverter<O> createFrom(CoordinateConverter<O> context) {
        // By default no new converter is built and the argument itself is returned.
        return context;
    }

    /**
     * 默认空实现
     */
    public void drawCoordinateInfo(Canvas canvas, int width, int height) {

    }

    /**
     * 将 originalPoint 坐标系下的点 (x, y) 先逆向转换为真实坐标系的点，
     * 再转换为 changePointFromConverter 坐标系下的点<br>
     * 任一转换器为空时原样返回；转换失败时返回 (NaN, NaN)
     */
    public static <T extends CoordinatePoint> Point convertPoint(CoordinateConverter<T> originalPoint,
                                                                 CoordinateConverter<T> changePointFromConverter, double x,
                                                                 double y) {
        if (originalPoint == null || changePointFromConverter == null)
            return new Point(x, y);
        T realPoint = originalPoint.fromGraph(x, y);
        if (realPoint != null) {
            // The result is read as {x, y}, so toGraph must return at least two elements.
            double[] point = changePointFromConverter.toGraph(realPoint);
            if (point != null) {
                x = point[0];
                y = point[1];
            } else {
                x = Double.NaN;
                y = Double.NaN;
            }
        } else {
            y = Double.NaN;
            x = Double.NaN;
        }
        return new Point(x, y);
    }

    /**
     * 覆盖方法 减少创建point对象
     */
    public static <T extends CoordinatePoint> Point convertPoint(CoordinateConverter<T> originalConverter,
                                                                 CoordinateConverter<T> changeConverter, Point originalPoint) {
        // Only changeConverter is checked here, and when it is null the same Point instance is
        // returned to the caller. A null originalConverter falls through to the other overload,
        // which returns a new Point with unchanged coordinates.
        if (changeConverter == null) {
            return originalPoint;
        }
        return convertPoint(originalConverter, changeConverter, originalPoint.x, originalPoint.y);
    }
}
