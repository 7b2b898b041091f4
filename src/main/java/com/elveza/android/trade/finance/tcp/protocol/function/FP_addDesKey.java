/*
 * Declares the "addDesKey" command: a request that carries a client-generated DES key as Base64
 * text, and a response whose elements each hold one result string. The annotation marks the
 * command as uncompressed and unencrypted, and ties it to the HANDSHAKING token state. One shared
 * INSTANCE describes the command.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;
import com.elveza.android.trade.finance.tcp.server.FinanceSocketToken;

import java.io.Serializable;

/**
 * 交易秘钥初始化
 *
 */
@FinanceCommand(command = "addDesKey",
        compressed = false,// 不压缩
        encrypted = false,// 报文不加密
        tokenState = FinanceSocketToken.TokenState.HANDSHAKING)
public final class FP_addDesKey extends FinanceBaseProtocol<FP_addDesKey.Request, FP_addDesKey.Response> {
    /**
     * The class is final, so this static instance is the one ready-made descriptor for the
     * command.
     */
    public static final FP_addDesKey INSTANCE = new FP_addDesKey();

    public static class Request extends FinanceBaseRequest {
        public String desKey;// 客户端生成的随机DES Key的Base64编码，服务器使用得到DES密钥资源，对服务器的交易信息进行解码
    }

    /**
     * Response elements are the nested DataArrayElement, which implements Serializable, so Java
     * serialization can handle each element.
     */
    public static class Response extends FinanceBaseResponse<Response.DataArrayElement> {
        public static class DataArrayElement implements Serializable {
            public String Jgsm; // string 返回结果 成功为空
        }
    }
}
