/*
 * Question-and-answer header slice that inherits GubaPostHeaderViewSlice's layout and binding
 * unchanged and adds only the three standard view constructors.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.util.AttributeSet;

public class QAHeaderViewSlice extends GubaPostHeaderViewSlice {
    public QAHeaderViewSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QAHeaderViewSlice(Context context) {
        super(context);
    }

    public QAHeaderViewSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
