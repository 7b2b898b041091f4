// Part of a small working replacement of the renamed PDF viewer library (PDFView): the page index display, told on each scroll and when scrolling stops.
package com.elveza.android.lib.pdfviewer.handle;

public interface IndexHandle {
    void onScroll();

    void hideDelayed();
}
