package com.elveza.android.sdk.net.socket.protocol.p2502;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.BytesParser;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.primitive.Int64Codec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.CMD;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.ErrorType;
import com.elveza.android.sdk.net.socket.protocol.p2502.dto.ISPType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * P2502: asks the priority server (lvs8) for the server list; the reply carries the list (an ini
 * text), its time, a command and the client's IP and ISP.
 * <p>
 * The server's own layout of this packet is not known here (no such server exists in this
 * build): the fields are laid out in declaration order.
 */
@Nature(serverType = Nature.ServerType.MUST_BE_SPECIFIED, protocolId = 2502)
public class P2502Fields extends PacketCodec<TypedDataMap, byte[]> {

    /** 服务器列表的时间 */
    public static final SocketField<Long, Int64Codec> TIME = SocketField.of("$time", Int64Codec.INSTANCE);
    /** 当前服务器列表的MD5 */
    public static final SocketField<String, FieldType> SERVER_LIST_MD5 = SocketField.of("$serverListMd5", FieldType.STRING);
    public static final SocketField<CMD, EnumCodec<CMD, Short>> COMMAND = SocketField.of("$cmd", EnumCodec.of(CMD.class, ShortCodec.INSTANCE));
    public static final SocketField<String, FieldType> DEVICE_ID = SocketField.of("$deviceId", FieldType.STRING);
    public static final SocketField<String, FieldType> NONCE = SocketField.of("$nonce", FieldType.STRING);
    public static final SocketField<Long, Int64Codec> CLIENT_IP = SocketField.of("$clientIp", Int64Codec.INSTANCE);
    public static final SocketField<String, FieldType> USER_ID = SocketField.of("$userId", FieldType.STRING);
    /** 用户级别: 2 有行情权限, 1 没有 */
    public static final SocketField<Short, ShortCodec> USER_LEVEL = SocketField.of("$userLevel", ShortCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec> CLIENT_TYPE = SocketField.of("$clientType", ShortCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec> RESERVED = SocketField.of("$reserved", ShortCodec.INSTANCE);

    public static final SocketField<ErrorType, EnumCodec<ErrorType, Short>> ERROR_TYPE = SocketField.of("$errorType", EnumCodec.of(ErrorType.class, ShortCodec.INSTANCE));
    public static final SocketField<ISPType, EnumCodec<ISPType, Short>> ISP_TYPE = SocketField.of("$ispType", EnumCodec.of(ISPType.class, ShortCodec.INSTANCE));
    /** 服务器列表的原始字节 */
    public static final SocketField<byte[], BytesParser> SERVER_LIST_BYTES = SocketField.of("$serverListBytes", BytesParser.INSTANCE);
    /** 服务器列表 (ini text of SERVER_LIST_BYTES) */
    public static final SocketField<String, FieldType> SERVER_LIST = SocketField.of("$serverList", FieldType.STRING);

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        FieldSchema.of(TIME, SERVER_LIST_MD5, COMMAND, DEVICE_ID, NONCE, CLIENT_IP, USER_ID, USER_LEVEL, CLIENT_TYPE, RESERVED)
                .write(data, stream);
        return stream.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] bytes) {
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        TypedDataMap result = FieldSchema.of(ERROR_TYPE, TIME, COMMAND, CLIENT_IP, ISP_TYPE, SERVER_LIST_BYTES).read(stream);
        byte[] list = result.get(SERVER_LIST_BYTES);
        result.put2(SERVER_LIST, list == null ? null : new String(list, Charset.forName("UTF-8")));
        return result;
    }
}
