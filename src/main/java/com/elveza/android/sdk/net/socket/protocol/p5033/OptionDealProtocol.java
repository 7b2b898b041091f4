package com.elveza.android.sdk.net.socket.protocol.p5033;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.MaiMaiType;
import com.elveza.android.sdk.net.socket.protocol.p5033.dto.PropertyType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Protocol 5033 (股票期权成交明细): count deals of an option before a position (-1 = the latest),
 * each with its time, price, volume, hand, buy/sell side, open/close property and position; the
 * reply's cursor is the position to ask from for the next page. The server's layout is not known
 * here beyond that.
 */
@Nature(serverType = Nature.ServerType.OPTION, protocolId = 5033)
public class OptionDealProtocol extends PacketCodec<TypedDataMap, byte[]> {

    // == request ==
    public static final SocketField<String, FieldType> STOCK_CODE = SocketField.of("$stockCode", FieldType.STRING);
    public static final SocketField<Integer, IntCodec> NEW_POSITION = SocketField.of("$newPosition", IntCodec.INSTANCE);
    public static final SocketField<Short, StringParser> COUNT = SocketField.of("$count", StringParser.INSTANCE);

    // == response ==
    public static final SocketField<Integer, IntCodec> CURSOR = SocketField.of("$cursor", IntCodec.INSTANCE);
    public static final SocketField<Short, StringParser> RETURN_COUNT = SocketField.of("$returnCount", StringParser.INSTANCE);
    public static final DataKey<TypedDataMap[]> ITEMS = DataKey.of("$items");

    // == row ==
    public static final SocketField<Integer, IntCodec> TIME = SocketField.of("$time", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> PRICE = SocketField.of("$price", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> VOLUME = SocketField.of("$volume", IntCodec.INSTANCE);
    /** 现手 */
    public static final SocketField<Integer, IntCodec> HAND = SocketField.of("$hand", IntCodec.INSTANCE);
    public static final SocketField<MaiMaiType, EnumField<MaiMaiType, Short>> TRADE_TYPE = SocketField.of("$tradeType",
            EnumField.of(MaiMaiType.class, ShortCodec.INSTANCE));
    public static final SocketField<PropertyType, EnumField<PropertyType, Short>> PROPERTY = SocketField.of("$property",
            EnumField.of(PropertyType.class, ShortCodec.INSTANCE));
    /** 持仓 */
    public static final SocketField<Integer, IntCodec> POSITION = SocketField.of("$position", IntCodec.INSTANCE);

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap request) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        FieldSchema.of(STOCK_CODE, NEW_POSITION, COUNT).write(request, output);
        return output.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] response) {
        ByteArrayInputStream input = new ByteArrayInputStream(response);
        TypedDataMap result = FieldSchema.of(STOCK_CODE, CURSOR, RETURN_COUNT).read(input);
        TypedDataMap[] rows = ArrayParser.ofFixedCount(result.get(RETURN_COUNT),
                FieldSchema.of(TIME, PRICE, VOLUME, HAND, TRADE_TYPE, PROPERTY, POSITION)).read(input);
        result.put(ITEMS, rows);
        return result;
    }
}
