/*
 * Draws a straight arrow from the touch-down point to the current point. The parent line path is
 * rebuilt first, then two 35-pixel barbs are added at the end point, each 25 degrees off the
 * shaft. The shaft angle comes from atan of the absolute deltas, so it lies between 0 and 90
 * degrees, and each direction branch supplies the signs that aim the barbs back toward the start.
 */
package com.elveza.android.module.launcher.internal.imageeditor.layer;

/**
 * 画任意箭头
 */
public class ArrowShape extends LineShape {

    @Override
    protected void updateShape(float x0, float y0, float x1, float y1) {
        // The parent resets the path to just the shaft, so the barbs are not added twice.
        super.updateShape(x0, y0, x1, y1);

        float startx = downPoint[0];
        float starty = downPoint[1];

        float endx = currentPoint[0];
        float endy = currentPoint[1];

        float dx, dy;
        dx = Math.abs(endx - startx);
        dy = Math.abs(endy - starty);

        float length = 35;

        // Uses absolute deltas, so the angle is taken from the horizontal; the direction branches
        // below restore the signs.
        float angle = (float) Math.atan(dy / dx);

        // Branches are tested in order, so a drag with equal x or y falls into the first branch
        // that matches. A rightward horizontal drag (angle 0) puts barbs at about endx - 31.7 with
        // endy ∓ 14.8, fanned symmetrically back toward the start.
        if (endx >= startx && endy <= starty) {//右上方

            double s1 = Math.cos(angle - Math.toRadians(25)) * length;
            double s2 = Math.sin(angle - Math.toRadians(25)) * length;
            path.moveTo(endx, endy);
            path.lineTo(endx - (float) s1, (float) s2 + endy);

            double s3 = Math.cos(angle + Math.toRadians(25)) * length;
            double s4 = Math.sin(angle + Math.toRadians(25)) * length;
            path.moveTo(endx, endy);
            path.lineTo(endx - (float) s3, endy + (float) s4);

        } else if (endx <= startx && endy <= starty) {//左上方

            double t1 = Math.cos(angle + Math.toRadians(25)) * length;
            double t2 = Math.sin(angle + Math.toRadians(25)) * length;
            path.moveTo(endx, endy);
            path.lineTo((float) t1 + endx, (float) t2 + endy);

            double t3 = Math.cos(angle - Math.toRadians(25)) * length;
            double t4 = Math.sin(angle - Math.toRadians(25)) * length;
            path.moveTo(endx, endy);
            path.lineTo(endx + (float) t3, endy + (float) t4);

        } else if (endx <= startx && endy >= starty) {//左下方
            double a1 = Math.cos(angle - Math.toRadians(25)) * length;
            double a2 = Math.sin(angle - Math.toRadians(25)) * length;
            path.moveTo(endx, endy);
            path.lineTo((float) a1 + endx, endy - (float) a2);

            double a3 = Math.cos(angle + Math.toRadians(25)) * length;
            double a4 = Math.sin(angle + Math.toRadians(25)) * length;
            path.moveTo(endx, endy);
            path.lineTo(endx + (float) a3, endy - (float) a4);

        } else if (endx >= startx && endy >= starty) {//右下方

            double b1 = Math.cos(angle + Math.toRadians(25)) * length;
            double b2 = Math.sin(angle + Math.toRadians(25)) * length;
            path.moveTo(endx, endy);
            path.lineTo(endx - (float) b1, endy - (float) b2);

            double b3 = Math.cos(angle - Math.toRadians(25)) * length;
            double b4 = Math.sin(angle - Math.toRadians(25)) * length;
            path.moveTo(endx, endy);
            path.lineTo(endx - (float) b3, endy - (float) b4);

        }


    }
}
