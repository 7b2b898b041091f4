package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The similar-K-line screen's chart list (self stocks or market): every row shown, inside the
 * screen's scrolling parent; see {@link WrapContentListView}.
 */
public class SimilarSelfStockList extends WrapContentListView {

    public SimilarSelfStockList(Context context) {
        super(context);
    }

    public SimilarSelfStockList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
