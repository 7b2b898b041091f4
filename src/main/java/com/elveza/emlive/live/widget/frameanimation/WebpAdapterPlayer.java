package com.elveza.emlive.live.widget.frameanimation;

public class WebpAdapterPlayer {

    public WebpAdapterPlayer(String arg0, String arg1) {
    }
}
