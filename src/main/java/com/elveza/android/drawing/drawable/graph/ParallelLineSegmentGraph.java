/*
 * Draws two parallel segments and keeps them parallel while the user drags any of the four ends,
 * either midpoint, or the whole pair. onTouchEvent chooses a motion on press and applies it on
 * each move event. Dragging an end changes that segment and rebuilds the other one with
 * computeHandleSiblingPoint at the stored distance; dragging a midpoint slides that segment across
 * from the other via computeMovingDistanceLinePoints. After every move line1P1 is written back
 * through setPosition and read again on the next event, so the position and line1P1 stay the same
 * point. onDraw shows the dashed link between midpoints only while a midpoint drag is active.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.property.bean.LineStyle;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;
import com.elveza.android.drawing.drawable.graph.event.TouchEvent;

/**
 * 平行线段
 */
public class ParallelLineSegmentGraph extends Graph {

    /**
     * 第一条线段：端点1
     */
    private static final int GRAPH_MOTION_LINE1_P1 = 11;
    /**
     * 第一条线段：端点2
     */
    private static final int GRAPH_MOTION_LINE1_P2 = 12;
    /**
     * 第一条线段：中点
     */
    private static final int GRAPH_MOTION_LINE1_PC = 10;
    /**
     * 第二条线段：端点1
     */
    private static final int GRAPH_MOTION_LINE2_P1 = 21;
    /**
     * 第二条线段：端点2
     */
    private static final int GRAPH_MOTION_LINE2_P2 = 22;
    /**
     * 第二条线段：中点
     */
    private static final int GRAPH_MOTION_LINE2_PC = 20;
    /**
     * 线段整体移动
     */
    private static final int GRAPH_MOTION_MOVE = 99;
    /**
     * 两条平行线的初始距离
     */
    private static final int INIT_DISTANCE = 100;


    /**
     * Zero means no gesture; any event other than press or move resets it, and onDraw reads it to
     * decide on the dashed midpoint link.
     */
    private int currentMotion;//当前点动作
    /**
     * Chosen on press and reused for every move of that drag, then passed to
     * computeHandleSiblingPoint.
     */
    private boolean isClockwiseFollowing;//当前是否跟随顺时针旋转
    private Point line1P1;//第一条线段p1点，与getKeyPoint[0]相同，graph的position
    private Point line1P2;//第一条线段第二点，getKeyPoint[1]
    private Point line2P1;//第2条线段第p1点，getKeyPoint[2]
    private Point line2P2;//第2条线段第p2点，getKeyPoint[3]
    /**
     * Remeasured from line1P1 to line2P1 on each press and after each midpoint move; endpoint
     * drags use it unchanged.
     */
    private double distance = INIT_DISTANCE;//两条平行线的距离

    /**
     * 判断拖动时另一条线段是否跟随顺时针方向
     */
    private boolean isClockwiseFollowing(Point line1P1, Point line1P2, Point dragP) {
        // Compares the other segment's point with the reference end b: x decides for rising or
        // falling segments, y for horizontal ones. Example: a (0,0), b (100,0), point (100,-100):
        // the y values of a and b are equal, so the test is -100 <= 0 and the result is true.
        boolean isClockwiseFollow = false;
        if (line1P1.y < line1P2.y) {
            isClockwiseFollow = (dragP.x <= line1P2.x);
        } else if (line1P1.y == line1P2.y) {
            isClockwiseFollow = (dragP.y <= line1P2.y);
        } else {//line1P1.y > line1P2.y
            isClockwiseFollow = (dragP.x >= line1P2.x);
        }
        return isClockwiseFollow;
    }

