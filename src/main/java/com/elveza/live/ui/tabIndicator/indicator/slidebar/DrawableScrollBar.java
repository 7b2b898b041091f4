package com.elveza.live.ui.tabIndicator.indicator.slidebar;

public class DrawableScrollBar {
}
