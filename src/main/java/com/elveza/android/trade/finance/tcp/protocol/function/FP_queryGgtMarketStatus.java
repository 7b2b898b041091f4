/*
 * Describes "queryHKMarketState". The request names SZ or SH. Each response element reports, for
 * that market, the buy-quota status, the trading status, the initial and remaining quota and the
 * update date.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

import java.io.Serializable;

/**
 * 港股通额度及行情状态
 *
 */
@FinanceCommand(command = "queryHKMarketState")
public class FP_queryGgtMarketStatus extends FinanceBaseProtocol<FP_queryGgtMarketStatus.Request, FP_queryGgtMarketStatus.Response> {

    public static final FP_queryGgtMarketStatus INSTANCE = new FP_queryGgtMarketStatus();

    public static class Request extends FinanceBaseRequest {
        public String Market; //  SZ 和 SH
    }

    public static class Response extends FinanceBaseResponse<Response.DataArrayElement> {
        public static class DataArrayElement implements Serializable {
            public String Market; // Y 沪市和深市
            /**
             * String codes: "0" means the quota is enabled and "1" means it is stopped.
             */
            public String Edzt; // Y 买入额度状态 0:启用、1:停用
            /**
             * Compare as strings, for example "1".equals(Jyzt) for an open market; "2" and "5" are
             * two distinct closed states.
             */
            public String Jyzt; // Y 行情交易状态 0:停牌、1:开市、2:收盘、5:收市
            public String Remark;
            public String Csed; // Y 初始额度
            /**
             * Remaining quota as a string, to be parsed before comparing it with Csed.
             */
            public String Syed; // Y 剩余额度
            public String Gxrq; // Y 更新日期
            public String Edzt_ex;
            public String Jyzt_ex;
        }
    }
}
