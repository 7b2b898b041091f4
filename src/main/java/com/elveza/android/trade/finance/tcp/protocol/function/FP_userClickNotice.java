/*
 * Reports a user's click on a notice. The request builds on FP_getLayerNotice.BaseNoticeRequest,
 * and the annotation's service "EM_DC_MC_Push" is copied into svrid by encodeRequest. The reply
 * payload is left untyped.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;

/**
 * 接口名称: 上报用户点击事件
 */
@FinanceCommand(command = "userClickNotice", service = "EM_DC_MC_Push")
public class FP_userClickNotice extends FinanceBaseProtocol<FP_userClickNotice.Request, FP_userClickNotice.Response> {

    public static final FP_userClickNotice INSTANCE = new FP_userClickNotice();

    public static class Request extends FP_getLayerNotice.BaseNoticeRequest {
        /**
         * The field is preset so each request sends "pullUserClick" without the caller setting it.
         * Gson serializes it like any other field.
         */
        public String funCode = "pullUserClick";
        public String clickType;//点击行为 1: 点击链接  2：点击图片  3: 关闭/取消按钮
        public String fundId;
        public String eid;//内容ID
    }

    public static class Response extends FinanceBaseResponse<Object> {

    }
}
