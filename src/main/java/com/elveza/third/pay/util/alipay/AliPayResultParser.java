package com.elveza.third.pay.util.alipay;

import com.elveza.third.pay.bean.AliPayOrder;

/**
 * 从支付宝成功结果(result 部分, 形如 a="x"&out_trade_no="y"&...)中取出订单号
 */
public class AliPayResultParser {

    public static AliPayOrder parse(String result) {
        if (result == null) {
            return null;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "out_trade_no".equals(pair.substring(0, eq).trim())) {
                AliPayOrder order = new AliPayOrder();
                order.setOrderNo(pair.substring(eq + 1).replace("\"", "").trim());
                return order;
            }
        }
        return null;
    }
}
