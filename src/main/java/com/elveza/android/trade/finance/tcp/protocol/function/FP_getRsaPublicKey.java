/*
 * Declares "getRsaPublicKey", an empty request whose response elements hold the server's RSA
 * public key as a string. Its annotation sends it uncompressed and unencrypted, in the HANDSHAKING
 * token state, the same state used by addDesKey.
 */
package com.elveza.android.trade.finance.tcp.protocol.function;

import com.elveza.android.trade.finance.tcp.protocol.command.FinanceCommand;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseRequest;
import com.elveza.android.trade.finance.tcp.protocol.common.FinanceBaseResponse;
import com.elveza.android.trade.finance.tcp.server.FinanceSocketToken;

import java.io.Serializable;

/**
 * 获取交易服务器的RSA加密公钥
 *
 */
@FinanceCommand(command = "getRsaPublicKey",
        compressed = false,// 不压缩
        encrypted = false,// 不加密
        tokenState = FinanceSocketToken.TokenState.HANDSHAKING)
public final class FP_getRsaPublicKey extends FinanceBaseProtocol<FP_getRsaPublicKey.Request, FP_getRsaPublicKey.Response> {
    public static final FP_getRsaPublicKey INSTANCE = new FP_getRsaPublicKey();

    /**
     * Adds no fields to FinanceBaseRequest.
     */
    public static class Request extends FinanceBaseRequest {
    }

    public static class Response extends FinanceBaseResponse<Response.DataArrayElement> {
        public static class DataArrayElement implements Serializable {
            public String rsaPublicKey;// string 服务器端RSA公钥
        }
    }
}
