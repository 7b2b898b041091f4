package com.elveza.emlive.svod;

public class VideoTouchCallback {

    public static Object bind(AutoPlayVideoView arg0, Object arg1) {
        return null;
    }

    public void onOpenFullScreen() {
    }

    public void onToggleControls() {
    }
}
