package com.elribex.android.util.haitunutil;

import java.math.BigDecimal;

/**
 * 金额显示: 服务端的奖金以分为单位(整数, 瓜分奖池后会有角分), 显示为保留两位小数的元, 如 1234 显示为 "12.34"
 */
public class PriceUtil {

    public static String format(long cents) {
        return new BigDecimal(cents).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
