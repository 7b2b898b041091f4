package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

import java.io.Serializable;

@FinanceCommand(command = "fundTransAccept")
public class FP_fundTransAccept extends FinanceBaseProtocol<FP_fundTransAccept.Request, FP_fundTransAccept.Response> {

    /**
     * Shared singleton. The annotation leaves compression, encryption and token state at their
     * defaults.
     */
    public static final FP_fundTransAccept INSTANCE = new FP_fundTransAccept();

    public static class Request extends FinanceBaseRequest {
        /**
         * Comes from a record returned by the fund-transfer query, so that query has to run before
         * this one.
         */
        public String EntrustNumber; // 委托编号 N  From资金划转查询接口  合约编号
        public String OutFundAcc; // 转出资金账号 N  资金账号
        public String InFundAcc; // 转入资金账号 N  资金账号
        public String TransMonney; // 转账金额 N  增加
        public String Money_type; // 币种 N  从业务界面传入
        public String FundCode; // 资金账号  N  从业务界面传入
    }

    public static class Response extends FinanceBaseResponse<Response.FundGatherResponse> {
        public static class FundGatherResponse implements Serializable {
            /**
             * Only "Y" means success, so compare the exact string.
             */
            public String Result; // 操作结果 Y  Y:成功、N:失败
        }
    }
}
