// Part of a small working replacement of the renamed PDF viewer library (PDFView): told the page now shown (counted from 1) and the page count.
package com.elveza.android.lib.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
