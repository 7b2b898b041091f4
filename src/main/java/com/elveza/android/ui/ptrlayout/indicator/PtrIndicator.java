package com.elveza.android.ui.ptrlayout.indicator;

/**
 * Tracks the touch of a pull (press point, last point, move of the last event) beside the header
 * position.
 */
public class PtrIndicator extends PtrPositionIndicator implements PullIndicator {
    private float lastX;
    private float lastY;
    private float offsetX;
    private float offsetY;
    private float pressedX;
    private float pressedY;
    private boolean underTouch;
    private int pressedPos;

    public void onDown(float x, float y) {
        underTouch = true;
        pressedPos = getCurrentPosY();
        pressedX = x;
        pressedY = y;
        lastX = x;
        lastY = y;
        offsetX = 0;
        offsetY = 0;
    }

    public void onMove(float x, float y) {
        offsetX = x - lastX;
        offsetY = y - lastY;
        lastX = x;
        lastY = y;
    }

    public void onRelease() {
        underTouch = false;
    }

    public boolean isUnderTouch() {
        return underTouch;
    }

    public float getOffsetX() {
        return offsetX;
    }

    @Override
    public float getOffsetY() {
        return offsetY;
    }

    /**
     * Distance moved since the press.
     */
    public float getMovedX() {
        return lastX - pressedX;
    }

    public float getMovedY() {
        return lastY - pressedY;
    }

    public boolean hasMovedAfterPressedDown() {
        return getCurrentPosY() != pressedPos;
    }

    @Override
    public int getCurrentOffset() {
        return getCurrentPosY();
    }
}
