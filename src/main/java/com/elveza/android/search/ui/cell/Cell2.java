/*
 * Base for table cells that wrap one Android view and expose chainable setters. The type parameter
 * C is the concrete cell type, so each setter can return it without a cast at the call site. Width
 * and left or right padding are applied to the wrapped view, while gravity is left to each
 * subclass.
 */
package com.elveza.android.search.ui.cell;

import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.view.View;
import android.view.ViewGroup;

public abstract class Cell2<V extends View, C extends Cell2> {

    @NonNull
    protected final V view;

    private int index;

    /**
     * Cells start out not clickable; setClickable must be called to turn this back on.
     */
    Cell2(@NonNull V view) {
        this.view = view;
        this.view.setClickable(false);
    }

    public V getView() {
        return view;
    }

    /**
     * Set by CellList.Builder to the cell's position in the list.
     */
    @SuppressWarnings("unchecked")
    public C setIndex(int index) {
        this.index = index;
        return (C) this;
    }

    /**
     * A view with no layout params gets new ones whose height is MATCH_PARENT; otherwise only the
     * width changes.
     */
    @SuppressWarnings("unchecked")
    public C setWidth(@Px int width) {
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = width;
        }
        this.view.setLayoutParams(layoutParams);
        return (C) this;
    }

    /**
     * Once layout params exist this returns their width, which can be MATCH_PARENT or WRAP_CONTENT
     * rather than pixels; the view's measured width is used only when there are no params.
     */
    @Px
    public int getWidth() {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            return layoutParams.width;
        }
        return view.getWidth();
    }

    @SuppressWarnings("unchecked")
    public C setPaddingLeft(@Px int paddingLeft) {
        view.setPadding(paddingLeft, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return (C) this;
    }

    public int getPaddingLeft() {
        return view.getPaddingLeft();
    }

    @SuppressWarnings("unchecked")
    public C setPaddingRight(@Px int paddingRight) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), paddingRight, view.getPaddingBottom());
        return (C) this;
    }

    public int getPaddingRight() {
        return view.getPaddingRight();
    }

    @SuppressWarnings("unchecked")
    public C setClickable(boolean clickable) {
        view.setClickable(clickable);
        return (C) this;
    }

    public abstract C setGravity2(int gravity);

    public abstract int getGravity2();

}
