/*
 * Describes "queryCreditSingleStkTrdRecords", which lists the trade records of one security in a
 * credit account from a start date onward, with one response element per record. The request's Dwc
 * chooses which parts come back, and each record's Dwc says which part that record belongs to.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

import java.io.Serializable;

/**
 * 查询信用账户指定股票的单只成交详情
 *
 */
@FinanceCommand(command = "queryCreditSingleStkTrdRecords")
public class FP_queryCreditSingleStkTrdRecords extends FinanceBaseProtocol<FP_queryCreditSingleStkTrdRecords.Request, FP_queryCreditSingleStkTrdRecords.Response> {

    /**
     * Shared descriptor for the command.
     */
    public static final FP_queryCreditSingleStkTrdRecords INSTANCE = new FP_queryCreditSingleStkTrdRecords();

    public static class Request extends FinanceBaseRequest {
        public String Market; // （string）：交易市场 	讨论中：MKT_CODE 映射表是否需要转换 (不转换)
        public String CreditFundid; // (string)：产品 ID 	从业务界面传入
        public String Zqdm; // (string)：证券代码 	从 AppContext 获取
        /**
         * Example: "1" returns only occurred parts, whose records carry Dwc "000"; "2" returns
         * only confirmed parts, carrying "001"; "0" or any other value returns both.
         */
        public String Dwc;  // (string)：查看标识 查看标识：1-只显示发生部分；2-只显示确认部分；0 或其它-两部分均显示
        public String Startdate; // (string)：起始日期 	查询开始日期（格式 YYYYMMDD）
        /**
         * Chooses between paged results and the full list; it is passed as a string like every
         * other field.
         */
        public String PAGE_SIZE; // (string)：每页信息数量	确定分页或查全部
    }

    public static class Response extends FinanceBaseResponse<Response.CreditSingleStkTrdRecord> {
        public static class CreditSingleStkTrdRecord implements Serializable {
            public String Cjrq; // (string)：成交日期
            public String Cjje; // (string)：成交金额
            public String Cjjg; //  (string)：成交价格
            public String Cjsl; //  (string)：成交数量
            public String Ywsm; //  (string)：业务说明
            /**
             * Distinguishes the two kinds of record when the request asked for both.
             */
            public String Dwc; // 000-发生部分；001-确认部分
            public String Cjsj; // (string)：成交时间
        }
    }
}
