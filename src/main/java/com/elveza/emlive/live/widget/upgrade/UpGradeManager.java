package com.elveza.emlive.live.widget.upgrade;

import android.app.Activity;
import android.widget.RelativeLayout;

public class UpGradeManager {

    public void onDestory() {
    }

    public void show(int arg0) {
    }

    public UpGradeManager(Activity arg0, RelativeLayout arg1) {
    }
}
