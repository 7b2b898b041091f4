package com.elveza.emlive.common.anim;

import android.app.Activity;
import android.widget.Button;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LoadingAnimator {

    public interface AnimationListener {
    }

    public static Object reveal(Activity arg0, ProgressWheel arg1) {
        return null;
    }

    public static void shrink(Button arg0) {
    }

    public static Object with(Activity arg0, ProgressWheel arg1) {
        return null;
    }

    public static void hide(Button arg0) {
    }

    public static void show(Button arg0) {
    }

    public static void collapse(Button arg0) {
    }

    public Object reveal(Activity arg0, ProgressWheel arg1) {
        return null;
    }

    public static void expand(Button arg0) {
    }
}
