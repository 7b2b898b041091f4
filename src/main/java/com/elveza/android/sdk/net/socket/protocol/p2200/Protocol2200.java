package com.elveza.android.sdk.net.socket.protocol.p2200;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Protocol 2200 (股票期权成交明细表头): the sort flag of an option's deal list (the trading day's
 * marker that the deal pages of 5033 are read under). The server's layout is not known here.
 */
@Nature(serverType = Nature.ServerType.OPTION, protocolId = 2200)
public class Protocol2200 extends PacketCodec<TypedDataMap, byte[]> {

    public static final SocketField<String, FieldType> STOCK_CODE = SocketField.of("$stockCode", FieldType.STRING);
    public static final SocketField<Short, ShortCodec> SORT_FLAG = SocketField.of("$sortFlag", ShortCodec.INSTANCE);

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap request) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        FieldSchema.of(STOCK_CODE).write(request, output);
        return output.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] response) {
        return FieldSchema.of(STOCK_CODE, SORT_FLAG).read(new ByteArrayInputStream(response));
    }
}
