/*
 * Draws a horizontal ray from the graph position to the right edge of getBounds, with a key point
 * at the start and a label above it; any move event shifts its single point.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;

import com.elveza.android.drawing.drawable.graph.property.bean.Point;
import com.elveza.android.drawing.drawable.graph.event.TouchEvent;

/**
 * 水平射线图
 */
public class HalfLineHGraph extends Graph {

    @Override
    protected void onDraw(GraphCanvas canvas) {
        Paint linePaint = getGraphPaint();
        Paint textPaint = getTextPaint();
        Point p1 = getPosition();
        double p1x = p1.x, p1y = p1.y;
        double p2x = getBounds().right;

        GraphCanvas c = canvas.withLineStyle(true);

        c.drawLine((float) p1x, (float) p1y, (float) p2x, (float) p1y, linePaint);

        canvas.drawKeyPoint(p1x, p1y, linePaint);

        if (isSelected()) {
            canvas.drawSelectedMark(p1x, p1y);
        }

        textPaint.setColor(linePaint.getColor());
        String[] infos = getGraphXYString(p1x, p1y);
        // The label x is clamped to 0 so a start left of the area still shows its text from the
        // left edge.
        float px = (float) (p1x < 0 ? 0 : p1x);
        double radius = linePaint.getStrokeWidth();
        // The second string from getGraphXYString is drawn above the line by the stroke width plus
        // 3.
        canvas.drawText(infos[1], px, (float) (p1y - radius - 3), textPaint);
    }

    @Override
    protected void onTouchEvent(TouchEvent event) {
        // Only move events act; no press is needed to choose a motion, because the whole ray is
        // the only thing to drag.
        if (event.action == 1) {//拖动中
            Point[] movePoints = moveKeyPointsByEvent(event);
            this.setPosition(movePoints[0]);
        }
    }

    @Override
    public Point[] getKeyPoints() {
        return new Point[]{getPosition()};
    }

    @Override
    public void setKeyPoints(Point[] keyPoints) {
        setPosition(keyPoints[0]);
    }

}
