/*
 * Tracks a start or end state for each string key and spins the title bar's right secondary view
 * only for the key that is current, so several lists can share one title bar. States stay in the
 * map, so a key that started loading while it was not current begins spinning once setCurrentKey
 * selects it. A key that was never reported counts as not loading.
 */
package com.elveza.android.stocktable.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.ui.titlebar.EMTitleBar;
import com.orm.a.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于统一title bar的进度条的显示与隐藏
 */
public class ProgressBarManager {
    private EMTitleBar titleBar;
    private String currentKey;
    /**
     * Holds the last reported state for each key. Each start or end call overwrites it, and no
     * entry is ever removed.
     */
    private Map<String, State> states = new HashMap<>();

    public ProgressBarManager(@c_2 EMTitleBar titleBar) {
        this.titleBar = titleBar;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void startProgress(@c_2 String key) {
        states.put(key, State.start);
        // The state is always recorded, but the title bar changes only when key is the current
        // key. setCurrentKey applies the recorded state of the new current key.
        if (TextUtils.equals(currentKey, key)) {
            showProgress(titleBar.getRightSecondaryCtv());
        }
    }

    public void endProgress(@c_2 String key) {
        states.put(key, State.end);
        if (TextUtils.equals(currentKey, key)) {
            hideProgress(titleBar.getRightSecondaryCtv());
        }
    }

    public void setCurrentKey(@c_2 String key) {
        currentKey = key;
        // A key with no entry gives null here, so it falls through to hiding.
        if (states.get(key) == State.start) {
            showProgress(titleBar.getRightSecondaryCtv());
        } else {
            hideProgress(titleBar.getRightSecondaryCtv());
        }
    }

    /** The title bar's refresh button spins while its list loads. */
    private static void showProgress(View refreshView) {
        // If the view already holds an animation, no new rotation is created, so repeated start
        // calls don't restart the spin from 0 degrees.
        if (refreshView == null || refreshView.getAnimation() != null) {
            return;
        }
        // The pivots at half width and half height turn the view about its own centre. With a
        // linear interpolator and infinite repeats it makes one full turn every 700 ms at constant
        // speed until clearAnimation is called.
        RotateAnimation a = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        a.setRepeatCount(Animation.INFINITE);
        a.setInterpolator(new LinearInterpolator());
        a.setDuration(700);
        refreshView.startAnimation(a);
    }

    private static void hideProgress(View refreshView) {
        if (refreshView != null) {
            refreshView.clearAnimation();
        }
    }

    private enum State {
        start, end;

        State() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
