/*
 * Holds one touch sample, made only through the four factories, with action codes down 0, move 1,
 * up 2 and cancel 4. The int coordinates are widened to double, and only extraX and extraY can
 * change later.
 */
package com.elveza.android.drawing.drawable.graph.event;

public class TouchEvent extends BaseEvent<Void> {
    public final int action;

    public final double x;
    public final double y;

    public double extraX;
    public double extraY;

    private TouchEvent(int action, double x, double y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }

    public static TouchEvent down(int x, int y) {
        return new TouchEvent(0, x, y);
    }

    public static TouchEvent up(int x, int y) {
        return new TouchEvent(2, x, y);
    }

    public static TouchEvent move(int x, int y) {
        return new TouchEvent(1, x, y);
    }

    public static TouchEvent cancel(int x, int y) {
        return new TouchEvent(4, x, y);
    }
}
