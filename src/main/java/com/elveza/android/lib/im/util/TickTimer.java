package com.elveza.android.lib.im.util;

import android.os.CountDownTimer;
import android.support.annotation.RestrictTo;

/**
 * Version of {@link CountDownTimer} that fires only at the end of the countdown; its tick
 * method does nothing.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class TickTimer extends CountDownTimer {
    protected TickTimer(long millisInFuture) {
        // The tick interval equals the whole countdown, so there are no intermediate ticks worth
        // handling; only onFinish matters.
        super(millisInFuture, millisInFuture);
    }

    @Override public void onTick(long millisUntilFinished) { }
}
