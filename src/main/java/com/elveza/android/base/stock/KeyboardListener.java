package com.elveza.android.base.stock;

/**
 * A stock screen panel that takes the value typed on the screen's keyboard.
 */
public interface KeyboardListener extends StockPage {
    void onKeyboardInput(String value);
}
