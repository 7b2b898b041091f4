package com.elveza.emlive.live.widget.music;

public class LrcItem {
    private String content;
    private boolean playing;

    public String getContent() {
        return content;
    }

    public boolean isPlaying() {
        return playing;
    }
}
