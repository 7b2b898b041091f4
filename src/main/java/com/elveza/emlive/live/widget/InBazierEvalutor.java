/*
 * Moves a like heart upward from the bottom middle of a PeriscopeLayout along a cubic Bezier
 * curve. The constructor picks four control points once, with random offsets, from the layout size
 * and the heart size. evaluate ignores its start and end values and returns the point on the curve
 * for the animation fraction.
 */
package com.elveza.emlive.live.widget;

import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.elribex.android.util.haitunutil.Logger;

import java.util.Random;

/**
 * 点赞从屏幕正中间开始飘动的贝斯曲线动画实现
 */
public class InBazierEvalutor implements TypeEvaluator {
    // 动画点的队列
    private PointF[] controlPoints = new PointF[4];
    // 点赞图片
    public Bitmap likeBitmap = null;
    // 心型属性
    private HeartProperty point = null;
    private Random r;

    private PeriscopeLayout heartView;

    // 点赞view(心型)的大小
    public int likeWidth, likeHeight;

    public long startTime = 0;

    public InBazierEvalutor(int bottom, boolean isRight, PeriscopeLayout heartView, int target) {

        r = new Random();
        point = new HeartProperty();
        this.heartView = heartView;

        likeWidth = target;
        likeHeight = target;

        // Example: a 600 by 1200 layout with target 80 gives bottom_middle (600 - 80) / 2 = 260,
        // mHeight 200 and mWidth 130.
        int bottom_middle = (heartView.getWidth() - likeWidth) / 2;

        int mHeight = heartView.getHeight() / 6;
        int mWidth = bottom_middle / 2;

        // Sizes are clamped to at least 2 and 4, so the bounds passed to nextInt, seed / 2 and
        // seed / 4, are at least 1; a zero bound would throw.
        int mWidthSeed = (heartView.getWidth() > 2 ? heartView.getWidth() : 2);
        Logger.d("RoomHeartView", "widthSeed:" + mWidthSeed);

        int mHeightSeed = (heartView.getHeight() > 4 ? heartView.getHeight() : 4);

        Logger.d("RoomHeartView", "heightSeed:" + mHeightSeed);

        int offset = mWidthSeed / 2;

        int mHeightOffset = mHeightSeed / 4;
        int w = r.nextInt(offset);
        int h = r.nextInt(mHeightOffset);

        controlPoints[0] = new PointF(bottom_middle, bottom);
        // With isRight the two middle points use x = w, otherwise bottom_middle - w. The end point
        // lies within 59 px of mWidth, with y = h near the top.
        if (isRight) {
            controlPoints[1] = new PointF(0 + w, mHeight * 2 + h);
            controlPoints[2] = new PointF(0 + w, mHeight + h);
            controlPoints[3] = new PointF(mWidth + r.nextInt(60), h);
        } else {
            controlPoints[1] = new PointF(bottom_middle - w, mHeight * 2 + h);
            controlPoints[2] = new PointF(bottom_middle - w, mHeight + h);
            controlPoints[3] = new PointF(mWidth - r.nextInt(60), h);
        }

    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        PointF p = new PointF();
        PointF point = pointOnCubicBezier(controlPoints, fraction);
        p.x = point.x;
        p.y = point.y;

        return p;
    }

    private PointF pointOnCubicBezier(PointF[] cp, float t) {
        PointF point = new PointF();
        float ax, bx, cx;
        float ay, by, cy;
        float tSquared, tCubed;

        // Power-basis form of the cubic Bezier: t = 0 returns cp[0], and t = 1 gives cx + bx + ax
        // + cp[0] = cp[3], so the path runs exactly from the first control point to the last.
        cx = 3.0f * (cp[1].x - cp[0].x);
        bx = 3.0f * (cp[2].x - cp[1].x) - cx;
        ax = cp[3].x - cp[0].x - cx - bx;

        cy = 3.0f * (cp[1].y - cp[0].y);
        by = 3.0f * (cp[2].y - cp[1].y) - cy;
        ay = cp[3].y - cp[0].y - cy - by;

        tSquared = t * t;
        tCubed = tSquared * t;

        point.x = (cx * t) + ((bx * tSquared) + (ax * tCubed)) + cp[0].x;
        point.y = (ay * tCubed) + (by * tSquared) + (cy * t) + cp[0].y;

        return point;
    }

}
