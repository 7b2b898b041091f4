/*
 * Holds a fixed number of knots and turns them into a smooth Path of cubic Bézier segments that
 * pass through every knot. Callers update knots with setKnot and then call toPath. toPath
 * recomputes control points only when a knot has changed since the last computation, solving one
 * tridiagonal system for x and one for y through the nested solver. With exactly two knots the
 * path is a straight line and no solver is ever created. All arrays are sized once in the
 * constructor, so setKnot indices must lie between 0 and knotCount - 1.
 */
package com.elveza.android.lib.asr.core.wave;

import android.graphics.Path;
import android.support.annotation.NonNull;

/**
 * A mutable cubic spline that can convert spline to a path for drawing.
 */
public class CubicSpline {

    private final int              knotCount;
    private final float[]          xs;
    private final float[]          ys;
    /**
     * Control points of segment i, which runs from knot i to knot i + 1, so these arrays hold one
     * entry fewer than the knot arrays.
     */
    private final float[]          controlX1;
    private final float[]          controlY1;
    private final float[]          controlX2;
    private final float[]          controlY2;
    /**
     * Created on the first computation that has three or more knots, then reused, because its
     * scratch arrays depend only on the segment count.
     */
    private TridiagonalSolver      solver;
    /**
     * True while the control points match the current knots; setKnot clears it and
     * computeControlPoints sets it after recomputing.
     */
    private boolean                needsRecompute;

    /**
     * Creates a {@code CubicSpline} with given knot count.
     */
    public CubicSpline(final int knotCount) throws IllegalArgumentException {

        if (knotCount <= 1) {
            throw new IllegalArgumentException("At least two knot points required");
        }

        this.knotCount = knotCount;
        xs = new float[knotCount];
        ys = new float[knotCount];
        controlX1 = new float[knotCount - 1];
        controlY1 = new float[knotCount - 1];
        controlX2 = new float[knotCount - 1];
        controlY2 = new float[knotCount - 1];
    }

    /**
     * Returns the total knot points.
     */
    public int getKnotCount() {
        return knotCount;
    }

    /**
     * Returns the total spline segments.
     */
    public int getSegmentCount() {
        return knotCount - 1;
    }

    /**
     * Updates coordinate of a specific knot.
     */
    public void setKnot(final int index, final float x, final float y) {

        xs[index] = x;
        ys[index] = y;

        // Marks the control points as stale so the next toPath recomputes them.
        needsRecompute = false;
    }

    /**
     * Converts the spline to a path for drawing.
     */
    public void toPath(@NonNull final Path path) {

        computeControlPoints();
        path.reset();
        path.moveTo(xs[0], ys[0]);
        // A single segment is drawn as a line because the solver's equations need at least two
        // segments.
        if (knotCount - 1 == 1) {
            path.lineTo(xs[1], ys[1]);
        } else {
            for (int i = 0, segments = knotCount - 1; i < segments; i++) {
                path.cubicTo(controlX1[i], controlY1[i], controlX2[i], controlY2[i], xs[i + 1], ys[i + 1]);
            }
        }
    }

    private void computeControlPoints() {

        if (needsRecompute == false) {

            // With one segment the control points sit on the end knots, which turns the cubic into
            // a straight line.
            if (knotCount - 1 == 1) {
                controlX1[0] = xs[0];
                controlY1[0] = ys[0];
                controlX2[0] = xs[1];
                controlY2[0] = ys[1];
            } else {
                if (solver == null) {
                    solver = new TridiagonalSolver(getSegmentCount());
                }
                // The x and y systems are solved one after the other in the same scratch arrays;
                // each call writes its results to its own output arrays.
                solver.solve(xs, controlX1, controlX2);
                solver.solve(ys, controlY1, controlY2);
            }

            needsRecompute = true;
        }
    }

    /**
     * Solves the tridiagonal system that yields the control points of the spline.
     */
    private static class TridiagonalSolver {

        private final int size;

        private final float[] lower;
        private final float[] diagonal;
        private final float[] upper;
        private final float[] rightSide;

        TridiagonalSolver(final int size) {

            this.size = size;

            lower = new float[size];
            diagonal = new float[size];
            upper = new float[size];
            rightSide = new float[size];
        }

        /**
         * For knots K and first control points P1 it builds 2·P1[0] + P1[1] = K0 + 2·K1, then
         * P1[i-1] + 4·P1[i] + P1[i+1] = 4·Ki + 2·K(i+1) for inner rows, then 2·P1[n-2] + 7·P1[n-1]
         * = 8·K(n-1) + Kn. vector must hold size + 1 values.
         */
        void solve(final float[] vector, final float[] controlPointsVector1, final float[] controlPointsVector2) {

            final int size = this.size;
            final int max = size - 1;
            final float[] lower = this.lower;
            final float[] diagonal = this.diagonal;
            final float[] upper = this.upper;
            final float[] rightSide = this.rightSide;

            lower[0] = 0f;
            diagonal[0] = 2f;
            upper[0] = 1f;
            rightSide[0] = vector[0] + 2 * vector[1];
            for (int i = 1; i < max; i++) {
                lower[i] = 1f;
                diagonal[i] = 4f;
                upper[i] = 1f;
                rightSide[i] = 4 * vector[i] + 2 * vector[i + 1];
            }
            lower[max] = 2f;
            diagonal[max] = 7f;
            upper[max] = 0f;
            rightSide[max] = 8 * vector[max] + vector[size];

            // Forward elimination of the Thomas algorithm. Every row is diagonally dominant (2 >
            // 1, 4 > 2, 7 > 2), so no pivoting is needed.
            for (int i = 1; i < size; i++) {
                final float temp = lower[i] / diagonal[i - 1];
                diagonal[i] -= temp * upper[i - 1];
                rightSide[i] -= temp * rightSide[i - 1];
            }

            controlPointsVector1[max] = rightSide[max] / diagonal[max];

            // Back substitution, from the last row up to row 0.
            for (int i = size - 2; i >= 0; i--) {
                controlPointsVector1[i] = (rightSide[i] - upper[i] * controlPointsVector1[i + 1]) / diagonal[i];
            }

            // Second control points follow from smooth joins, P2[i] = 2·K(i+1) − P1[i+1]. Example
            // with x knots 0, 5, 10: 2a + b = 10 and 2a + 7b = 50 reduce to 6b = 40, so P1 =
            // 1.667, 6.667 and P2 = 3.333, 8.333.
            for (int i = 0; i < max; i++) {
                controlPointsVector2[i] = 2 * vector[i + 1] - controlPointsVector1[i + 1];
            }
            controlPointsVector2[max] = (vector[size] + controlPointsVector1[max]) / 2f;
        }
    }
}
