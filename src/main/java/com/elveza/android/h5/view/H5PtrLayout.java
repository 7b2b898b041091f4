package com.elveza.android.h5.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.ui.ptrlayout.EMPtrLayout;

/**
 * The pull-to-refresh layout around an H5 page's web view.
 */
public class H5PtrLayout extends EMPtrLayout {

    public H5PtrLayout(Context context) {
        super(context);
    }

    public H5PtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
