package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

import java.io.Serializable;

/**
 * 获取银证转账记录列表
 *
 */
@FinanceCommand(command = "getTransHis")
public class FP_getBankStTransferHistoryRecord extends FinanceBaseProtocol<FP_getBankStTransferHistoryRecord.Request, FP_getBankStTransferHistoryRecord.Response> {

    public static final FP_getBankStTransferHistoryRecord INSTANCE = new FP_getBankStTransferHistoryRecord();

    /**
     * Every value is a String, including the page number in postStr, where the first page is 1.
     */
    public static class Request extends FinanceBaseRequest {
        // post          postStr       string   是   页面号：从1开始为起始页，小于该页直接返回结果，然后为请求参数的查询结果集
        public String postStr;
        public String startDate; // 开始日期，格式为“yyyyMMdd”
        public String endDate; // 结束日期，格式为“yyyyMMdd”
        /**
         * This is not a page size but the total up to the requested page: 20 per page on page 3
         * gives "60".
         */
        public String count; // 记录数，总记录数，为每页的记录数乘以页码数即可P1  查询记录数 N
        public String fundId; // 产品ID
        public String serverId; // 机构号
    }

    public static class Response extends FinanceBaseResponse<Response.BankStTransferHistoryRecord> {
        /**
         * Status "0" means success. For any other value show Remark, which carries the failure
         * text. Zzje is the raw amount divided by 100, so 12345 becomes 123.45. Zzrq and Zzsj are
         * separate yyyyMMdd and HHmmss strings.
         */
        public static class BankStTransferHistoryRecord implements Serializable {
            /**
             * 操作状态 string 操作状态描述，0-委托成功，否则显示F_DESCPART字段的失败原因 冻结8闪烁 冻结24  （根据F_DESCPART显示错误信息） Y
             */
            public String Status;
            /**
             * WTBH          应答委托编号，常用于冲正交易 	N
             */
            public String Wtbh;
            /**
             * ZZJE          转账金额      N F_OCCBAL/100
             */
            public String Zzje;
            /**
             * 转账日期      YYYYMMDD N	F_TRANSSERIAL
             */
            public String Zzrq;
            /**
             * 转账时间      Hhmmss N 	F_TRANSSERIAL
             */
            public String Zzsj;
            /**
             * 银行名称      避免自己查询价格，在报文中返回
             */
            public String Yhmc;
            /**
             * 业务名称     string(20)     应答业务名称 N 返回 FUNCDESC 字段  ywmc
             */
            public String Ywmc;
            /**
             * 业务代码 string
             */
            public String Ywdm; // N
            /**
             * qrxx      string(20)     确认信息，调查信息转换成中文      N  客户端找方法转换
             */
            public String Qrxx;
            /**
             * 备注         应答备注信息 N 返回 F_DESCPART 字段
             */
            public String Remark;
            /**
             * 资金余额
             */
            public String Fshye;
            /**
             * 资金账户
             */
            public String Zjzh; // N
            /**
             * 银行代码,新增 N 返回银行代码 yhdm
             */
            public String Yhdm;
        }
    }
}
