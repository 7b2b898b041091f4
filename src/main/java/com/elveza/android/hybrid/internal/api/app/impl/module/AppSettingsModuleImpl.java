/*
 * Answers two settings queries from hybrid pages synchronously: whether vibration is on, taken
 * from SystemSettingConfig.dzSwitch, and the current skin theme name, taken from SkinColors.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import com.elveza.android.hybrid.internal.api.app.contract.module.AppSettingsHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.Callback2;
import com.elveza.android.util.SkinColors;
import com.elveza.config.SystemSettingConfig;

public class AppSettingsModuleImpl extends AppSettingsHybridModule {

    private final HybridContextWrapper hybrid;

    public AppSettingsModuleImpl(HybridContextWrapper hybrid) {
        this.hybrid = hybrid;
    }

    @Override
    public void queryVibrateEnabled(Callback2<IsVibrateEnabledResponse> callback) {
        IsVibrateEnabledResponse result = new IsVibrateEnabledResponse();
        // The switch is read at call time, so later changes are not pushed to the page; it has to
        // query again.
        result.enabled = SystemSettingConfig.dzSwitch.get();
        callback.onSuccess(result);
    }

    @Override
    public void getSkin(Callback2<GetSkinResponse> callback) {
        GetSkinResponse result = new GetSkinResponse();
        result.mode = SkinColors.getSkinThemeName();
        callback.onSuccess(result);
    }
}
