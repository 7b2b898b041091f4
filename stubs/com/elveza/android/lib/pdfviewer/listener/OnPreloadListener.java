// Part of a small working replacement of the renamed PDF viewer library (PDFView): told when the pages have been rendered and shown.
package com.elveza.android.lib.pdfviewer.listener;

public interface OnPreloadListener {
    void preloadOver();
}
