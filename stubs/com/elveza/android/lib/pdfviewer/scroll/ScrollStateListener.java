// Part of a small working replacement of the renamed PDF viewer library (PDFView): told when the user starts and stops scrolling.
package com.elveza.android.lib.pdfviewer.scroll;

public interface ScrollStateListener {
    void onScrollStart();

    void onScrollEnd();
}
