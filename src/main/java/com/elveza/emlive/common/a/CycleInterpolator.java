package com.elveza.emlive.common.a;

public class CycleInterpolator {

    public CycleInterpolator(int arg0, float arg1) {
    }
}
