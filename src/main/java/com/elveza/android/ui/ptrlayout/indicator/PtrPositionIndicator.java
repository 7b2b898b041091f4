package com.elveza.android.ui.ptrlayout.indicator;

/**
 * Where the header of a pull-to-refresh layout stands: its current and previous offset from the top.
 */
public class PtrPositionIndicator {
    public static final int POS_START = 0;

    private int currentPosY = POS_START;
    private int lastPosY = POS_START;

    public void setCurrentPos(int current) {
        lastPosY = currentPosY;
        currentPosY = current;
    }

    public int getCurrentPosY() {
        return currentPosY;
    }

    public int getLastPosY() {
        return lastPosY;
    }

    public boolean isInStartPosition() {
        return currentPosY == POS_START;
    }

    public boolean hasLeftStartPosition() {
        return currentPosY > POS_START;
    }

    public boolean hasJustLeftStartPosition() {
        return lastPosY == POS_START && hasLeftStartPosition();
    }

    public boolean hasJustBackToStartPosition() {
        return lastPosY != POS_START && isInStartPosition();
    }
}
