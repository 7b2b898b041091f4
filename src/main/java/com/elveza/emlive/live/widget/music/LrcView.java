package com.elveza.emlive.live.widget.music;

public class LrcView {

    public void loadLrc(String arg0) {
    }

    public void updateTime(int arg0) {
    }
}
