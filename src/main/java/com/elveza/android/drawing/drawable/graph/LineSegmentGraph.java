/*
 * Draws a segment between the graph position and a second point p2, with caps on both ends and a
 * coordinate label at each end, and lets the user drag either end or the whole segment. A press
 * inside the touch area chooses the motion in currentMotion, and later move events apply it. The
 * start is always stored through setPosition, while the end lives in p2. Key points are exchanged
 * with the start first and the end second.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.property.bean.Point;
import com.elveza.android.drawing.drawable.graph.event.TouchEvent;

/**
 * 线段
 */
public class LineSegmentGraph extends Graph {
    /**
     * 线段端点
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

    private Point p2;//线段的终点
    private int currentMotion;//当前点动作:1线段起点，2线终点，3整体移动


    @Override
    protected void onDraw(GraphCanvas canvas) {
        Paint linePaint = getGraphPaint();
        Paint textPaint = getTextPaint();
        Point p1 = getPosition();
        Point p2 = this.p2;
        double p1x, p1y, p2x, p2y;

        // With either end missing, neither the segment nor its labels are drawn.
        if (p1 != null && p2 != null) {
            p1x = p1.x;
            p1y = p1.y;
            p2x = p2.x;
            p2y = p2.y;
        } else {
            return;
        }

        GraphCanvas c = canvas.withLineStyle(true).withStartCap(true).withEndCap(true);

        c.drawLine((float) p1x, (float) p1y, (float) p2x, (float) p2y, linePaint);

        textPaint.setColor(linePaint.getColor());
        // Each end is labelled with index 1 of getGraphXYString for its own coordinates, with the
        // opposite end passed as the second coordinate pair.
        canvas.drawPointLabel(p1x, p1y, p2x, p2y, getGraphXYString(p1x, p1y)[1], textPaint);
        canvas.drawPointLabel(p2x, p2y, p1x, p1y, getGraphXYString(p2x, p2y)[1], textPaint);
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
                // A new segment starts with both ends at the start point; because p2 is tested
                // first below, the first drag pulls out the end.
                if (p2 == null) {
                    p2 = p1;
                }
                if (isPointTouched(p2.x, p2.y, touchRect)) {
                    currentMotion = GRAPH_MOTION_P2;
                } else if (isPointTouched(p1.x, p1.y, touchRect)) {
                    currentMotion = GRAPH_MOTION_P1;
                } else {
                    currentMotion = GRAPH_MOTION_MOVE;
                }
            } else if (event.action == 1) {//拖动中
                if (currentMotion == GRAPH_MOTION_MOVE) {
                    // The moved points come back in getKeyPoints order, start then end.
                    Point[] movePoints = moveKeyPointsByEvent(event);
                    setPosition(movePoints[0]);
                    p2 = movePoints[1];
                } else if (currentMotion == GRAPH_MOTION_P1) {
                    // Only the start moves here, taken through getScopeLimitPoint, and it is
                    // stored as the graph position.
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
        setPosition(keyPoints[0]);
        p2 = keyPoints[1];
    }

}
