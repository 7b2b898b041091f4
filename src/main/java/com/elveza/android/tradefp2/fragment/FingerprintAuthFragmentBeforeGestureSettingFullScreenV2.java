/*
 * Full-screen fingerprint setting variant that reports fingerprint as unavailable and, in place of
 * opening fingerprint settings, finishes a FingerprintHostActivity host with code 104.
 */
package com.elveza.android.tradefp2.fragment;

import com.elveza.android.tradefp.callback.FingerprintHostActivity;

/**
 * 设置手势密码前的指纹解锁
 */
public class FingerprintAuthFragmentBeforeGestureSettingFullScreenV2 extends FingerprintSettingFullScreenFragmentV2 {

    @Override
    protected void openFingerprintSettings() {
        if(context instanceof FingerprintHostActivity){
            ((FingerprintHostActivity)context).finishWithResult(104,false);
        }
    }

    @Override
    protected boolean isFingerprintAvailable() {
        return false;
    }
}
