/*
 * Handles the login request on port 2002, routed to a NORMAL server and allowed from the LOGGING
 * token state without prior auth. Encoding writes the nine request fields from the caller's
 * TypedDataMap through requestSerializer; the caller fills that map using the static SocketField
 * keys. Decoding reads the reply through responseSerializer, which ends with
 * HolderAccountFields.extraResponseField. It copies status, message and session id onto the
 * packet, so later handling can read them from the packet rather than from the returned map.
 */
package com.elveza.android.trade.socket.protocol.login;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.trade.socket.codec.SingleByteParser;
import com.elveza.android.trade.socket.codec.TradeBodyParser;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.protocol.base.HolderAccountFields;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 登录的请求
 */
@TradeNature(minTokenState = TradeSocketToken.TokenState.LOGGING, needsAuth = false,
        serverType = TradeNature.ServerType.NORMAL, port = 2002)
public final class LoginProtocol extends PacketCodec {

    /**
     * Each request field pairs a fixed-width GBK field definition, or a single-byte or body
     * parser, with the quoted name given to SocketField.of.
     */
    public static final SocketField<String, FieldType> yybdm = SocketField.of("$yybdm", FieldDefs.gbkField10);

    public static final SocketField<String, FieldType> userId = SocketField.of("$user_id_lx", FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> exPassword = SocketField.of("$ex_pwd", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> conPassword = SocketField.of("$con_pwd", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> randomCode = SocketField.of("$random_code", FieldDefs.gbkField10);

    public static final SocketField<Byte, SingleByteParser> randomCodeCheck = SocketField.of("$random_code_check", SingleByteParser.INSTANCE);

    public static final SocketField<String, FieldType> market = SocketField.of("$market", FieldDefs.gbkField4);

    public static final SocketField<String, FieldType> dwc = SocketField.of("$dwc", FieldDefs.gbkField32);

    public static final SocketField<Integer, TradeBodyParser> qqhs = SocketField.of("$qqhs", TradeBodyParser.INSTANCE6);

    public static final SocketField<String, FieldType> message = SocketField.of("$message", FieldDefs.gbkField255);

    public static final SocketField<Byte, SingleByteParser> status = SocketField.of("$status", SingleByteParser.INSTANCE);

    public static final SocketField<String, FieldType> date = SocketField.of("$date", FieldDefs.gbkField20);

    public static final SocketField<String, FieldType> time = SocketField.of("$time", FieldDefs.gbkField32);

    public static final SocketField<String, FieldType> syspm1 = SocketField.of("$syspm1", FieldDefs.gbkField64);

    public static final SocketField<String, FieldType> syspm2 = SocketField.of("$syspm2", FieldDefs.gbkField64);

    public static final SocketField<String, FieldType> syspm3 = SocketField.of("$syspm3", FieldDefs.gbkField64);

    public static final SocketField<String, FieldType> syspmEx = SocketField.of("$syspm_ex", FieldDefs.gbkField64);

    public static final SocketField<Byte, SingleByteParser> returnCode = SocketField.of("$return_code", SingleByteParser.INSTANCE);

    public static final SocketField<String, FieldType> sessionId = SocketField.of("$session_id", FieldDefs.gbkField64);

    public static final SocketField<String, FieldType> token = SocketField.of("$token", FieldDefs.gbkField64);

    /**
     * radomCode is a response field separate from the request's randomCode and is keyed
     * $radom_code.
     */
    public static final SocketField<String, FieldType> radomCode = SocketField.of("$radom_code", FieldDefs.gbkField10);

    public static final SocketField<String, FieldType> khmc = SocketField.of("$khmc", FieldDefs.gbkField32);

    /**
     * Field order here is the order passed to FieldSchema.of; qqhs, read with the same body parser
     * as the handshake version field, comes last.
     */
    public final static FieldSchema requestSerializer = FieldSchema.of(yybdm, userId, exPassword, conPassword,
            randomCode, randomCodeCheck, market, dwc, qqhs);

    /**
     * The reply layout starts with message and status, like the handshake responses, and appends
     * HolderAccountFields.extraResponseField after khmc.
     */
    public final static FieldSchema responseSerializer = FieldSchema.of(message, status, date,
            time, syspm1, syspm2, syspm3, syspmEx, returnCode, sessionId, token, radomCode, khmc,
            HolderAccountFields.extraResponseField);

    @Override
    public Object encode(SocketPacket packet, Object data) {
        // Casts before delegating, so a non-TypedDataMap argument fails with ClassCastException;
        // decode below likewise needs a byte array.
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        return decode(packet, (byte[]) data);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        requestSerializer.write(data, os);
        return os.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        TypedDataMap dataMap = responseSerializer.read(new ByteArrayInputStream(data));
        // Status is not normalized here, unlike in HandshakeRequest, so the packet holds the
        // server's byte as read.
        packet.put(TradePackCodec.STATUS, dataMap.get(status));
        packet.put(TradePackCodec.MESSAGE, dataMap.get(message));
        // Session id is the only login-specific value copied onto the packet; the rest, such as
        // token or khmc, stay only in the returned map.
        packet.put(TradePackCodec.SESSION_ID, dataMap.get(sessionId));
        return dataMap;
    }
}
