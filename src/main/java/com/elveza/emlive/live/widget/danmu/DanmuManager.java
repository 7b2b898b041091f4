package com.elveza.emlive.live.widget.danmu;

import android.app.Activity;
import android.widget.LinearLayout;
import com.elveza.emlive.live.view.fragment.AbstractRtmpFragment;

public class DanmuManager {
    private AbstractRtmpFragment childDanmuListener;
    private int childCount;

    public void unregisterBarrageManager() {
    }

    public void registerBarrageManager() {
    }

    public void setChildDanmuListener(AbstractRtmpFragment childDanmuListener) {
        this.childDanmuListener = childDanmuListener;
    }

    public void addBarrageView(Danmaku arg0) {
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public DanmuManager(Activity arg0, LinearLayout arg1) {
    }
}