    @Override
    protected void onDraw(GraphCanvas canvas) {
        Paint linePaint = getGraphPaint();
        getTextPaint();
        getPosition();

        // Before the first press some points are still null, and nothing is drawn.
        if (this.line1P1 == null || this.line1P2 == null || this.line2P1 == null || this.line2P2 == null) {
            return;
        }
        GraphCanvas c = canvas.withLineStyle(true).withStartCap(true).withEndCap(true);
        c.drawLine((float) this.line1P1.x, (float) this.line1P1.y, (float) this.line1P2.x, (float) this.line1P2.y,
                   linePaint);

        c = canvas.withLineStyle(true).withStartCap(true).withEndCap(true);
        c.drawLine((float) this.line2P1.x, (float) this.line2P1.y, (float) this.line2P2.x, (float) this.line2P2.y,
                   linePaint);

        // Key points and selection marks sit on the midpoints; the ends get no marker.
        double lineCenterLine1X = (this.line1P1.x + this.line1P2.x) / 2;//第一条线段中点x
        double lineCenterLine1Y = (this.line1P1.y + this.line1P2.y) / 2;//第一条线段中点y
        double lineCenterLine2X = (this.line2P1.x + this.line2P2.x) / 2;//第二条线段中点x
        double lineCenterLine2Y = (this.line2P1.y + this.line2P2.y) / 2;//第二条线段中点y

        //拖动中点时，绘制两条线段中点间的虚线
        if (currentMotion == GRAPH_MOTION_LINE1_PC || currentMotion == GRAPH_MOTION_LINE2_PC) {
            // These settings change linePaint itself, so the key points drawn after it use the
            // thin dashed stroke too.
            linePaint.setStrokeWidth(1);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setPathEffect(LineStyle.smallDashEffect);
            canvas.drawLine((float) (lineCenterLine1X), (float) (lineCenterLine1Y),
                            (float) (lineCenterLine2X), (float) (lineCenterLine2Y), linePaint);
        }

        canvas.drawKeyPoint(lineCenterLine1X, lineCenterLine1Y, linePaint);
        canvas.drawKeyPoint(lineCenterLine2X, lineCenterLine2Y, linePaint);

        if (isSelected()) {
            canvas.drawSelectedMark(lineCenterLine1X, lineCenterLine1Y);
            canvas.drawSelectedMark(lineCenterLine2X, lineCenterLine2Y);
        }
    }

