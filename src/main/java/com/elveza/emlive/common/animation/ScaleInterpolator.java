package com.elveza.emlive.common.animation;

public class ScaleInterpolator {

    public ScaleInterpolator(int arg0, float arg1) {
    }
}
