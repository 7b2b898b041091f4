/*
 * Gives three ways to start a payment: a general one driven by an OnPayListener, and Q&A and
 * red-packet payments that take a request bean plus a PayCallback.
 */
package com.elveza.android.module.pay;

import com.elveza.android.module.pay.bean.QAReqInfo;
import com.elveza.android.module.pay.bean.RedPkReqInfo;

public interface PayRequester {

    void requestPay(OnPayListener listener);

    void requestQaPay(QAReqInfo qaReqInfo, PayCallback callback);

    void requestRedPacketPay(RedPkReqInfo info, PayCallback callback);
}
