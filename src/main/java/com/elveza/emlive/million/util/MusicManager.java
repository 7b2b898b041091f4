package com.elveza.emlive.million.util;

import android.content.Context;

public class MusicManager {

    public MusicManager(Context arg0) {
    }

    public void release() {
    }

    public void playBgm() {
    }

    public void playResultMusic() {
    }

    public void playCorrectSound() {
    }

    public void stopHoldSound() {
    }

    public void playSubmitSound() {
    }

    public void stop() {
    }

    public void play() {
    }

    public void start() {
    }
}
