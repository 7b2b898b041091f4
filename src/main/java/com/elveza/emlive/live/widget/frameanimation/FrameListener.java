package com.elveza.emlive.live.widget.frameanimation;

/**
 * What the frame display (DisplayRunnable) tells its loader: the first frame is up, a packet of
 * frames has been shown (its frames can leave the cache), and the last frame is done.
 */
interface FrameListener {

    void onStartDisplay();

    void beforePacketEnd(int index, int start, int end);

    void onFinished();
}
