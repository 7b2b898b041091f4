package com.elveza.emlive.common.pdf;

public class PdfOpener {

    public void open() {
    }
}
