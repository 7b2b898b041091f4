package com.elveza.emlive.live.widget.danmu;

public interface DanmaView {

    /** Told when a danmu flying over the screen is tapped. */
    public interface DanmuClickListener {
        void onDanmuClicked(Danmaku danmaku);
    }
}
