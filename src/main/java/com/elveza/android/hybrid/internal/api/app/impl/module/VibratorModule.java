/*
 * Implements page calls that start and cancel vibration on the system Vibrator taken from the
 * application context. Each call fetches the service anew and replies with an error text when the
 * service is null. Any throwable in a call goes to onException, so failures come back as replies
 * and are not thrown.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.content.Context;
import android.os.Vibrator;

import com.elveza.android.hybrid.internal.api.app.contract.module.VibratorHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;

public class VibratorModule extends VibratorHybridModule {

    private HybridContextWrapper hybridContext;

    public VibratorModule(HybridContextWrapper hybridContext) {
        this.hybridContext = hybridContext;
    }

    @Override
    public void vibrate(VibrateRequest request, Callback2<Void> callback) {
        try {
            Vibrator vibrator = (Vibrator) hybridContext.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                String mode = request.mode;
                // A null mode counts as "normal", and unknown modes go to the default branch,
                // which also vibrates for 50 ms.
                if (mode == null) {
                    mode = "normal";
                }
                switch (mode) {
                    case "double":
                        // The pattern is off/on timings in ms: wait 0, buzz 15, pause 100, buzz
                        // 15, about 130 ms of two short taps. Repeat index -1 plays it once.
                        long[] pattern = new long[4];
                        pattern[0] = 0;
                        pattern[1] = 15;
                        pattern[2] = 100;
                        pattern[3] = 15;
                        vibrator.vibrate(pattern, -1);
                        break;
                    case "normal":
                        // Single pulses: 50 ms for normal, 400 for long and 15 for click.
                        vibrator.vibrate(50);
                        break;
                    case "long":
                        vibrator.vibrate(400);
                        break;
                    case "click":
                        vibrator.vibrate(15);
                        break;
                    default:
                        vibrator.vibrate(50);
                        break;
                }
                callback.onSuccess(null);
            } else {
                callback.onError("ERR_UNSPECIFIED", "获取系统震动服务异常");
            }
        } catch (Throwable e) {
            callback.onException(e);
        }
    }

    @Override
    public void cancel(Callback2<Void> callback) {
        try {
            Vibrator vibrator = (Vibrator) hybridContext.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Stops any vibration still running, such as a long pulse or a pattern started by
                // vibrate.
                vibrator.cancel();
                callback.onSuccess(null);
            } else {
                callback.onError("ERR_UNSPECIFIED", "获取系统震动服务异常");
            }
        } catch (Throwable e) {
            callback.onException(e);
        }
    }

}
