package com.elveza.android.sdk.net.socket.protocol.p5055;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Protocol 5055 (期权到期日): the expiration dates (yyyyMMdd) of the options on an underlying
 * stock, which the T-quote lists (5028 T34/T35) are then asked for. The server's layout is not
 * known here beyond that.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5055)
public class OptionExpirationRequest extends PacketCodec<TypedDataMap, byte[]> {

    /** 标的代码 */
    public static final SocketField<String, FieldType> UNDERLYING_CODE = SocketField.of("$underlyingCode", FieldType.STRING);
    /** 到期日, a short count then the dates */
    public static final SocketField<Integer[], ArrayParser<Integer>> EXPIRATION_DATES = SocketField.of("$expirationDates",
            ArrayParser.of(IntParser.INSTANCE).withCountCodec(ShortCodec.INSTANCE));

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap request) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        FieldSchema.of(UNDERLYING_CODE).write(request, output);
        return output.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] response) {
        return FieldSchema.of(UNDERLYING_CODE, EXPIRATION_DATES).read(new ByteArrayInputStream(response));
    }
}
