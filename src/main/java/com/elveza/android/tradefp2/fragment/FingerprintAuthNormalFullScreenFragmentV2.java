/*
 * Same fingerprint login page as FingerprintAuthNormalFragmentV2, but getLayoutId returns
 * full-screen layouts, choosing the alternate one under the same DeviceTypeUtils and
 * biometric-prompt condition as the parent.
 */
package com.elveza.android.tradefp2.fragment;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp2.manager.FingerprintHelperV2;
import com.elveza.android.util.DeviceTypeUtils;

public class FingerprintAuthNormalFullScreenFragmentV2 extends FingerprintAuthNormalFragmentV2 {

    @Override
    protected int getLayoutId() {
        if (DeviceTypeUtils.hasFingerprintFod() && !FingerprintHelperV2.isBiometricPromptSupported()) {
            return R.layout.ui_fingerprint_auth_dialog_view_full_screen_bg_xiaomi_v2;
        } else {
            return R.layout.ui_fingerprint_auth_dialog_view_full_screen_bg_v2;
        }
    }
}