    @Override
    protected void onTouchEvent(TouchEvent event) {
        Rect touchRect = getTouchArea();
        // Reset happens before the touch-area test, so a release outside the area still clears the
        // motion.
        if (event.action != 0 && event.action != 1) {
            // 手势结束（包括在触摸区域外抬起），清除当前动作
            currentMotion = 0;
        }
        // line1P1 is reread from the position on every event, so the position is what counts
        // between gestures.
        this.line1P1 = getPosition();//第一条线段p1点即graph的position
        if (this.line1P1 == null || touchRect == null) {
            return;
        }
        if (touchRect.contains((int) event.x, (int) event.y)) {
            Rect rect = getBounds();

            if (event.action == 0) {//开始拖动
                // On the first press of a new graph, the first segment collapses onto its start.
                // The second segment is placed INIT_DISTANCE above the start when it lies in the
                // lower half of the bounds, and below it otherwise. Example: top 0, bottom 600,
                // start y 400: 400 >= 300, so the second segment goes to y 300.
                if (this.line1P2 == null) {
                    this.line1P2 = this.line1P1;
                    //区域的垂直中线
                    float distance2 = (rect.bottom + rect.top) / 2f;
                    double dis;
                    if (this.line1P1.y >= distance2) {//case1
                        // p1y点处于区域的下半部分，第二条线段放在上方
                        dis = this.line1P1.y - INIT_DISTANCE;
                    } else {//case2
                        // p1y点处于区域的上半部分，第二条线段放在下方
                        dis = this.line1P1.y + INIT_DISTANCE;
                    }
                    this.line2P1 = new Point(this.line1P1.x, dis);
                    this.line2P2 = this.line2P1;
                }

                // Taken from the current points so endpoint drags in this gesture keep this
                // spacing.
                distance = getDistanceOfTwoPoint(this.line1P1.x, this.line1P1.y, this.line2P1.x, line2P1.y);
                //拖动坐标处于线段端点附件触及范围
                if (isPointTouched(this.line1P2.x, this.line1P2.y, touchRect)) {
                    // Each call passes the dragged end first and the fixed end second, then the
                    // other segment's point that matches the fixed end.
                    isClockwiseFollowing = isClockwiseFollowing(this.line1P2, this.line1P1, this.line2P1);
                    currentMotion = GRAPH_MOTION_LINE1_P2;
                } else if (isPointTouched(this.line1P1.x, this.line1P1.y, touchRect)) {
                    isClockwiseFollowing = isClockwiseFollowing(this.line1P1, this.line1P2, this.line2P2);
                    currentMotion = GRAPH_MOTION_LINE1_P1;
                } else if (isPointTouched(this.line2P2.x, this.line2P2.y, touchRect)) {
                    isClockwiseFollowing = isClockwiseFollowing(this.line2P2, this.line2P1, this.line1P1);
                    currentMotion = GRAPH_MOTION_LINE2_P2;
                } else if (isPointTouched(this.line2P1.x, this.line2P1.y, touchRect)) {
                    isClockwiseFollowing = isClockwiseFollowing(this.line2P1, this.line2P2, this.line1P2);
                    currentMotion = GRAPH_MOTION_LINE2_P1;
                } else {
                    //拖动处于线段中间附近
                    double lineCenterLine1X = (this.line1P1.x + this.line1P2.x) / 2;//第一条线段中点x
                    double lineCenterLine1Y = (this.line1P1.y + this.line1P2.y) / 2;//第一条线段中点y
                    double lineCenterLine2X = (this.line2P1.x + this.line2P2.x) / 2;//第二条线段中点x
                    double lineCenterLine2Y = (this.line2P1.y + this.line2P2.y) / 2;//第二条线段中点y
                    // A press that hits no end and neither midpoint moves the whole pair.
                    if (isPointTouched((int) lineCenterLine1X, (int) lineCenterLine1Y, touchRect)) {
                        currentMotion = GRAPH_MOTION_LINE1_PC;
                    } else if (isPointTouched((int) lineCenterLine2X, (int) lineCenterLine2Y, touchRect)) {
                        currentMotion = GRAPH_MOTION_LINE2_PC;
                    } else {
                        //整体移动
                        currentMotion = GRAPH_MOTION_MOVE;
                    }
                }

            } else if (event.action == 1) {
                //触发拖动时
                if (currentMotion == GRAPH_MOTION_MOVE) {

                    // Four points come back in getKeyPoints order.
                    Point[] movePoints = moveKeyPointsByEvent(event);

                    this.line1P1 = movePoints[0];
                    this.line1P2 = movePoints[1];
                    this.line2P1 = movePoints[2];
                    this.line2P2 = movePoints[3];

                } else if (currentMotion == GRAPH_MOTION_LINE1_P2) {//拖动到第一条线段终点

                    // The fixed end stays and the dragged end follows the touch through
                    // getScopeLimitPoint. t2 is the dragged end shifted by distance, and t1 is the
                    // fixed end shifted by the same vector (t2 minus tempEndPoint), so the second
                    // segment is a translated copy of the first. Example: fixed (0,0), dragged to
                    // (100,0), distance 100, clockwise: t2 (100,-100), t1 (0,-100).
                    Point tempStartPoint = this.line1P1;
                    Point tempEndPoint = getScopeLimitPoint(event.x, event.y);
                    Point t2 = computeHandleSiblingPoint(tempStartPoint,
                                                         tempEndPoint, distance, isClockwiseFollowing);
                    Point t1 = new Point(tempStartPoint.x + (t2.x - tempEndPoint.x),
                                         tempStartPoint.y + (t2.y - tempEndPoint.y));

                    // If isPointCoordinateValid rejects the derived points, none of the three
                    // points change and this move is dropped.
                    if (isPointCoordinateValid(new Point[]{t2, t1})) {
                        this.line2P2 = t2;
                        this.line2P1 = t1;
                        this.line1P2 = tempEndPoint;
                    }


                } else if (currentMotion == GRAPH_MOTION_LINE1_P1) {//拖动到第一条线段始点

                    // The same construction with the roles mirrored: t2 pairs with the dragged
                    // start and becomes line2P1, and t1 pairs with the fixed end and becomes
                    // line2P2.
                    Point tempStartPoint = this.line1P2;
                    Point tempEndPoint = getScopeLimitPoint(event.x, event.y);
                    Point t2 = computeHandleSiblingPoint(tempStartPoint,
                                                         tempEndPoint, distance, isClockwiseFollowing);
                    Point t1 = new Point(tempStartPoint.x + (t2.x - tempEndPoint.x),
                                         tempStartPoint.y + (t2.y - tempEndPoint.y));

                    if (isPointCoordinateValid(new Point[]{t2, t1})) {
                        this.line2P2 = t1;
                        this.line2P1 = t2;
                        this.line1P1 = tempEndPoint;
                    }

                } else if (currentMotion == GRAPH_MOTION_LINE2_P2) {//拖动到第二条线段终点

                    // Dragging an end of the second segment rebuilds the first segment the same
                    // way.
                    Point tempStartPoint = this.line2P1;
                    Point tempEndPoint = getScopeLimitPoint(event.x, event.y);
                    Point t2 = computeHandleSiblingPoint(tempStartPoint,
                                                         tempEndPoint, distance, isClockwiseFollowing);
                    Point t1 = new Point(tempStartPoint.x + (t2.x - tempEndPoint.x),
                                         tempStartPoint.y + (t2.y - tempEndPoint.y));

                    if (isPointCoordinateValid(new Point[]{t2, t1})) {
                        this.line1P2 = t2;
                        this.line1P1 = t1;
                        this.line2P2 = tempEndPoint;
                    }

                } else if (currentMotion == GRAPH_MOTION_LINE2_P1) {//拖动到第二条线段始点

                    Point tempStartPoint = this.line2P2;
                    Point tempEndPoint = getScopeLimitPoint(event.x, event.y);
                    Point t2 = computeHandleSiblingPoint(tempStartPoint,
                                                         tempEndPoint, distance, isClockwiseFollowing);
                    Point t1 = new Point(tempStartPoint.x + (t2.x - tempEndPoint.x),
                                         tempStartPoint.y + (t2.y - tempEndPoint.y));

                    if (isPointCoordinateValid(new Point[]{t2, t1})) {
                        this.line1P1 = t2;
                        this.line1P2 = t1;
                        this.line2P1 = tempEndPoint;
                    }

                } else if (currentMotion == GRAPH_MOTION_LINE1_PC) {//拖动第一条线段中点
                    // The second segment stays fixed while the first slides; afterwards distance
                    // is remeasured from line1P1 to line2P1.
                    Point[] tempLines = computeMovingDistanceLinePoints(event,
                                                                        this.line2P1, this.line2P2,
                                                                        this.line1P1, this.line1P2);
                    if (tempLines != null && isPointCoordinateValid(new Point[]{tempLines[0], tempLines[1]})) {
                        this.line1P1 = tempLines[0];
                        this.line1P2 = tempLines[1];
                        distance = getDistanceOfTwoPoint(this.line1P1.x, this.line1P1.y, this.line2P1.x, this.line2P1.y);
                    }
                } else if (currentMotion == GRAPH_MOTION_LINE2_PC) {//拖动第二条线段中点

                    // Here the first segment stays fixed and the second slides.
                    Point temp[] = computeMovingDistanceLinePoints(event,
                                                                   this.line1P1, this.line1P2,
                                                                   this.line2P1, this.line2P2);
                    if (temp != null && isPointCoordinateValid(new Point[]{temp[0], temp[1]})) {
                        this.line2P1 = temp[0];
                        this.line2P2 = temp[1];
                        distance = getDistanceOfTwoPoint(this.line1P1.x, this.line1P1.y, this.line2P1.x, this.line2P1.y);
                    }
                }

                //p1是工具的实际坐标
                setPosition(this.line1P1.x, this.line1P1.y);
            } else {
                currentMotion = 0;
            }
        }
    }

