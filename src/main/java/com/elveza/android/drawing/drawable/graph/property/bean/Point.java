package com.elveza.android.drawing.drawable.graph.property.bean;

import java.io.Serializable;

/**
 * 坐标点
 */
public class Point implements Serializable {
    public double x;
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
