package com.elveza.android.trade.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 描述: 交易请求的报文体, 按小端序写入
 * <br/>
 */
public class TradeRequest {

    /** 报文类型 */
    private final int type;

    private ByteArrayOutputStream output = new ByteArrayOutputStream();

    public TradeRequest() {
        this(0);
    }

    public TradeRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void writeBytes(byte[] bytes) {
        if (bytes != null) {
            output.write(bytes, 0, bytes.length);
        }
    }

    // 按小端序写入
    public void writeInt(int value) {
        output.write(value & 0xff);
        output.write((value >> 8) & 0xff);
        output.write((value >> 16) & 0xff);
        output.write((value >> 24) & 0xff);
    }

    /** 单字节字符 */
    public void writeChar(char value) {
        output.write(value & 0xff);
    }

    public byte[] toByteArray() {
        return output.toByteArray();
    }

    public void close() {
        try {
            output.close();
        } catch (IOException e) {
        }
    }
}
