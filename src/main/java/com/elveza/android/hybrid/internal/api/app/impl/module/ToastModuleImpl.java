/*
 * Shows a short native toast with text and an optional placement sent by a hybrid page, then
 * reports success straight away.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.view.Gravity;
import android.widget.Toast;

import com.elveza.android.hybrid.internal.api.app.contract.module.ToastHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.Callback2;

public class ToastModuleImpl extends ToastHybridModule {

    private final HybridContextWrapper hybrid;

    public ToastModuleImpl(HybridContextWrapper hybrid) {
        this.hybrid = hybrid;
    }

    @Override
    public void show(ShowRequest request, Callback2<Void> callback) {
        Toast toast = Toast.makeText(hybrid, null, Toast.LENGTH_SHORT);
        toast.setText(request.text);

        // Matching is exact and case-sensitive: "top", "center" and "bottom" set the position with
        // zero offsets, while null, "default", "Center" or any other value leave the system's
        // default placement.
        if (request.gravity != null) {
            switch (request.gravity) {
                case "top":
                    toast.setGravity(Gravity.TOP, 0, 0);
                    break;
                case "center":
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    break;
                case "bottom":
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    break;
                case "default":
                default:
                    break;
            }
        }

        toast.show();
        // Success is sent as soon as show() queues the toast, not when the toast is dismissed.
        callback.onSuccess(null);
    }
}
