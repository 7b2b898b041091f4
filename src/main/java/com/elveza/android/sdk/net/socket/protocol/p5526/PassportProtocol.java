/*
 * Encodes a passport request of type 0x1596 as a protocol version followed by the passport string.
 * The reply is decoded as a server IP string followed by a protocol version.
 */
package com.elveza.android.sdk.net.socket.protocol.p5526;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 行情通行证认证
 *
 */
@Nature(serverType = Nature.ServerType.WINDOWS, type = 0x1596)
public class PassportProtocol extends PacketCodec {

    public static final SocketField<Integer, IntCodec> protocolVersion = SocketField.of("$protocolVersion", IntCodec.INSTANCE);
    public static final SocketField<String, FieldType> passportData = SocketField.of("$passportData", FieldType.STRING);
    public static final SocketField<String, FieldType> serverIP = SocketField.of("$serverIP", FieldType.STRING);

    /**
     * The Object overloads cast and delegate, so any other argument type throws
     * ClassCastException.
     */
    @Override
    public Object encode(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object body) {
        return decode(packet, (byte[]) body);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        // 128 is only the starting capacity; the stream grows for longer passport data.
        ByteArrayOutputStream out = new ByteArrayOutputStream(128);
        FieldSchema.of(protocolVersion, passportData).write(data, out);
        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] body) {
        ByteArrayInputStream in=new ByteArrayInputStream(body);
        // The reply order differs from the request: the server IP comes first, then the version.
        TypedDataMap data= FieldSchema.of(serverIP,protocolVersion).read(in);
        return data;
    }
}
