/*
 * Wraps one view as a table cell whose chainable setters are typed by the subclass parameter C.
 * Each setter returns this through an unchecked cast. Subclasses supply self() and gravity
 * handling, while width and padding are applied directly to the wrapped view.
 */
package com.elveza.android.ui.ttable;

import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.view.View;
import android.view.ViewGroup;

public abstract class TableCell<V extends View, C extends TableCell> {

    @NonNull
    protected final V view;

    TableCell(@NonNull V view) {
        this.view = view;
    }

    protected abstract C self();

    protected C setWidth(@Px int cellWidth) {
        // Keeps any existing layout params and changes only their width. A view without params
        // gets new ones with MATCH_PARENT height.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = cellWidth;
        } else {
            lp = new ViewGroup.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        view.setLayoutParams(lp);
        return (C) this;
    }

    @Px
    public int getWidth() {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Prefers the requested layout width over the measured width, so a value is available
        // before layout has run.
        return lp != null ? lp.width : view.getWidth();
    }

    public abstract C setGravity(int textGravity);

    public C setPaddingLeft(@Px int left) {
        view.setPadding(left, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return (C) this;
    }

    public int getPaddingLeft() {
        return view.getPaddingLeft();
    }

    public C setPaddingRight(@Px int right) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), right, view.getPaddingBottom());
        return (C) this;
    }

    public int getPaddingRight() {
        return view.getPaddingRight();
    }

    public abstract int getGravity();

    public C setCellGravity(int gravity) {
        return setGravity(gravity);
    }

    public int getCellGravity() {
        return getGravity();
    }

}
