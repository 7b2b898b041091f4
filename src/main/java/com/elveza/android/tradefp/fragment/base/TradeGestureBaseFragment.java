/*
 * Adds to the gesture fragment base the arguments shared by trade fingerprint and gesture screens,
 * a combined availability check and a shake animation for rejected input. onCreate reads the
 * account id, the verification and account-switch options and a flag from the arguments Bundle.
 * canVerify needs detected hardware, enrolled fingerprints and
 * FingerprintGestureHelper.isFingerprintEnabled all to be true.
 */
package com.elveza.android.tradefp.fragment.base;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;

public abstract class TradeGestureBaseFragment extends GestureBaseFragment{

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = getArguments();
        if (args != null) {
            accountId = args.getString("fg_key_account");
            // Missing boolean keys read as false.
            needVerifyAccount = args.getBoolean("fg_key_is_need_verify_account");
            canSwitchAccount = args.getBoolean("fg_is_can_switch_account");
            String tempflag = args.getString("fg_key_flag");
            // Only the value fg_flag_gm replaces the default fg_flag_hs; any other or missing
            // value keeps it.
            if("fg_flag_gm".equals(tempflag)){
                flag = tempflag;
            }
        }
    }

    protected boolean canVerify()
    {
        return hasGestureEnabled() && hasFingerprintEnabled() && FingerprintGestureHelper.isFingerprintEnabled(activity);
    }

    protected boolean hasGestureEnabled()
    {
        // Returns whether fingerprint hardware is detected.
        return FingerprintGestureHelper.isHardwareDetected(activity);
    }

    protected boolean hasFingerprintEnabled() {
        return FingerprintGestureHelper.hasEnrolledFingerprints(activity);
    }

    public static ObjectAnimator shakeView(View view){
        Resources res = view.getResources();
        int nopeSize = res.getDimensionPixelOffset(R.dimen.view_nope_spacing_medium);
        // Over 500 ms the view swings to -nopeSize at 10%, alternates sign every 16% up to
        // +nopeSize at 90%, and returns to 0 at 100%.
        PropertyValuesHolder pvh = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0.0f, 0),
                Keyframe.ofFloat(0.1f, -nopeSize),
                Keyframe.ofFloat(0.26f, nopeSize),
                Keyframe.ofFloat(0.42f, -nopeSize),
                Keyframe.ofFloat(0.58f, nopeSize),
                Keyframe.ofFloat(0.74f, -nopeSize),
                Keyframe.ofFloat(0.9f, nopeSize),
                Keyframe.ofFloat(1.0f, 0));
        ObjectAnimator objAn = ObjectAnimator.ofPropertyValuesHolder(view, pvh);
        objAn.setDuration(500);
        // Returned unstarted; the caller calls start().
        return objAn;
    }

    protected Bundle args;
    protected String accountId;
    protected boolean needVerifyAccount = false;
    protected boolean canSwitchAccount;
    protected String flag = "fg_flag_hs";
}
