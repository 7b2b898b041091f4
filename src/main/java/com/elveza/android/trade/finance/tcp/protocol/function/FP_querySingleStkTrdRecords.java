/*
 * Defines the request for "querySingleStkTrdRecords", which asks for one security's trade records
 * from Startdate onward, one page at a time. PAGE_NUM and PAGE_SIZE are Strings, so callers
 * convert page numbers themselves. The reply payload reuses FP_queryStkPositionDetail's
 * SingleStkTrdRecordResponse, so changing that class changes this reply as well.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

/**
 * 接口名称: 查询某证券一段时间内的成交记录
 * 功能号: querySingleStkTrdRecords
 */
@FinanceCommand(command = "querySingleStkTrdRecords")
public class FP_querySingleStkTrdRecords extends FinanceBaseProtocol<FP_querySingleStkTrdRecords.Request, FP_querySingleStkTrdRecords.Response> {

    public static final FP_querySingleStkTrdRecords INSTANCE = new FP_querySingleStkTrdRecords();

    public static class Request extends FinanceBaseRequest {

        public String Market;

        public String Zqdm;

        public String Dwc;

        public String Startdate;

        public String PAGE_NUM;

        public String PAGE_SIZE;
    }

    public static class Response extends FinanceBaseResponse<FP_queryStkPositionDetail.Response.SingleStkTrdRecordResponse> {
    }

}
