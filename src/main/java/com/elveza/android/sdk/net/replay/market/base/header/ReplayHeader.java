package com.elveza.android.sdk.net.replay.market.base.header;

import com.elveza.android.lib.net.socket.parser.primitive.ByteCodec;
import com.elveza.android.lib.net.socket.parser.primitive.Int64Codec;
import com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec;

import java.io.InputStream;

/**
 * 复盘文件头: 日期时间(yyyyMMddHHmmss, 8字节), 标志(1字节, 1为首个快照), 价格精度(1字节),
 * 交易时段分钟数(4字节); 低字节在前, 其后是协议数据.
 */
public class ReplayHeader {
    public static final int SIZE = 8 + 1 + 1 + 4;

    public long dateTime;
    public int flag;
    public int pricePrecision;
    public int sessionLength;

    public static ReplayHeader read(InputStream in) throws Exception {
        ReplayHeader header = new ReplayHeader();
        header.dateTime = (Long) Int64Codec.INSTANCE.read(in);
        header.flag = (Byte) ByteCodec.INSTANCE.read(in);
        header.pricePrecision = (Byte) ByteCodec.INSTANCE.read(in);
        header.sessionLength = (Integer) IntegerCodec.INSTANCE.read(in);
        return header;
    }
}
