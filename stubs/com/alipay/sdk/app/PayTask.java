// Stand-in for the Alipay SDK's PayTask (not served by any registry): payment is not available here, so every payment comes back cancelled (unpaid).
package com.alipay.sdk.app;

import android.app.Activity;


public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={payment is not available};result={}";
    }
}
