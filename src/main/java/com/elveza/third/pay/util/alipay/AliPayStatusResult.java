package com.elveza.third.pay.util.alipay;

/**
 * 只看支付状态(resultStatus)的支付宝结果, 解析同 AliPayResult
 */
public class AliPayStatusResult extends AliPayResult {
}
