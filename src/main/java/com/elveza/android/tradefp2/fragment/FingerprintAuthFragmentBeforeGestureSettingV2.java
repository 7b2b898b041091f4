/*
 * Fingerprint setting dialog whose settings action finishes a FingerprintHostActivity host with
 * code 104 instead; the gesture-setting flow shows it first.
 */
package com.elveza.android.tradefp2.fragment;

import com.elveza.android.tradefp.callback.FingerprintHostActivity;

/**
 * 设置手势密码前的指纹解锁
 */
public class FingerprintAuthFragmentBeforeGestureSettingV2 extends FingerprintSettingFragmentV2 {

    @Override
    protected void openFingerprintSettings() {
        if(context instanceof FingerprintHostActivity){
            ((FingerprintHostActivity)context).finishWithResult(104,false);
        }
    }

}
