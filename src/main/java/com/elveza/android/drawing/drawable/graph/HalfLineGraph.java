/*
 * Draws a ray that starts at the graph position and passes through a second point p2, extended
 * until it leaves the drawing bounds, and lets the user drag either end or the whole ray. onDraw
 * intersects the infinite line through the two points with the four edge lines of getBounds.
 * selectPointForStartPoint then keeps the edge point that lies in the ray's direction.
 * onTouchEvent picks a motion on press and applies it on each move event, writing the start
 * through setPosition and the second point into p2.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elveza.android.drawing.drawable.graph.property.bean.Point;
import com.elveza.android.drawing.drawable.graph.event.TouchEvent;

/**
 * 射线
 */
public class HalfLineGraph extends Graph {

    /**
     * 射线起点
     */
    private static final int GRAPH_MOTION_P1 = 1;
    /**
     * 线端点
     */
    private static final int GRAPH_MOTION_P2 = 2;
    /**
     * 线段移动
     */
    private static final int GRAPH_MOTION_MOVE = 3;


    /**
     * Set only on a press inside the touch area and kept until the next press, since move events
     * outside the area are ignored.
     */
    private int currentMotion;//当前点动作:1射线起点，2线终点，3整体移动
    /**
     * Stays null until the first press, which sets it to the start point so a new ray begins with
     * both ends together.
     */
    private Point p2;//射线方向上的第二个点

    @Override
    protected void onDraw(GraphCanvas canvas) {
        Paint linePaint = getGraphPaint();
        Paint textPaint = getTextPaint();
        Point p1 = getPosition();
        Point p2 = this.p2;
        double p1x = 0, p1y = 0, p2x = 0, p2y = 0;
        // Without both points there is no direction, so nothing is drawn at all, not even key
        // points.
        if (p1 != null && p2 != null) {
            p1x = p1.x;
            p1y = p1.y;
            p2x = p2.x;
            p2y = p2.y;
        } else {
            return;
        }

        Rect dRect = getBounds();
        // Each call intersects the full line, not the ray, with one edge line of the bounds; a
        // null result is skipped during selection.
        double[] p3 = getIntersectionPointOfTwoLine(p1x, p1y, p2x, p2y,
                                                    dRect.left, dRect.top, dRect.left, dRect.bottom);//线与坐标系左轴交点
        double[] p4 = getIntersectionPointOfTwoLine(p1x, p1y, p2x, p2y,
                                                    dRect.left, dRect.top, dRect.right, dRect.top);//线与坐标系上轴交点
        double[] p5 = getIntersectionPointOfTwoLine(p1x, p1y, p2x, p2y,
                                                    dRect.right, dRect.top, dRect.right, dRect.bottom);//线与坐标系右轴交点
        double[] p6 = getIntersectionPointOfTwoLine(p1x, p1y, p2x, p2y,
                                                    dRect.left, dRect.bottom, dRect.right, dRect.bottom);//线与坐标系下轴交点

        double[] pLineEnd = selectPointForStartPoint(p1, p2, dRect, p3, p4, p5, p6);
        // When no edge point lies ahead of p1, pLineEnd is null and only the two key points are
        // drawn.
        if (pLineEnd != null) {
            GraphCanvas c = canvas.withLineStyle(true);
            c.drawLine((float) p1x, (float) p1y, (float) pLineEnd[0], (float) pLineEnd[1], linePaint);
        }
        canvas.drawKeyPoint(p1x, p1y, linePaint);
        canvas.drawKeyPoint(p2x, p2y, linePaint);

        if (isSelected()) {
            canvas.drawSelectedMark(p1x, p1y);
            canvas.drawSelectedMark(p2x, p2y);
        }
    }

