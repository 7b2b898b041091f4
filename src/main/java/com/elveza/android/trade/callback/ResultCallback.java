/*
 * Single callback carrying a success flag, an error text and a result text.
 */
package com.elveza.android.trade.callback;

public interface ResultCallback {

    void onResult(boolean success, String error, String result);

}
