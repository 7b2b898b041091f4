// Part of a small working replacement of the renamed PDF viewer library (PDFView): told when the document has been laid out.
package com.elveza.android.lib.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete();
}
