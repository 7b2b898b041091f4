package com.elveza.android.ui.ptrlayout.base;

import com.elveza.android.ui.ptrlayout.indicator.PtrIndicator;
import com.elveza.android.ui.ptrlayout.indicator.PtrPositionIndicator;

/**
 * Follows the header of a {@link PtrFrameLayout}: reset, prepare, refresh, complete and every move.
 * A handler implements the position callback with either indicator type.
 */
public interface PtrHandler {

    /**
     * The header is back at the top and the layout is ready again.
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * The header starts to come down.
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame, boolean success);

    default void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        onUIPositionChange(frame, isUnderTouch, status, (PtrPositionIndicator) ptrIndicator);
    }

    default void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrPositionIndicator ptrIndicator) {
    }
}
