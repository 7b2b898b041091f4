package com.elveza.android.base.stock;

/**
 * A panel shown inside the stock screen, which the screen tells how to close it.
 */
public interface StockPage {

    void setCloseListener(CloseListener closeListener);

    /**
     * Told when the panel asks to be closed.
     */
    interface CloseListener {
        void onClose();
    }
}
