/*
 * Holds one LineStyle; the shared default wraps the solid style instance, so every default user
 * sees the same object.
 */
package com.elveza.android.drawing.drawable.graph.property;

import com.elveza.android.drawing.drawable.graph.property.bean.LineStyle;

public class LineStyleProperty extends Property2<LineStyle> {

    public static final LineStyleProperty defaultLineStyle = new LineStyleProperty(LineStyle.solidStyle);

    public LineStyleProperty(LineStyle value) {
        super(value);
    }
}
