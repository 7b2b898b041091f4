package com.elveza.android.ui.ptrlayout.base;

import com.elveza.android.ui.ptrlayout.indicator.PtrIndicator;
import com.elveza.android.ui.ptrlayout.indicator.PullIndicator;

/**
 * A {@link PtrHandler} that follows the header moves through a {@link PullIndicator}.
 */
public interface PtrUIHandler extends PtrHandler {

    @Override
    default void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        onUIPositionChange(frame, isUnderTouch, status, (PullIndicator) ptrIndicator);
    }

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PullIndicator indicator);
}
