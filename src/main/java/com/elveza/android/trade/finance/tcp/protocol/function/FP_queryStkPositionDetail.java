/*
 * Defines the "queryStkPositionDetail" command. The request names a holding by Market and Zqdm,
 * and the reply payload is a single StkPositionDetailResponse holding that position's figures and
 * its trade records in matches. SingleStkTrdRecordResponse, defined here, is also the payload type
 * of FP_querySingleStkTrdRecords, so both commands share one record shape. Every value is kept as
 * the String the server sent.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 接口名称: 查询某持仓证券的详细信息
 * 功能号: queryStkPositionDetail
 */
@FinanceCommand(command = "queryStkPositionDetail")
public class FP_queryStkPositionDetail extends FinanceBaseProtocol<FP_queryStkPositionDetail.Request, FP_queryStkPositionDetail.Response> {
    
    /**
     * FinanceBaseProtocol has no instance fields, so this single instance can be shared by all
     * calls.
     */
    public static final FP_queryStkPositionDetail INSTANCE = new FP_queryStkPositionDetail();

    /**
     * Gson sends Market and Zqdm under exactly these keys, and together they select the holding.
     */
    public static class Request extends FinanceBaseRequest {

        public String Market;

        public String Zqdm;
    }

    public static class Response extends FinanceBaseResponse<Response.StkPositionDetailResponse> {

        /**
         * The abbreviated field names are the server's JSON keys. Gson matches names exactly, so
         * renaming a field leaves it null after decoding.
         */
        public static class StkPositionDetailResponse implements Serializable {

            public String Bz;

            /**
             * 参考成本价
             */
            public String Cbjg;

            /**
             * 扩展数据
             */
            public String Cbjgex;
            
            /**
             * 参考成本
             */
            public String Ckcb;

            public String Ckcbj;

            public String Ckyk;

            public String Cwbl;

            public String Djsl;

            public String Dqcb;

            public String Drljyk;

            /**
             * 当日盈亏
             */
            public String Dryk;

            /**
             * 当日盈亏比例
             */
            public String Drykbl;

            public String Dwc;

            public String Gddm;

            public String Gfmcdj;

            public String Gfmrjd;

            public String Gfssmmce;

            public String Gfye;

            public String Jgbm;

            public String Khdm;

            public String Ksssl;

            public String Kysl;

            public String Ljyk;

            public String Market;

            public String Mrssc;

            public String Sssl;

            public String Szjsbs;

            /**
             * 盈亏比例
             */
            public String Ykbl;

            public String Zjzh;

            public String Zqdm;

            public String Zqlx;

            public String Zqlxmc;

            public String Zqmc;

            public String Zqsl;

            public String Ztmc;

            public String Ztmr;

            /**
             * 最新价
             */
            public String Zxjg;

            /**
             * 证券市值
             */
            public String Zxsz;

            public String holdDays; // 持股时长

            public String startDate; // 持仓开始日期

            public String tradeTimes; // 交易次数

            /**
             * This is null when the reply has no matches key, and an empty list when the array is
             * empty.
             */
            public List<SingleStkTrdRecordResponse> matches; // 交易记录
        }

        /**
         * Any change here alters both this detail reply and the querySingleStkTrdRecords reply.
         */
        public static class SingleStkTrdRecordResponse implements Serializable {

            /**
             * 成交金额
             */
            public String Cjje;

            /**
             * 成交价格
             */
            public String Cjjg;

            public String Cjrq;

            public String Cjsj;

            public String Cjsl;

            public String Dwc;

            /**
             * 据成本价
             */
            public String Jcbj;

            public String Ywsm;
        }
    }
}
