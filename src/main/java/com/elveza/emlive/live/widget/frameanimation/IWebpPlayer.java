package com.elveza.emlive.live.widget.frameanimation;

public interface IWebpPlayer {


    void stop();

    void play(WebpPlayListener listener);
}
