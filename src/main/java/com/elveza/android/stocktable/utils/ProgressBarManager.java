package com.elveza.android.stocktable.utils;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.ui.TitleBar;
import com.orm.a.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于统一title bar的进度条的显示与隐藏
 */
public class ProgressBarManager {
    private TitleBar titleBar;
    private String currentKey;
    private Map<String, State> states = new HashMap<>();

    public ProgressBarManager(@c_2 TitleBar titleBar) {
        this.titleBar = titleBar;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void startProgress(@c_2 String key) {
        states.put(key, State.start);
        // The state is always recorded, but the title bar changes only when key is the current
        // key. setCurrentKey by itself never shows or hides the progress bar.
        if (TextUtils.equals(currentKey, key)) {
            titleBar.showProgress();
        }
    }

    public void endProgress(@c_2 String key) {
        states.put(key, State.end);
        if (TextUtils.equals(currentKey, key)) {
            titleBar.hideProgress();
        }
    }

    public void setCurrentKey(@c_2 String key) {
        currentKey = key;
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
