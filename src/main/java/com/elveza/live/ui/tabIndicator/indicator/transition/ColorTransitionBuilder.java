package com.elveza.live.ui.tabIndicator.indicator.transition;

public class ColorTransitionBuilder {

    public Object setColors(int arg0, int arg1) {
        return null;
    }
}
