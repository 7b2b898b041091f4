/*
 * A FrameLayout that measures each child with no height limit, so a child can report its full
 * desired height whatever this layout's own height is.
 */
package com.elveza.android.berlin.ui.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnlimitedFrameLayout extends FrameLayout {

    public UnlimitedFrameLayout(@NonNull Context context) {
        super(context);
    }

    public UnlimitedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UnlimitedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Replacing the height spec with UNSPECIFIED drops the parent's height limit, while the
        // width and margins are measured as usual.
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightUsed);
    }
}