    /**
     * 根据当前拖动的线段中点，计算平移后的被拖动线段
     *
     * @param event
     * @param line1P1 固定线段的点1
     * @param line1P2 固定线段的点2
     * @param line2P1 被拖动线段的点1
     * @param line2P2 被拖动线段的点2
     */
    private Point[] computeMovingDistanceLinePoints(TouchEvent event,
                                                    Point line1P1, Point line1P2,
                                                    Point line2P1, Point line2P2) {
        // Builds the dragged segment on the line through the touch point that runs parallel to the
        // fixed segment. A vertical or horizontal fixed line just replaces the x or y of the
        // dragged segment's own points. Otherwise the new ends are where perpendiculars through
        // the fixed ends meet that parallel, so the dragged segment sits opposite the fixed one.
        // Example: fixed (0,0)-(100,100), touch (0,100): the parallel is y = x + 100, and the
        // perpendiculars y = -x and y = -x + 200 give (-50,50) and (50,150). Returns null if
        // either intersection is null.
        Point[] result = null;
        Point startPoint = null;
        Point endPoint = null;
        double section1LaneSlopy = getLineSlope(line1P1.x, line1P1.y, line1P2.x, line1P2.y);

        if (Double.isInfinite(section1LaneSlopy)) {
            // 固定线是垂直线，被拖动线段的x取拖动点的x
            startPoint = new Point(event.x, line2P1.y);
            endPoint = new Point(event.x, line2P2.y);
        } else if (section1LaneSlopy == 0) {
            // 固定线是水平线，被拖动线段的y取拖动点的y
            startPoint = new Point(line2P1.x, event.y);
            endPoint = new Point(line2P2.x, event.y);
        } else {
            // 0~INF -INF~0
            double mv1X = 1000;
            // 由 -1/k * j 计算出y的偏移
            double tempV = -1f / section1LaneSlopy * mv1X;
            double mv1Y = tempV;

            // 沿垂线平移，线1.p1(tempX, tempY),p2(tempX1,tempY1)
            double tempX = line1P1.x + mv1X;
            double tempY = line1P1.y + mv1Y;
            // p1→p2
            double tempX1 = line1P2.x + mv1X;
            double tempY1 = line1P2.y + mv1Y;

            //垂线与过拖动点的平行线相交，此交点为平移出来的点
            double p3[] = getIntersectionPointOfTwoLine(tempX, tempY, line1P1.x, line1P1.y, event.x, event.y,
                                                        event.x + 100, event.y + 100 * section1LaneSlopy);
            double p4[] = getIntersectionPointOfTwoLine(tempX1, tempY1, line1P2.x, line1P2.y, event.x, event.y,
                                                        event.x + 100, event.y + 100 * section1LaneSlopy);

            if (p3 != null && p4 != null) {
                startPoint = new Point(p3[0], p3[1]);
                endPoint = new Point(p4[0], p4[1]);//平移后对应的第二个点
            }

        }
        if (startPoint != null && endPoint != null) {

            result = new Point[2];
            result[0] = startPoint;
            result[1] = endPoint;
        }
        return result;
    }

