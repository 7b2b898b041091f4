/*
 * Describes the "checkHKTradeDate" command, which asks whether a requested date is a trading day
 * for a Hong Kong connect market. Each response element returns day counts and offsets and a
 * derived date. The request fields are strings that the caller fills in. The response element
 * reuses the names Market, Dwc and Wlrq next to the trading-day counts. Every value travels as a
 * string, so a check such as Bz > 0 needs parsing first.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

import java.io.Serializable;

/**
 * 港股通交易日信息查询
 *
 */
@FinanceCommand(command = "checkHKTradeDate")
public class FP_checkHKTradeDate extends FinanceBaseProtocol<FP_checkHKTradeDate.Request, FP_checkHKTradeDate.Response> {

    /**
     * Shared descriptor for the command; the request and response types are its nested classes.
     */
    public static final FP_checkHKTradeDate INSTANCE = new FP_checkHKTradeDate();

    public static class Request extends FinanceBaseRequest {
        /**
         * Market code; the response documents SH, SZ, HKSZ and SZHK as the possible values.
         */
        public String Market;
        public String Qqhs; // 港股通请求日期
        public String Dwc; // 是否允许单位差为负数
        public String Wlrq; // 用户请求交易是否为交易日，Y 表示是，N 表示不是
    }

    public static class Response extends FinanceBaseResponse<Response.DataArrayElement> {
        public static class DataArrayElement implements Serializable {
            /**
             * 请求日期开始交易的交易日份数，0：表示请求日期不是交易日或是有效交易日，>0，表示请求日期距离最近的交易日的交易日间隔。
             * <=0 且 Wlrq=Y，表示请求日期的下一交易日是请求日期的走线交易日
             */
            public String Bz;
            /**
             * 请求日期和最近的交易日之间的单位差，大于等于 0
             */
            public String Dwc;
            /**
             * 请求日期和最近的交易日之间的净买入日份数
             */
            public String Jsrbs;
            /**
             * 请求日期和最近的交易日之间的交易日份数
             */
            public String Jyrbs;
            /**
             * 交易市场，SH 表示港股通（沪市）保留,SZ 表示港股通（深市），HKSZ表示沪港通港股，SZHK 表示深港通港股
             */
            public String Market;
            /**
             * 走线日期 yyyyMMdd。 如果 BZ>0 的情况，走线日期无效。如果是由于最近的交易日发现是走线交易日，其返回的交易日=请求日期-Dwc
             */
            public String Wlrq;
        }
    }
}
