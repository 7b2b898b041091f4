package com.elveza.third.pay.util.alipay;

/**
 * 支付宝支付结果串 "resultStatus={..};memo={..};result={..}" 的解析: status 为 resultStatus(9000 成功),
 * message 为 result(成功时含 out_trade_no 与 sign)
 */
public class AliPayResult {

    protected String status = "";
    protected String memo = "";
    protected String message = "";

    public void parse(String rawResult) {
        status = value(rawResult, "resultStatus");
        memo = value(rawResult, "memo");
        message = value(rawResult, "result");
    }

    /**
     * key={value} 中的 value; 没有该项时为空串
     */
    static String value(String rawResult, String key) {
        if (rawResult == null) {
            return "";
        }
        String prefix = key + "={";
        int start = rawResult.indexOf(prefix);
        if (start < 0) {
            return "";
        }
        start += prefix.length();
        int end = rawResult.indexOf("}", start);
        while (end >= 0 && end + 1 < rawResult.length() && rawResult.charAt(end + 1) != ';') {
            int next = rawResult.indexOf("}", end + 1);
            if (next < 0) {
                break;
            }
            end = next;
        }
        return end < 0 ? rawResult.substring(start) : rawResult.substring(start, end);
    }

    public String getStatus() {
        return status;
    }

    public String getMemo() {
        return memo;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return "9000".equals(status);
    }
}
