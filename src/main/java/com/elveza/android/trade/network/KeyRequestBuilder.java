package com.elveza.android.trade.network;

import com.elveza.android.decode.RsaUtils;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.util.TradeLog;

import java.security.SecureRandom;

/**
 * 交换DES密钥的请求(0x61): 新生成的DES密钥用服务器的RSA公钥加密后发送
 */
public class KeyRequestBuilder {

    private static final int MSG_KEY = 0x61;

    private static final int DES_KEY_LENGTH = 8;

    private final String rsaPubKey;

    private final byte[] desKey;

    public KeyRequestBuilder(String rsaPubKey) {
        this.rsaPubKey = rsaPubKey;
        this.desKey = new byte[DES_KEY_LENGTH];
        new SecureRandom().nextBytes(this.desKey);
    }

    /**
     * 本次请求发送的DES密钥, 服务器确认(0x61)后用于会话
     */
    public byte[] getDesKey() {
        return desKey;
    }

    public TradeRequest build() {
        TradeRequest request = new TradeRequest(MSG_KEY);
        try {
            byte[] encrypted = RsaUtils.encryptByPublicKey(desKey, rsaPubKey);
            request.writeInt(encrypted.length);
            request.writeBytes(encrypted);
        } catch (Exception e) {
            TradeLog.logErrorWithCause("KeyRequestBuilder", "encrypt des key failed", e);
        }
        return request;
    }
}
