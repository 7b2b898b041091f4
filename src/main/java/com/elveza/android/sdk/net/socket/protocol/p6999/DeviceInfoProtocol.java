/*
 * Encodes a request of type 0x1B57 to the history server that sends a device id and receives an IP
 * address. The request holds only the device id, in a field of length 128. The reply is read as a
 * single string.
 */
package com.elveza.android.sdk.net.socket.protocol.p6999;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 向服务器请求Ip地址
 *
 */
@Nature(serverType = Nature.ServerType.HISTORY, type = 0x1B57)
public class DeviceInfoProtocol extends PacketCodec {

    /**
     * FieldType.ofLength(128) gives the device id a fixed length of 128.
     */
    public static final SocketField<String, FieldType> deviceId = SocketField.of("$deviceId", FieldType.ofLength(128));
    public static final SocketField<String, FieldType> ipString = SocketField.of("$ipString", FieldType.STRING);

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
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldSchema.of(deviceId).write(data, out);
        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] body) {
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        // The returned map holds only ipString.
        return FieldSchema.of(ipString).read(in);
    }
}
