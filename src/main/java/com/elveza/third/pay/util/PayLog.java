/*
 * Passes each message to Logger2.log with the fixed first argument "Pay".
 */
package com.elveza.third.pay.util;

import com.elveza.android.util.log.Logger2;

public class PayLog {

    public static void log(String msg) {
        Logger2.log("Pay", msg);
    }
}
