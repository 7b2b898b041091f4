/*
 * Describes "getTransHisSum", which asks for month-by-month transfer totals between startMonth and
 * endMonth, both in yyyyMM form. The response element carries a running total in fen, a list of
 * per-month items and a needMore flag. Its helper hasMoreData turns that flag into a boolean for
 * paging.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 获取资金划转月份汇总
 *
 */
@FinanceCommand(command = "getTransHisSum")
public class FP_getBankStTransferMonthSum extends FinanceBaseProtocol<FP_getBankStTransferMonthSum.Request, FP_getBankStTransferMonthSum.Response> {

    public static final FP_getBankStTransferMonthSum INSTANCE = new FP_getBankStTransferMonthSum();

    public static class Request extends FinanceBaseRequest {
        // 	STARTMONTH         开始月份 string(6) 格式：yyyyMM 当月不能查询 显示格式为2014年 3月
        public String startMonth;
        // 	ENDMONTH         结束月份 string(6) 格式：yyyyMM 如:201701
        public String endMonth;
        public String fundId; // 产品ID
        public String serverId; // 机构号
    }

    public static class Response extends FinanceBaseResponse<Response.BankStTransferMonthSum> {
        public static class BankStTransferMonthSum implements Serializable {
            /**
             * Starts as "1", so hasMoreData reports true unless deserialization overwrites this
             * value.
             */
            public String needMore = "1"; // 默认是1
            public String fundEffectTotal; // (string)：累计转入产品资产总计（后台数据单位：分）.   faz
            public List<BankTransHisSumItem> sumList; //  （数组）		资金划转汇总信息列表

            /**
             * Calls equals on the constant, so a null needMore gives false instead of throwing;
             * for example "1" gives true, while "0" and "" give false.
             */
            public boolean hasMoreData() {
                return "1".equals(needMore);
            }
        }

        public static class BankTransHisSumItem implements Serializable {
            public String calcMonth; // (string)：Y 汇总年月（如：2017年 2月）
            public String fundEffect; // (string)：Y 月账单转账金额（转入）总计（后台数据单位：分）
        }
    }
}
