package com.elveza.emlive.common.anim;

import android.app.Activity;
import android.widget.Button;
import com.pnikosis.materialishprogress.ProgressWheel;

public class AnimUtil {

    public interface AnimationListener {
    }

    public static Object revealFrom(Activity arg0, ProgressWheel arg1) {
        return null;
    }

    public static void collapse(Button arg0) {
    }

    public static void expand(Button arg0) {
    }
}
