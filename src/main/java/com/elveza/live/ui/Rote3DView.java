package com.elveza.live.ui;

public class Rote3DView {

    public interface OnRotePageChangeListener {
    }
}
