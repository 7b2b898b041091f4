package com.elveza.service.trade.bean.credit;

import java.io.Serializable;

/**
 * 直接还款结果(1203 回复的一条)
 */
public class CreditRepayResult implements Serializable {
    public String mSjhkje; // 实际还款金额

    @Override
    public String toString() {
        return "mSjhkje=" + mSjhkje;
    }
}
