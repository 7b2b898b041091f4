/*
 * Base class that binds each drawable to one property object, which is fixed at construction and
 * returned by getProperty.
 */
package com.elveza.android.drawing.drawable;

import android.graphics.drawable.Drawable;

import com.elveza.android.drawing.drawable.graph.property.Property2;

/** 带有一组属性的Drawable（使用属性构建Drawable）。每个PropertyDrawable有且仅有一个相应类型的属性。 */
public abstract class PropertyDrawable<P extends Property2<?>> extends Drawable {

	private final P property;

	public PropertyDrawable(P property) {
		super();
		this.property = property;
	}

	public P getProperty() {
		return property;
	}

}
