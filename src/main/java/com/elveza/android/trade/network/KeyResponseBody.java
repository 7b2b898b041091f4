package com.elveza.android.trade.network;

import com.elveza.android.trade.base.ByteReader;

import java.io.UnsupportedEncodingException;

/**
 * 取RSA公钥(0x60)的返回: 1字节状态(1表示已取到公钥) + 公钥(BASE64)
 */
public class KeyResponseBody {

    private byte status;

    private String rsaPubKey = "";

    public KeyResponseBody(TradeResponseParser parser) {
        byte[] data = parser.getCache(parser.getMsgId());
        if (data == null || data.length == 0) {
            return;
        }
        ByteReader reader = new ByteReader(data);
        status = (byte) reader.readByte();
        try {
            rsaPubKey = new String(reader.readBytes(data.length - 1), "GB2312").trim();
        } catch (UnsupportedEncodingException e) {
            rsaPubKey = "";
        }
        reader.close();
    }

    public byte getStatus() {
        return status;
    }

    public String getRsaPubKey() {
        return rsaPubKey;
    }
}
