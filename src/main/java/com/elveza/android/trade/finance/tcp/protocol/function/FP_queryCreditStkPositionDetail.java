package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

import java.io.Serializable;

/**
 * 查询信用账户指定股票的仓位详情
 *
 */
@FinanceCommand(command = "queryCreditStkPositionDetail")
public class FP_queryCreditStkPositionDetail extends FinanceBaseProtocol<FP_queryCreditStkPositionDetail.Request, FP_queryCreditStkPositionDetail.Response> {

    public static final FP_queryCreditStkPositionDetail INSTANCE = new FP_queryCreditStkPositionDetail();

    public static class Request extends FinanceBaseRequest {
        public String Market; // （string）：交易市场 	讨论中：MKT_CODE 映射表是否需要转换 (不转换)
        public String CreditFundid; // (string)：产品 ID 	从业务界面传入
        public String Zqdm; // (string)：证券代码 	从 AppContext 获取
    }

    /**
     * All numeric values, including Cwbl and Ykbl, are strings, so parse them before arithmetic.
     */
    public static class Response extends FinanceBaseResponse<Response.StkPositionDetailResponse> {
        public static class StkPositionDetailResponse implements Serializable {
            public String Yk; // (string)：仓位盈亏
            public String Fdyk; // (string)：浮动盈亏
            public String Rzmrgfye; // (string)：融资买入?下的资金余额 即融资买入可用资金
            public String Rzmrgfky; // (string)：融资买入?下的可买数量 即融资买入可用数量
            public String Gfye; // 	(string)：股份余额  qyye
            public String Gfky; // 	(string)：股份可用余额   qyky
            public String Cwbl; // (string)：仓位比例
            public String Cbjg; // (string)：成本价格
            /**
             * Despite the shared name, Dwc here is unit cost, not the flag or day gap it means in
             * other commands.
             */
            public String Dwc; // (string)：单位成本
            public String Zxjg; // (string)：最新价格
            public String Sfwdbp; // (string)：是否为两融担保品
            public String Sz; // (string)：市值 即当前市值
            public String Khyq; // (string)：客户要求
            /**
             * Taken from SELECTHOLDER. Which holder code is used depends on the Defcpt setting, 1
             * to 4.
             */
            public String Gddm; // (string)：股东代码 	Defcpt：配置股东号缺省类型，1：资金账号股东号；2：资金账户对应股东号；3：标准股东号；4：指定股东号。缺省代码	SELECTHOLDER 传入的股东代码
            public String Zjzh; // (string)：资金账户 	SELECTHOLDER 传入的资金账号
            public String Ykbl; // (string)：盈亏比例
            /**
             * Noted as int but sent as a string.
             */
            public String Zqsl; // (int)：证券数量
            public String Zqdm; // (string)：证券代码
            public String Market; // (string)：交易市场
            public String Zqmc; // (string)：证券名称
            /**
             * Absent when a full position is closed, so expect null in that case.
             */
            public String holdDays; // (string): 全仓平仓无此字段
            public String startDate; // (string): 起始日期
        }
    }
}
