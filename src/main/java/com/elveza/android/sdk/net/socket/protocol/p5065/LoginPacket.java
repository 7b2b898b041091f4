/*
 * Turns protocol 5065 login requests and replies into bytes and back. encode writes, in order, the
 * request type, client version, permission version, local permission, permission extra data and
 * passport data from a TypedDataMap. decode reads the login result, then permissionHS, the extra
 * data and permissionHK, then three reserved bytes, into the returned map. permissionExtraData is
 * the one field used in both directions, so request and reply share its key.
 */
package com.elveza.android.sdk.net.socket.protocol.p5065;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.BytesParser;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.ExtraDataCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.LoginResult;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.PermissionForRequest;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.PermissionHK;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.PermissionHS;
import com.elveza.android.sdk.net.socket.protocol.p5065.dto.RequestType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5065)
public class LoginPacket extends PacketCodec {
    /**
     * Coded with ShortCodec2, unlike the ShortCodec used by the 5063 packet.
     */
    public static final SocketField<RequestType, EnumField<RequestType, Short>> requestType = SocketField.of("$requestType", EnumField.of(RequestType.class, ShortCodec2.INSTANCE));
    public static final SocketField<Long, LongCodec> clientVersion = SocketField.of("$clientVersion", LongCodec.INSTANCE);
    public static final SocketField<Short, StringParser> permissionVersion = SocketField.of("$permissionVersion", StringParser.INSTANCE5);
    /**
     * The permission and result enums have Byte codes, which are read and written through
     * EnumParser.INSTANCE.
     */
    public static final SocketField<PermissionForRequest, EnumField<PermissionForRequest, Byte>> localPermission = SocketField.of("$localPermission", EnumField.of(PermissionForRequest.class, EnumParser.INSTANCE));
    public static final SocketField<Long, ExtraDataCodec> permissionExtraData = SocketField.of("$permissionExtraData", ExtraDataCodec.INSTANCE);
    public static final SocketField<String, FieldType> passportData = SocketField.of("$passportData", FieldType.INSTANCE);
    public static final SocketField<LoginResult, EnumField<LoginResult, Byte>> loginResult = SocketField.of("$loginResult", EnumField.of(LoginResult.class, EnumParser.INSTANCE));
    public static final SocketField<PermissionHS, EnumField<PermissionHS, Byte>> permissionHS = SocketField.of("$permissionHS", EnumField.of(PermissionHS.class, EnumParser.INSTANCE));
    public static final SocketField<PermissionHK, EnumField<PermissionHK, Byte>> permissionHK = SocketField.of("$permissionHK", EnumField.of(PermissionHK.class, EnumParser.INSTANCE));
    /**
     * Three trailing bytes of the reply, sized by BytesParser.of(3) and kept as raw bytes.
     */
    public static final SocketField<byte[], BytesParser> reservedField = SocketField.of("$reservedField", BytesParser.of(3));

    @Override
    public Object encode(SocketPacket packet, Object data) {
        // Delegates by cast, so data that is not a TypedDataMap fails with ClassCastException.
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        // Expects the raw reply bytes; any other type fails with ClassCastException.
        return decode(packet, (byte[]) data);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The write order fixes the byte layout, so moving a field would shift every later value
        // on the wire.
        FieldSchema.of(requestType, clientVersion, permissionVersion, localPermission, permissionExtraData, passportData).write(data, stream);
        return stream.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] bytes) {
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        // The reply layout differs from the request: permissionExtraData sits between permissionHS
        // and permissionHK, so this order cannot mirror encode's.
        return FieldSchema.of(loginResult, permissionHS, permissionExtraData, permissionHK, reservedField).read(stream);
    }
}
