package com.elveza.emlive.live.widget.danmu;

public interface DanmaView {

    public interface DanmuClickListener {
    }
}
