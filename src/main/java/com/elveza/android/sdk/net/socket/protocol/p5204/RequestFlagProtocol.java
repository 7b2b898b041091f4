/*
 * Queries the push and server status flags. Encode sends only the request id. Decode reads the
 * echoed request id and a 16-bit flag word, then adds two booleans to the same map, each taken
 * from one of the flag's two low bits.
 */
package com.elveza.android.sdk.net.socket.protocol.p5204;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 查询推送及服务器状态标志
 */
@Nature(serverType = Nature.ServerType.LINUX_SUPER_L2, protocolId = 5204)
public class RequestFlagProtocol extends PacketCodec<TypedDataMap, byte[]> {
    public static final SocketField<Integer, IntParser> requestId = SocketField.of("$requestId", IntParser.INSTANCE3);

    public static final SocketField<Short, ShortCodec2> flag = SocketField.of("$flag", ShortCodec2.INSTANCE);

    /**
     * Not read from the wire: decode sets it to true when bit 0 of flag is clear.
     */
    public static final DataKey<Boolean> flagIsPushOn = DataKey.of("$flagIsPushOn");

    /**
     * Not read from the wire: decode sets it to true when bit 1 of flag is clear.
     */
    public static final DataKey<Boolean> serverIsFine = DataKey.of("$serverIsFine");

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FieldSchema.of(requestId).write(data, baos);
        return baos.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] content) {
        // 解析数据
        TypedDataMap data = FieldSchema.of(
                requestId,
                flag
        ).read(new ByteArrayInputStream(content));
        // A flag of 0 gives push on and server fine, 1 gives push off and server fine, 2 gives
        // push on and server not fine, and 3 gives both false.
        final short flagVal = data.get(flag);
        // 返回码: 0 PUSH 开启, 1 PUSH 关闭
        boolean pushOn =  ((flagVal & 0x0001) != 1);
        // 返回码: 第二位为 0 表示服务器正常
        boolean serverFine = ((flagVal & 0x0002) != 2);
        data.put2(flagIsPushOn, pushOn);
        data.put2(serverIsFine, serverFine);
        return data;
    }
}
