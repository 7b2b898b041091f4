package com.elveza.live.ui.tabIndicator.indicator.slidebar;

public class ScrollBar {

    public static class Gravity {
    }
}
