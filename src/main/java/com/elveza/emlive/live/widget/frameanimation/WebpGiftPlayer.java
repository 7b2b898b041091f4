package com.elveza.emlive.live.widget.frameanimation;

public class WebpGiftPlayer {

    public WebpGiftPlayer(String arg0, String arg1) {
    }
}
