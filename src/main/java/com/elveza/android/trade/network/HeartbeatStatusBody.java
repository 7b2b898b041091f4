package com.elveza.android.trade.network;

import com.elveza.android.trade.base.ByteReader;

/**
 * 交换密钥(0x61)的返回: 1字节状态, 0表示服务器已接受密钥
 */
public class HeartbeatStatusBody {

    private int status = -1;

    public HeartbeatStatusBody(TradeResponseParser parser) {
        byte[] data = parser.getCache(parser.getMsgId());
        if (data != null && data.length > 0) {
            ByteReader reader = new ByteReader(data);
            status = reader.readByte();
            reader.close();
        }
    }

    public int getStatus() {
        return status;
    }
}
