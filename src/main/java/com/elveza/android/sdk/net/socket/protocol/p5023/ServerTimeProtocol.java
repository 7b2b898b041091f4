package com.elveza.android.sdk.net.socket.protocol.p5023;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Protocol 5023 (服务器时间): the quote server's date (yyyyMMdd) and time (HHmmss), both ints.
 * Several names stand for one field (the screens spell them differently). The request is the
 * shared header and push type; the answer is the header, the date and the time. The server's own
 * layout is not known here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5023)
public class ServerTimeProtocol extends PacketCodec implements NatureProtocol {

    public static final SocketField<Integer, IntCodec> SERVER_DATE = SocketField.of("$serverDate", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> dateKey = SERVER_DATE;
    public static final SocketField<Integer, IntCodec> rawDate = SERVER_DATE;

    public static final SocketField<Integer, IntCodec> SERVER_TIME = SocketField.of("$serverTime", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> timeKey = SERVER_TIME;
    public static final SocketField<Integer, IntCodec> rawTime = SERVER_TIME;

    @Override
    public Object encode(SocketPacket packet, Object data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(header, pushType).write(data == null ? new TypedDataMap() : (TypedDataMap) data, bos);
        return bos.toByteArray();
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        return FieldSchema.of(header, SERVER_DATE, SERVER_TIME).read(new ByteArrayInputStream((byte[]) data));
    }
}