    /**
     * 给定一个点和距离，计算得出另一条平行线段上的对应点
     */
    private Point computeHandleSiblingPoint(Point tempStartPoint,
                                            Point tempEndPoint, final double distance2, boolean isFollowClockwise) {
        // Shifts tempEndPoint by |sin a| times distance2 in x and |cos a| times distance2 in y,
        // where a is the segment's angle from atan of its slope, so the shift always has length
        // distance2. The signs come from isFollowClockwise and the segment's direction;
        // direction2Y scales the x shift and direction2X the y shift. Example: start (0,0), end
        // (100,0), distance 100, clockwise: a is 0, both flags become -1, and the result is
        // (100,-100).
        Point handle2 = null;
        //1、获取角度
        //1.1、获取线段end p3 与水平线的夹角
        double line1Tan2 = (tempEndPoint.y - tempStartPoint.y)
                / (tempEndPoint.x - tempStartPoint.x);
        double rotate2 = Math.atan(line1Tan2);
        //1.2、确定线段与水平夹角正负
        //需要确定角度正负来决定坐标系轴的正负方向
        int direction2X = 1;
        int direction2Y = 1;
        if (isFollowClockwise) {

            if (tempEndPoint.y <= tempStartPoint.y) {

                direction2Y = -1;

            }

            if (tempEndPoint.x >= tempStartPoint.x) {
                direction2X = -1;
            }

        } else {
            // 逆时针

            if (tempEndPoint.y <= tempStartPoint.y) {

                direction2Y = 1;
            } else {
                direction2Y = -1;
            }

            if (!(tempEndPoint.x >= tempStartPoint.x)) {

                direction2X = -1;
            }
        }

        //new Handle2 = endPoint + (方向sin旋转角*distance, 方向cos旋转角*distance)
        double v1 = Math.abs(Math.sin(rotate2) * distance2);
        double v = Math.abs(Math.cos(rotate2) * distance2);
        handle2 = new Point(tempEndPoint.x + (direction2Y * v1),
                            tempEndPoint.y + (direction2X * v));
        return handle2;
    }

    @Override
    public Point[] getKeyPoints() {
        // Entries are null until the first press creates them.
        return new Point[]{line1P1, line1P2, line2P1, line2P2};
    }

    @Override
    public void setKeyPoints(Point[] keyPoints) {
        // The position and line1P1 are set to the same point; keyPoints needs four entries in
        // getKeyPoints order.
        setPosition(keyPoints[0]);
        line1P1 = keyPoints[0];
        line1P2 = keyPoints[1];
        line2P1 = keyPoints[2];
        line2P2 = keyPoints[3];
    }

}
