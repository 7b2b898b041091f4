package com.elveza.live.ui.waveview;

public class WaveHelper {

    public void start() {
    }

    public void pause() {
    }

    public void release() {
    }

    public WaveHelper(WaveView arg0, int arg1, int arg2) {
    }
}
