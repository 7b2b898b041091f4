/*
 * Base for a table cell that owns one view of type V and returns C from its setters, so calls
 * chain on the subclass type. It keeps a position index and writes width into the view's layout
 * params. Padding and clickability go straight to the view, and subclasses supply the gravity
 * handling.
 */
package com.elveza.android.stockpick.ui.table;

import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.view.View;
import android.view.ViewGroup;

/**
 * 表格单元格
 */

public abstract class TableCell<V extends View, C extends TableCell> {
    @NonNull protected final V view;

    TableCell(@NonNull V view) {
        this.view = view;

        // Cells start non-clickable; subclasses such as TextCell switch this on in their own
        // constructors.
        view.setClickable(false);
    }

    // index
    private int index;
    public int getIndex() {
        return index;
    }
    public C setIndex(int index) {
        this.index = index;
        return (C) this;
    }

    /**
     * 子类实现时，需要调用这个方法设计宽度。
     * @param width 包含padding的宽度
     */
    protected C setWidth(@Px int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // With no layout params yet, new params use the given width and match the parent's height;
        // otherwise only the width changes and the height stays.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp.width = width;
        }
        view.setLayoutParams(lp);
        return (C) this;
    }

    /**
     * 获取宽度：优先返回布局参数中的宽度，没有布局参数时返回视图当前宽度。
     */
    @Px
    public int getWidth() {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Returns lp.width as stored, which can be a special layout constant such as
            // MATCH_PARENT rather than pixels.
            return lp.width;
        } else {
            return view.getWidth();
        }
    }

    // padding
    public C setPaddingLeft(@Px int padding) {
        view.setPadding(padding, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return (C) this;
    }
    public int getPaddingLeft() {
        return view.getPaddingLeft();
    }
    public C setPaddingRight(@Px int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), padding, view.getPaddingBottom());
        return (C) this;
    }
    public int getPaddingRight() {
        return view.getPaddingRight();
    }

    // click
    public boolean isClickable() {
        return view.isClickable();
    }

    public C setClickable(boolean clickable) {
        view.setClickable(clickable);
        return (C) this;
    }

    /**
     * 子类实现时，需要调用这个方法设置对齐方式
     */
    public abstract C setGravity3(int gravity);
}
