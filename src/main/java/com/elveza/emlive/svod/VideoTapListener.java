package com.elveza.emlive.svod;

import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

public class VideoTapListener {

    public static Object attach(EMLiveVideoView2 arg0, Object arg1) {
        return null;
    }

    public void onDoubleTap() {
    }

    public void onSingleTap() {
    }
}
