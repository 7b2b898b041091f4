package com.elveza.live.ui.picker.lib.adapter;

public class ArrayWheelAdapter<T> {
    private int gravity;

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
