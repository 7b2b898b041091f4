/*
 * Plain serializable holder whose public fields are read directly; unlike the other replies,
 * Status stays a string and no success check is defined.
 */
package com.elveza.android.stockdetail.http.bean;

import java.io.Serializable;

public class HKUSRzrqDetailResp implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Status;

    public String Message;

    public RZRQInfo Data;

    /**
     * Non-static inner class, so each instance is bound to an enclosing reply object.
     */
    public class RZRQInfo implements Serializable {
        /**
         * 保证金比例
         */
        public String MarginRatio;

        /**
         * 担保比例
         */
        public String CreditRatio;

        /**
         * 杠杆倍数
         */
        public String Leverage;

    }
}
