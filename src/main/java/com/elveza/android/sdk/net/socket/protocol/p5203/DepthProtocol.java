/*
 * Sends a request made of six LoginPacket fields and reads a reply of five LoginPacket fields, for
 * protocol 5203 on the LINUX_SUPER_L2 server type. Encode and decode share no state, and each call
 * builds its FieldSchema afresh.
 */
package com.elveza.android.sdk.net.socket.protocol.p5203;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5065.LoginPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX_SUPER_L2, protocolId = 5203)
public class DepthProtocol extends PacketCodec<TypedDataMap, byte[]> {
    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The order of the schema arguments is the byte order on the wire, so reordering them
        // changes the packet layout.
        FieldSchema.of(LoginPacket.requestType, LoginPacket.clientVersion, LoginPacket.permissionVersion,
                LoginPacket.localPermission, LoginPacket.permissionExtraData, LoginPacket.passportData)
                .write(data, baos);
        return baos.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] content) {
        ByteArrayInputStream is = new ByteArrayInputStream(content);
        // The fields are read in schema order from the start of content, and the returned map
        // holds only these five fields.
        TypedDataMap data = FieldSchema.of(LoginPacket.loginResult, LoginPacket.permissionHS,
                LoginPacket.permissionExtraData, LoginPacket.permissionHK, LoginPacket.reservedField).read(is);
        return data;
    }
}
