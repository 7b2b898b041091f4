package com.elveza.emlive.live.widget.frameanimation;

public interface FrameAnimationListener {

    void onFrameAnimationEnd(boolean arg0);
}
