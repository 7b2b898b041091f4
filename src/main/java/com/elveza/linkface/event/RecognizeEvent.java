package com.elveza.linkface.event;

/**
 * Tells the ID-card scan screen (LFIDCardActivity) what comes after a confirmed front side: with
 * scanBack it goes on to scan the back of the card, else it only drops its loading view.
 */
public class RecognizeEvent {

    private final boolean scanBack;

    public RecognizeEvent(boolean scanBack) {
        this.scanBack = scanBack;
    }

    public boolean isScanBack() {
        return scanBack;
    }
}
