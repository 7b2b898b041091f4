package com.elveza.emlive.common.util;

public class ViewSizeConfig {
    private int size;

    public void setSize(int size) {
        this.size = size;
    }
}
