package com.elveza.android.util;

/**
 * Clicking and click throttling of buttons; the methods are ViewUtil's.
 */
public class ButtonUtils extends ViewUtil {

    protected ButtonUtils() {
    }
}