    /**
     * Picks the candidate edge intersection that the ray from p1 through p2 reaches last inside
     * the bounds, so the line runs to the border. Example: p1 (100,100), p2 (200,150), bounds
     * 0..400 by 0..300: the left edge gives (0,50), rejected as behind p1; the top gives (-100,0)
     * and the bottom (500,300), both outside; the right gives (400,250), which is returned.
     * Returns null when nothing qualifies.
     */
    private double[] selectPointForStartPoint(Point p1, Point p2, Rect graphBounds, double[]... ps) {
        // RectF.contains excludes the right and bottom edges, so the rect grows by one unit on
        // each side to let border points count.
        RectF graphRect = new RectF(graphBounds.left - 1, graphBounds.top - 1, graphBounds.right + 1,
                                    graphBounds.bottom + 1);
        double[] resultPoint = null;
        for (double[] p : ps) {
            if (p != null && graphRect.contains((float) p[0], (float) p[1])) {
                // A vertical ray is judged by y alone: the sign test keeps points on p2's side of
                // p1, and a later point replaces the earlier one only if it lies farther in that
                // direction.
                if (p1.x == p2.x && //竖直
                        p[0] == p1.x && //交点在直线上
                        ((p2.y - p1.y) * (p[1] - p1.y) >= 0) && //交点在p1正确的方向上
                        ((resultPoint == null) || //交点只有一个
                                (p2.y - p1.y) * (p[1] - resultPoint[1]) >= 0) //有2个交点，选择正确的那一个
                        ) {
                    resultPoint = p;
                }

                // For any other ray the point's x must lie strictly on p2's side of p1, and the
                // one farthest along in x wins; this branch cannot fire for a vertical ray because
                // both x tests fail.
                if (((p2.x > p1.x && p[0] > p1.x) || //交点在直线右侧
                        (p2.x < p1.x && p[0] < p1.x)) //交点在直线左侧
                    ) {
                    if (resultPoint == null) {//交点只有一个
                        resultPoint = p;
                    } else {//有2个交点，选择正确的哪一个
                        if (p2.x > p1.x) {
                            if (p[0] >= resultPoint[0]) {
                                resultPoint = p;
                            }
                        } else {
                            if (p[0] <= resultPoint[0]) {
                                resultPoint = p;
                            }
                        }
                    }
                }
            }
        }
        return resultPoint;
    }

    @Override
    protected void onTouchEvent(TouchEvent event) {
        Rect touchRect = getTouchArea();

        Point p1 = getPosition();
        if (p1 == null || touchRect == null) {
            return;
        }

        if (touchRect.contains((int) event.x, (int) event.y)) {
            if (event.action == 0) {//开始拖动
                if (p2 == null) {
                    p2 = p1;
                }
                // p2 is tested before p1, so when both coincide, as right after creation, the
                // first drag moves p2 and gives the ray its direction.
                if (isPointTouched(p2.x, p2.y, touchRect)) {
                    currentMotion = GRAPH_MOTION_P2;
                } else if (isPointTouched(p1.x, p1.y, touchRect)) {
                    currentMotion = GRAPH_MOTION_P1;
                } else {
                    currentMotion = GRAPH_MOTION_MOVE;
                }
            } else if (event.action == 1) {//拖动中
                if (currentMotion == GRAPH_MOTION_MOVE) {
                    // The moved points are read in getKeyPoints order: start first, then p2.
                    Point[] movePoints = moveKeyPointsByEvent(event);
                    setPosition(movePoints[0]);
                    p2 = movePoints[1];
                } else if (currentMotion == GRAPH_MOTION_P1) {
                    // Dragging one end moves only that end, taken through getScopeLimitPoint; the
                    // other end stays put.
                    Point lp1 = getScopeLimitPoint(event.x, event.y);
                    setPosition(lp1);
                } else if (currentMotion == GRAPH_MOTION_P2) {
                    Point lp2 = getScopeLimitPoint(event.x, event.y);
                    p2 = lp2;
                }
            }

        }

    }

    @Override
    public Point[] getKeyPoints() {
        return new Point[]{getPosition(), p2};
    }

    @Override
    public void setKeyPoints(Point[] keyPoints) {
        // keyPoints needs at least two entries, start first.
        setPosition(keyPoints[0]);
        p2 = keyPoints[1];
    }

}
