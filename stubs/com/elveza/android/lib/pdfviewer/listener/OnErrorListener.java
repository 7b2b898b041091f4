// Part of a small working replacement of the renamed PDF viewer library (PDFView): told when the document cannot be opened.
package com.elveza.android.lib.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
