/*
 * Adapts two app-setting queries into named hybrid methods. getMethods maps each script-facing
 * name to a ModuleMethod that forwards to an abstract handler, and the handler answers through the
 * callback with a response object.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

public abstract class AppSettingsHybridModule implements HybridModule2 {
    @Override
    public List<ModuleMethod> getMethods() {
        // Void.class means no parameters are expected, and params is ignored. The script name
        // isVibrateEnabled is served by a Java method with a different name, queryVibrateEnabled.
        return Arrays.asList(new ModuleMethod<Void, IsVibrateEnabledResponse>("isVibrateEnabled", Void.class) {
            @Override
            public void invoke(Void params, Callback2<IsVibrateEnabledResponse> callback) {
                queryVibrateEnabled(callback);
            }
        }, new ModuleMethod<Void, GetSkinResponse>("getSkin", Void.class) {
            @Override
            public void invoke(Void params, Callback2<GetSkinResponse> callback) {
                getSkin(callback);
            }
        });
    }

    public abstract void queryVibrateEnabled(Callback2<IsVibrateEnabledResponse> callback);

    public abstract void getSkin(Callback2<GetSkinResponse> callback);

    /**
     * {@link AppSettingsHybridModule#queryVibrateEnabled(Callback2)}
     */
    @ExposedMethod
    public static class IsVibrateEnabledResponse {
        public boolean enabled;
    }

    /**
     * {@link AppSettingsHybridModule#getSkin(Callback2)}
     */
    @ExposedMethod
    public static class GetSkinResponse {
        public String mode;
    }
}
