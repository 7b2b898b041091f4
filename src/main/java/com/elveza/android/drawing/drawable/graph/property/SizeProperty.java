/*
 * Holds a width/height Point; the shared default is 168 by 168.
 */
package com.elveza.android.drawing.drawable.graph.property;

import com.elveza.android.drawing.drawable.graph.property.bean.Point;

public class SizeProperty extends Property2<Point> {
    public static final SizeProperty defaultSize = new SizeProperty(new Point(168.0, 168.0));

    public SizeProperty(Point value) {
        super(value);
    }
}
