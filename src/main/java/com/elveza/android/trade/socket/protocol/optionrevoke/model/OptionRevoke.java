/*
 * Holds one record decoded by OptionRevokeParser. Every value is kept as a string except status,
 * which is a single byte. The fields are public and set directly by the parser, and toString joins
 * them into one string.
 */
package com.elveza.android.trade.socket.protocol.optionrevoke.model;

public class OptionRevoke {

    public String message ;
    /**
     * OptionRevokeParser narrows this value with byteValue(), so it holds only -128 to 127 and
     * wider numbers wrap.
     */
    public byte   status ;
    public String orderNo ;
    public String stockCode ;
    public String stockName ;
    public String tradeType ;
    public String entrustPrice ;
    public String entrustQuantity ;
    public String dealPrice ;
    public String dealQuantity;
    public String entrustStatus ;
    public String entrustTime ;
    public String exchange ;
    public String account ;
    public String branch ;
    public String remark1 ;
    public String remark2 ;
    public String remark3 ;
    public String remark4 ;

    @Override
    public String toString() {
        return "OptionRevoke{"
                + "message='" + message + '\''
                + ", status=" + status
                + orderNo
                + stockCode
                + stockName
                + tradeType
                + entrustPrice
                + entrustQuantity
                + dealPrice
                + dealQuantity
                + entrustStatus
                + entrustTime
                + exchange
                + account
                + branch
                + remark1
                + remark2
                + remark3
                + remark4 + '\''
                + '}';
    }
}
