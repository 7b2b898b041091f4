// Stand-in for the UnionPay SDK's UPPayAssistEx (not served by any registry): payment is not available here, so nothing is paid.
package com.unionpay;

import android.content.Context;


public class UPPayAssistEx {
    /** The payment screen cannot start: returns -1 and pays nothing. */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return -1;
    }
}
