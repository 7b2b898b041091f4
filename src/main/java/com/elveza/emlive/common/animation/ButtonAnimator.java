package com.elveza.emlive.common.animation;

import android.app.Activity;
import android.widget.Button;
import com.pnikosis.materialishprogress.ProgressWheel;

public class ButtonAnimator {

    public interface AnimationListener {
    }

    public static Object reveal(Activity arg0, ProgressWheel arg1) {
        return null;
    }

    public static Object shrink(Button arg0) {
        return null;
    }

    public static void expand(Button arg0) {
    }
}
