/*
 * Draws and edits a rectangle kept as four edge values, which stay at a sentinel until the first
 * touch. A down event fills in any unset edges and picks which corner, or the whole shape, the
 * later move events change. Each move updates the edges and then copies left and top back into the
 * graph position. getKeyPoints and setKeyPoints expose the shape as its top-left and bottom-right
 * points.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.event.TouchEvent;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;

public class RectangleGraph extends Graph {

    //矩形拖动类型,4个角和整体移动
    private static final int GRAPH_MOTION_P1 = 1;
    private static final int GRAPH_MOTION_P2 = 2;
    private static final int GRAPH_MOTION_P3 = 3;
    private static final int GRAPH_MOTION_P4 = 4;
    private static final int GRAPH_MOTION_MOVE = GRAPH_MOTION_P4 + 1;

    //矩形绘图坐标,-2.147483648E9 表示尚未设置
    private double left = -2.147483648E9;
    private double top = -2.147483648E9;
    private double right = -2.147483648E9;
    private double bottom = -2.147483648E9;

    /**
     * Drag mode picked on the last down event and read by every later move; it starts at 0, which
     * matches no mode.
     */
    private int currentMotion;

    @Override
    protected void onDraw(GraphCanvas canvas) {
        Paint paint = getGraphPaint();
        Paint textPainter = getTextPaint();
        Point position = getPosition();
        if (position == null) {
            return;
        }
        // Nothing is drawn until all four edges are set, by a first down event or by setKeyPoints.
        if (left == -2.147483648E9 || top == -2.147483648E9 || right == -2.147483648E9 || bottom == -2.147483648E9) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.convertX(true)
                .convertY(true)
                .clip(true)
                .drawRect((float) left, (float) top, (float) right, (float) bottom, paint);
        // Labels use the stroke color; each call passes a corner and then its diagonal opposite,
        // with the second string from getGraphXYString for that corner as text.
        textPainter.setColor(paint.getColor());
        canvas.drawPointLabel(left, top, right, bottom, getGraphXYString(left, top)[1], textPainter);
        canvas.drawPointLabel(right, top, left, bottom, getGraphXYString(right, top)[1], textPainter);
        canvas.drawPointLabel(left, bottom, right, top, getGraphXYString(left, bottom)[1], textPainter);
        canvas.drawPointLabel(right, bottom, left, top, getGraphXYString(right, bottom)[1], textPainter);
    }

    @Override protected void onTouchEvent(TouchEvent event) {
        Rect drawArea = getTouchArea();
        Point position = getPosition();
        // Touches outside the touch area are dropped; the coordinates are cut to int only for this
        // hit test.
        if (position == null || drawArea == null || !drawArea.contains((int) event.x, (int) event.y)) {
            return;
        }
        // Only down (0) and move (1) are handled; up and cancel change nothing.
        if (event.action == 0) {
            // On the first down every edge is seeded from the position, so the rectangle starts at
            // zero size.
            if (left == -2.147483648E9 || top == -2.147483648E9 || right == -2.147483648E9 || bottom == -2.147483648E9) {
                left = position.x;
                top = position.y;
                right = left;
                bottom = top;
            }
            // Order matters: on a freshly seeded rectangle the corners and the position coincide,
            // so with equal arguments the bottom-right test wins and the first drag stretches that
            // corner.
            if (isPointTouched(right, bottom, drawArea)) {
                currentMotion = GRAPH_MOTION_P4;
            } else if (isPointTouched(left, bottom, drawArea)) {
                currentMotion = GRAPH_MOTION_P3;
            } else if (isPointTouched(right, top, drawArea)) {
                currentMotion = GRAPH_MOTION_P2;
            } else if (isPointTouched(position.x,position.y,drawArea)) {
                currentMotion = GRAPH_MOTION_P1;
            } else {
                currentMotion = GRAPH_MOTION_MOVE;
            }
        } else if (event.action == 1) {
            // A move before any edge has been set leaves the position untouched.
            if (left == -2.147483648E9 || top == -2.147483648E9 || right == -2.147483648E9 || bottom == -2.147483648E9) {
                return;
            }

            if (currentMotion == GRAPH_MOTION_MOVE) {
                // Index 0 carries the new left/top and index 1 the new right/bottom.
                Point[] movePoints = moveKeyPointsByEvent(event);
                left = movePoints[0].x;
                top = movePoints[0].y;
                right = movePoints[1].x;
                bottom = movePoints[1].y;

            } else if (currentMotion == GRAPH_MOTION_P1){
                // A corner drag clamps the touch through getScopeLimitPoint and changes only the
                // two edges that meet at that corner.
                Point point = getScopeLimitPoint(event.x, event.y);
                left = point.x;
                top = point.y;
            } else if (currentMotion == GRAPH_MOTION_P2){
                Point point = getScopeLimitPoint(event.x, event.y);
                right = point.x;
                top = point.y;
            } else if (currentMotion == GRAPH_MOTION_P3) {
                Point point = getScopeLimitPoint(event.x, event.y);
                left = point.x;
                bottom = point.y;
            } else if (currentMotion == GRAPH_MOTION_P4) {
                Point point = getScopeLimitPoint(event.x, event.y);
                right = point.x;
                bottom = point.y;
            }
            // Keeps the position on the top-left corner, which the P1 test and getKeyPoints read.
            setPosition(left, top);
        }
    }

    /**
     * Returns the position instead of left/top; the two match after any move or setKeyPoints.
     */
    @Override public Point[] getKeyPoints() {
        return new Point[]{getPosition(),new Point(right, bottom)};
    }

    /**
     * Needs at least two points: top-left first, bottom-right second.
     */
    @Override
    public void setKeyPoints(Point[] points) {
        left = points[0].x;
        top = points[0].y;
        right = points[1].x;
        bottom = points[1].y;
        setPosition(points[0]);
    }

}
