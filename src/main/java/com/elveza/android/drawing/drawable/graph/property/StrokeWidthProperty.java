/*
 * Holds a stroke width as an Integer; the shared default is 1.
 */
package com.elveza.android.drawing.drawable.graph.property;

public class StrokeWidthProperty extends Property2<Integer> {

    public static final StrokeWidthProperty defaultWidth = new StrokeWidthProperty(1);

    public StrokeWidthProperty(Integer value) {
        super(value);
    }
}
