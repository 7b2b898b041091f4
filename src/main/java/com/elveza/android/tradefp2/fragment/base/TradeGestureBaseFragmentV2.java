/*
 * Adds three things to the gesture base: account options read from the fragment arguments, checks
 * for whether fingerprint verification can be offered, and a shared shake animation for rejected
 * input. The argument fields keep their defaults until onCreate has run, so they should be read
 * only after it.
 */
package com.elveza.android.tradefp2.fragment.base;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Property;
import android.view.View;

import com.elveza.android.tradefp.R;
import com.elveza.android.tradefp.helper.FingerprintGestureHelper;

public abstract class TradeGestureBaseFragmentV2 extends GestureBaseFragmentV2 {
    protected Bundle arguments;
    protected String accountId;
    protected String flag = "fg_flag_hs";
    protected boolean needVerifyAccount = false;
    protected boolean canSwitchAccount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, accountId stays null and both booleans stay false.
        arguments = getArguments();
        if (arguments != null) {
            accountId = arguments.getString("fg_key_account");
            needVerifyAccount = arguments.getBoolean("fg_key_is_need_verify_account");
            canSwitchAccount = arguments.getBoolean("fg_is_can_switch_account");
            // This local variable shadows the field. Only the value fg_flag_gm replaces the
            // default fg_flag_hs, so null or any other string keeps the default.
            String flag = arguments.getString("fg_key_flag");
            if ("fg_flag_gm".equals(flag)) {
                this.flag = flag;
            }
        }
    }

    protected boolean isVerifiable() {
        // True only when hardware is detected, at least one fingerprint is enrolled and
        // FingerprintGestureHelper reports fingerprint use as enabled. Evaluation stops at the
        // first false.
        return hasFingerprintHardware() && hasFingerprintEnrolled() && FingerprintGestureHelper.isFingerprintEnabled(activity);
    }

    protected boolean hasFingerprintHardware() {
        return FingerprintGestureHelper.isHardwareDetected(activity);
    }

    protected boolean hasFingerprintEnrolled() {
        return FingerprintGestureHelper.hasEnrolledFingerprints(activity);
    }

    /**
     * Builds a 500 ms horizontal shake but does not start it; callers must call start() on the
     * returned animator. Offsets alternate between minus and plus the view_nope_spacing_medium
     * dimension. At fraction 0.1 (50 ms) the view sits at minus the offset and at 0.26 (130 ms) at
     * plus. Each later swing takes 0.16 (80 ms), and at 1.0 the view is back at 0.
     */
    public static ObjectAnimator shakeView(View view) {
        int nopeSpacingHalf = view.getResources().getDimensionPixelOffset(R.dimen.view_nope_spacing_medium);

        //create keyframes for the horizontal offsets, alternating between -spacing and +spacing
        Keyframe horizontal1 = Keyframe.ofFloat(0f, 0f);
        Keyframe horizontal2 = Keyframe.ofFloat(.1f, -nopeSpacingHalf);
        Keyframe horizontal3 = Keyframe.ofFloat(.26f, nopeSpacingHalf);
        Keyframe horizontal4 = Keyframe.ofFloat(.42f, -nopeSpacingHalf);
        Keyframe horizontal5 = Keyframe.ofFloat(.58f, nopeSpacingHalf);
        Keyframe horizontal6 = Keyframe.ofFloat(.74f, -nopeSpacingHalf);
        Keyframe horizontal7 = Keyframe.ofFloat(.9f, nopeSpacingHalf);
        Keyframe horizontal8 = Keyframe.ofFloat(1f, 0f);

        //create a property holder for animating translationX in the keyframes above.
        Property<View, Float> translationX = View.TRANSLATION_X;

        //create a property holder for the view, and assign keyframes to it:
        PropertyValuesHolder holderTranslationX = PropertyValuesHolder.ofKeyframe(translationX,
                horizontal1, horizontal2, horizontal3, horizontal4,
                horizontal5, horizontal6, horizontal7, horizontal8);

        //create animation object, assign property holder and duration
        return ObjectAnimator.ofPropertyValuesHolder(view, holderTranslationX)
                .setDuration(500L);
    }
}
