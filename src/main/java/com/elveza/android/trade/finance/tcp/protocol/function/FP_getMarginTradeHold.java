/*
 * Describes the "QueryDetailsShare" command. The request names a customer, a fund account and a
 * currency. Each response element gives account-level figures (system state, margin, stock profit,
 * stock value) plus a nested DetailInfo list with one entry per stock holding. Every figure
 * arrives as a string, so callers parse values before doing any arithmetic or comparing them as
 * numbers.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 查询客户当前在投资金，账户信息，股票持仓信息
 *
 */
@FinanceCommand(command = "QueryDetailsShare")
public class FP_getMarginTradeHold extends FinanceBaseProtocol<FP_getMarginTradeHold.Request, FP_getMarginTradeHold.Response> {

    /**
     * Shared descriptor for the command.
     */
    public static final FP_getMarginTradeHold INSTANCE = new FP_getMarginTradeHold();

    public static class Request extends FinanceBaseRequest {
        public String Custid; // 客户标识  讨论中 CustCode
        public String Fundid; // 资金账户  从业务界面传入 CustCode
        public String MoneyType; // 币种  从业务界面传入
    }

    public static class Response extends FinanceBaseResponse<Response.StockTradePosition> {
        public static class StockTradePosition implements Serializable {
            public String SystemState; //  系统状态  直接返回
            public String MarginFund; // (string)：保证金额 别名："MarValue"
            public String StockProfit; // （string）：股票盈亏 别名："StkMadam"
            public String StockValue; // （string）：股票资产 别名："StkRmkval"
            /**
             * Nested list with one DetailsShareInfo per holding; that type is also Serializable,
             * so the whole element graph can be serialized.
             */
            public List<DetailsShareInfo> DetailInfo; // 持仓信息数组
        }

        /**
         * One holding row. Quantities such as StkTotalQty and StkMaxQty are strings, so compare
         * them only after parsing; for example "100" sorts before "20" as text.
         */
        public static class DetailsShareInfo implements Serializable {
            public String StkCode; //  (string)：股份代码
            public String StkName; //  (string)：股份简称
            public String LastPrice; //  (string)：现价
            public String Tcbm; //  (string)：担保标志
            public String CostPrice; //  (string)：成本价
            public String StkType; //  (string)：股份类型
            public String PosiType; //  (string)：权限
            public String StkTotalQty; //  (string)：总数
            public String StkMaxQty; //  (string)：可用数
            public String SellCount;
            public String MktVal; //  (string)：市值
            public String Proincome;
            public String InCome;
            public String StkMarket; //  (string)：市场
            public String ClosePrice; //  (string)：昨收
        }
    }
}
